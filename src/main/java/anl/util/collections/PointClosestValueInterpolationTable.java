package anl.util.collections;

/**
 * Uses <i>closest value</i> method of interpolation to get a y value from an
 * x value. The closest value is equal to the midpoint yValue is used between
 * two coordinates,
 * that is the total distance between the {prevX, prevY} and {nextX, nextY}
 * if xValue is between the two and then it is divided in two. If the xValue
 * is below the halfway point, then it is assigned prevY. Otherwise it is
 * nextY.
 */
public class PointClosestValueInterpolationTable extends PointInterpolationTable
{
	private static final long serialVersionUID = 1L;
	
	PointClosestValueInterpolationTable()
	{
		super();
	}
	
	PointClosestValueInterpolationTable(double[] x, double[] y)
	{
		super(x, y);
	}

	protected double interpolate(double lwrX, double lwrY, double uprX,
		double uprY, double xValue) {
		// An xValue exactly at the midpoint takes uprY. For (0,10) and (4,20), x=1.9 gives 10 and
		// x=2 gives 20.
		return ((xValue < (lwrX + uprX) / 2)) ? lwrY : uprY;
	}
}
