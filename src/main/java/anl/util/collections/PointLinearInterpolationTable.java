package anl.util.collections;

/**
 * Uses <i>linear</i> method of interpolation to get a y value from an
 * x value by drawing a line between two coordinates, that is the value
 * used between {prevX, prevY} and {nextX, nextY} if xValue is between
 * the two is:
 * <pre>
 * (xValue - prevX) * (nextY - prevY) / (nextX - prevX) + prevY
 * </pre>
 */
public class PointLinearInterpolationTable extends PointInterpolationTable
{
	private static final long serialVersionUID = 1L;
	
	PointLinearInterpolationTable()
	{
		super();
	}
	
	PointLinearInterpolationTable(double[] x, double[] y)
	{
		super(x, y);
	}

	protected double interpolate(double lwrX, double lwrY, double uprX,
		double uprY, double xValue) {
		// For (0,10) and (4,20), x=1 gives 1*10/4+10 = 12.5. uprX never equals lwrX because stored
		// x values are unique.
		return (
			(xValue - lwrX) * (uprY - lwrY) / (uprX - lwrX)
		) + lwrY;
	}
}
