/*
 * Holds one time, a state vector and its derivative vector for a single evaluation of the ODE
 * right-hand side.
 */
package anl.lsode;

public class LSODEFunctionData
{
	private double t;
	private double y[];
	private double ydot[];

	public LSODEFunctionData()
	{
	}

	/**
	 * Sizes both arrays to neq; the no-argument constructor leaves them null.
	 */
	public LSODEFunctionData( int neq )
	{
		y = new double[neq];
		ydot = new double[neq];
	}

	public double getT()
	{
		return t;
	}

	public double[] getY()
	{
		return y;
	}

	public double[] getYdot()
	{
		return ydot;
	}
}
