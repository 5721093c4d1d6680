/*
 * Draws normally distributed floats with the polar method, using the uniform generator inherited
 * from RandomUniform; the plain next() is disabled and throws.
 */
package anl.util.random;

public class RandomNormal extends RandomUniform
{
	public RandomNormal()
	{
		super();
	}

	public RandomNormal(int seed)
	{
		super(seed);
	}

	public float next()
	{
		throw new RuntimeException("use RandomNormal>>next(double mean, double deviation) to get the next random normal value");
	}

	public float next(double mean, double deviation)
	{
        double v, r, norm;
        // Keeps only points inside the unit circle, so r stays below 1 and log(r) is negative,
        // keeping the square root real.
        for (;;)
        {
        	v = 2.0 * super.next() - 1.0;
        	double val = 2.0 * super.next() - 1.0;
        	r = v*v + val*val;
			if (r < 1.0)
				break;
        }
        norm = v*Math.sqrt((-2.0*Math.log(r))/r);
        return (float)(norm*deviation + mean);
	}
}
