/*
 * Produces uniform floats in [0,1) from a multiplicative congruential generator (multiplier 16807,
 * modulus 2^31-1) whose outputs are shuffled through a 32-entry table. Unseeded instances draw
 * their seed from one shared generator seeded with the milliseconds since midnight.
 */
package anl.util.random;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RandomUniform
{
	// internal random variables
	protected int idum;
	protected int iy;
	protected int[] iv;

	// internal random static variables
  	protected static int IA = 16807;
  	protected static int IM = Integer.MAX_VALUE;
  	protected static double AM = 1.0/IM;
	protected static int IQ = 127773;
  	protected static int IR = 2836;
  	protected static int NTAB = 32;
  	/**
  	 * The division is integer: (IM-1)/NTAB = 67108863, so NDIV = 67108864 and iy/NDIV always falls
  	 * in 0..31.
  	 */
  	protected static double NDIV = 1+(IM-1)/NTAB;
  	protected static double EPS = 1.2e-7;
  	protected static double RNMX = 1.0 - EPS;

	static RandomUniform SeedStream;

    public RandomUniform() 
    {
        this((int) getSeedStream().next(0, Integer.MAX_VALUE));
    }

	public RandomUniform(int seed) 
	{
		initialize(seed);
	}

	private static RandomUniform getSeedStream()
	{
		if (SeedStream == null)
		{
            Calendar cal = new GregorianCalendar();
            int seed = cal.get(Calendar.HOUR_OF_DAY) * 3600000 + cal.get(Calendar.MINUTE)*60000 + cal.get(Calendar.SECOND)*1000 + cal.get(Calendar.MILLISECOND);
			SeedStream = new RandomUniform(seed);
		}
		return SeedStream;
	}

	private void initialize (int seed) 
	{
	    idum = seed;
	    initializeGenerator();
	}

	private void initializeGenerator () 
	{
		int j, k;
		iv = new int[NTAB];
	    if (idum < 1) 
	    	idum = 1;
	    // Eight warm-up steps are discarded before the table is filled; a seed below 1 is raised
	    // to 1 first.
	    for (j = NTAB+8-1; j >= 0; j--) 
	    {
	      k = (idum)/IQ;
	      // IA*IQ + IR = 2147483647, which lets the product be formed in two parts without
	      // overflowing int.
	      idum = IA*(idum-k*IQ)-IR*k;
	      if (idum < 0) idum += IM;
	      if (j < NTAB) iv[j] = idum;
	    }
	    iy = iv[0];
	}

	public float next () 
	{
		int j;
		int k;
		double temp;

		k=(idum)/IQ;
		idum=IA*(idum-k*IQ)-IR*k;
		if (idum < 0) 
			idum += IM;
		j=(int)(iy/NDIV);
		iy=iv[j];
		iv[j] = idum;

		// Capping at RNMX keeps the result below 1.
		if ((temp = AM*iy) > RNMX)
			return (float) RNMX;
		else
			return (float) temp;
	}

	public float next(double min, double max)
	{
		return (float) (Math.abs(max-min) * next() + Math.min(min, max));
	}
}
