/*
 * Parameter whose value at a time comes from interpolating a table of time and value points, with
 * the interpolation kind chosen by a string passed to PointInterpolationTable. The table's x
 * values within a range are reported as change times, so ODESystem.solve stops at each data point.
 * Values are cached per time through CachedODEParameter.
 */
package anl.ode_model;

import anl.util.collections.PointInterpolationTable;

import java.util.Set;

public class ODETimeSeriesParameter extends CachedODEParameter
{
	private PointInterpolationTable valueCollection = null;
	String interpolationType;

	public ODETimeSeriesParameter(String name, String units, String interpolationType)
	{
		super(name, units);
		this.interpolationType = interpolationType;
	}

	public ODETimeSeriesParameter(
		String name, String units, String interpolationType, double[] times, double[] values)
	{
		super(name, units);
		this.interpolationType = interpolationType;
		setValues(times, values);
	}

	void addParameterChangeTimes(Set parmChangeTimes, double fromTime, double toTime)
	{
		// setValues must have been called before change times are queried, because the table
		// starts out null.
		double times[] = valueCollection.getXValuesBetween(fromTime, toTime);
		for (int i = 0; i < times.length; i++)
			parmChangeTimes.add(new Double(times[i]));
	}

	protected double calculateValue(double time)
	{
		// If this lookup throws IllegalArgumentException, the cached getValue catches it and uses
		// 0.
		return valueCollection.get(time);
	}

	public void setValues(double[] times, double[] values)
	{
		// Replaces the whole table; a value cached from the earlier table remains until a
		// different time is requested.
		valueCollection = PointInterpolationTable.newPointInterpolationTable(interpolationType, times, values);
	}

	public int size()
	{
		// Returns 0 when no values have been set.
		return (valueCollection == null) ? 0 : valueCollection.size();
	}

	private int actualValueCount;
	private long actualFirstTime;
	private long actualLastTime;

	public void setActualValueCount(int actualValueCount)
	{
		this.actualValueCount = actualValueCount;
	}

	public int getActualValueCount()
	{
		return actualValueCount;
	}

	public void setActualFirstTime(long actualFirstTime)
	{
		this.actualFirstTime = actualFirstTime;
	}

	public long getActualFirstTime()
	{
		return actualFirstTime;
	}

	public void setActualLastTime(long actualLastTime)
	{
		this.actualLastTime = actualLastTime;
	}

	public long getActualLastTime()
	{
		return actualLastTime;
	}


}
