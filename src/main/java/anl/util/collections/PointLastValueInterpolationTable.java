package anl.util.collections;

/**
 * Uses <i>last value</i> method of interpolation to get a y value from an
 * x value. 
 */
public class PointLastValueInterpolationTable extends PointInterpolationTable
{
	private static final long serialVersionUID = 1L;
	
	PointLastValueInterpolationTable()
	{
		super();
	}
	
	PointLastValueInterpolationTable(double[] x, double[] y)
	{
		super(x, y);
	}

	protected double interpolate(double lwrX, double lwrY, double uprX,
		double uprY, double xValue) {
		// This gives a step function: the y of the nearest stored x at or below xValue.
		return lwrY;
	}
}
