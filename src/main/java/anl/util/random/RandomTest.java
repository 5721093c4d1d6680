/*
 * Times RandomUniform. For each of args[0] rounds, a generator produces args[1] values, and the
 * elapsed milliseconds of each round are printed one per line. Both arguments are required; a
 * missing or non-numeric one ends main with an exception.
 */
package anl.util.random;

public class RandomTest
{
    public static void main(String[] args)
    {
        int numIters = Integer.parseInt(args[0]);
        int numPerIter = Integer.parseInt(args[1]);
        System.out.println("numIters: " + numIters + "  numPerIter: " + numPerIter);
        Character t = new Character('\t');
        String tab = t.toString();
        int[] intern = runTest(numIters, numPerIter);
        System.out.println("Internal");
        for (int i = 0; i < numIters; i++)
            System.out.println(intern[i]);
    }

    public static int[] runTest(int numIters, int numPerIter)
    {
        int[] times = new int[numIters];
        for (int t = 0; t < numIters; t++)
        {
            // A fresh generator with seed 1 each round makes every round do identical work.
            RandomUniform rand = new RandomUniform(1);
            long start = System.currentTimeMillis();
            for (int i = 0; i < numPerIter; i++)
                rand.next();
            long end = System.currentTimeMillis();
            times[t] = (int) (end - start);
        }
        return times;
    }
}
