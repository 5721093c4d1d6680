package anl.util.collections;

import java.io.Serializable;

/**
 * Associates x,y values with interpolation between x values.
 */
public abstract class PointInterpolationTable implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private double[] xValues;
	private double[] yValues;

	/**
	 * Creates a new PointInterpolationTable with no values
	 * Thus a value can <B>only</B> be retrieved after
	 * values are <B>put</B> into the Table.
	 **/
	PointInterpolationTable()
	{
        xValues = new double[0];
        yValues = new double[0];
	}

	/**
	 * Creates a new PointInterpolationTable.
	 *
	 * @param x      the x values
	 * @param y      the y values
	 * @throws IllegalArgumentException if x.length is not equal to
	 * y.length.
	 **/
	PointInterpolationTable(double[] x, double[] y)
	{
	    // Pairs are matched by position, so both arrays must have the same length.
	    if(x.length != y.length)
	        throw new IllegalArgumentException("X and Y array lengths are different");
	    
        xValues = new double[0];
        yValues = new double[0];
        // The input need not be sorted; put keeps the table ordered. A repeated x keeps the last y
        // given for it.
        for(int i = 0; i < x.length; i++)
	        put(x[i], y[i]);
	}
	
	/**
	 * Returns the y value corresponding to xValue
	 **/
	public double get(double xValue)
	{
		// Because xValue is at least xValues[0], idx is at least 1, so idx - 1 is always a valid
		// index.
		int idx = getIdx(xValue);
		
		// Only reached when xValue equals the last stored x. That point has no upper neighbour, so
		// its own y is returned.
		if (idx == xValues.length)
		    return yValues[idx - 1];
	    
		return interpolate(
		        xValues[idx - 1], yValues[idx - 1], 
				xValues[idx], yValues[idx], 
				xValue);
	}
	
	/**
	 * Returns the insertion index of xValue in xValues, throwing
	 * ValueOutOfRangeException if xValue lies outside the stored range
	 * @param xValue
	 * @return
	 */
	private int getIdx(double xValue)
	{
		// Any lookup on an empty table, or outside [first x, last x], throws.
		if(xValues.length == 0 || (xValue < xValues[0]) || (xValue > xValues[xValues.length - 1]))
			throw new ValueOutOfRangeException();

        return getInsertionIdx(xValue);
	}

	/**
	 * Returns an index for where the new x value would be inserted into xVals
	 * @param xValue
	 * @return
	 */
	private int getInsertionIdx(double xValue)
	{
		// Use binary search
		int low = 0; //inclusive
		int high = xValues.length - 1; //inclusive
		int index = -1;
		boolean found = false;
            
		// Upper-bound search: this returns the first index whose value is strictly greater than
		// xValue. For {0,10,20} and xValue 10 it returns 2.
		while (low <= high)
		{
			index = (low + high)/2;
			double v = xValues[index];
                    
			if(v > xValue)
				high = index - 1;
			else if(v <= xValue)
				low = index + 1;
		}

        return low;
	}

	/**
	 * This returns the stored x values greater than lowX and up to highX. For {0,10,20,30} and
	 * (5,20) it gives {10,20}. Both bounds must lie in range, and lowX must not exceed highX.
	 */
	public double[] getXValuesBetween(double lowX, double highX) {
		int lowIdx = getIdx(lowX);
		int highIdx = getIdx(highX);
		if (lowIdx < xValues.length && xValues[lowIdx] == lowX) {
			lowIdx++;
		}
		double[] vals = new double[highIdx - lowIdx];
		for (int i = lowIdx, j = 0; i < highIdx; i++, j++) {
			vals[j] = xValues[i];
		}
		return vals;
	}

	/**
	 * Inserts a value into an array at a specified index.
	 * @param value
	 * @param coll
	 * @param idx
	 */
	private double[] insert(double value, double[] coll, int idx)
	{
		// This returns a new array one element longer and leaves coll unchanged, so callers must
		// reassign the result.
		double[] newVals = new double[coll.length + 1];
		System.arraycopy(coll, 0, newVals, 0, idx);
		newVals[idx] = value;
		System.arraycopy(coll, idx, newVals, idx + 1, coll.length - idx);
		return newVals;
	}
	
	/**
	 * This method should return the value of the y variable between a upper and lower coordinate location
	 * for the provided x value.
	 * @param lwrX
	 * @param lwrY
	 * @param uprX
	 * @param uprY
	 * @param xValue
	 * @return
	 */
	protected abstract double interpolate(double lwrX, double lwrY, double uprX, double uprY, double xValue);
	
	public static PointInterpolationTable newPointInterpolationTable(String interpolationType) {
		// The new table is empty, so get throws until values are put.
		return newPointInterpolationTable(interpolationType, new double[0], new double[0]);
	}
	
	public static PointInterpolationTable newPointInterpolationTable(
			String interpolationType,
			double[] x, double[] y) {
		// The type names are matched exactly and are case-sensitive. Any other name throws
		// IllegalArgumentException.
		if(interpolationType.equals("LastValue"))
			return new PointLastValueInterpolationTable(x, y);
		else if(interpolationType.equals("Linear"))
			return new PointLinearInterpolationTable(x, y);
		else if(interpolationType.equals("ClosestValue"))
			return new PointClosestValueInterpolationTable(x, y);
		else
			throw new IllegalArgumentException(
				new StringBuffer("Unknown interpolation type: ").append(interpolationType)
					.toString());
	}
	
	public void put(double xValue, double yValue)
	{
		// This keeps xValues sorted and free of duplicates. An existing x only has its y replaced.
		// Both arrays are updated at the same idx so each pair stays aligned.
		int idx = getInsertionIdx(xValue);
		if(idx > 0 && (xValues[idx-1] == xValue))
			yValues[idx-1] = yValue;
		else
		{
			xValues = insert(xValue, xValues, idx);
			yValues = insert(yValue, yValues, idx);
		}
	}
	
	/**
	 * Returns the size of the interpolation table.
	 **/
	public int size()
	{
		return xValues.length;
	}	
}
