/*
 * Computes the least common multiple of an int array.
 */
package anl.math;

import java.math.BigInteger;

public class MathUtilities {	
	public static int lcm(int[] vals) {
		// Works on a copy because the fold below overwrites entries.
		int[] t = new int[vals.length];
		System.arraycopy(vals,0,t,0,vals.length);
		return MathUtilities.lcm(t,t.length);
	}
	
	/**
	 * Folds the last two entries into a / gcd(a,b) * b and recurses on a shorter length; {4,6,10}
	 * gives 30 from 10 and 6, then 60 from 30 and 4.
	 */
	public static int lcm(int[] vals, int length) {
		if (length==1) {
			return vals[0];
		}
		else {
			BigInteger b1,b2,b3;
			b1 = new BigInteger(new Integer(vals[length-1]).toString());
			b2 = new BigInteger(new Integer(vals[length-2]).toString());
			
			b3 = b1.gcd(b2);
			b3 = b1.divide(b3);
			b3 = b3.multiply(b2);
			vals[length-2] = b3.intValue();
			return lcm(vals,length-1);
		}
	}
}
