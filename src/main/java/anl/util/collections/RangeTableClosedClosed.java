/*
 * Builds range tables in which every range includes both of its bounds: the first-range and
 * last-range hooks below defer to newRange, which always returns a RangeClosedClosed. The
 * constructors only pass their arguments on to RangeTable, which boxes primitive bounds and calls
 * the hooks. With bounds {0,10} and one value, both 0 and 10 map to that value.
 */
package anl.util.collections;

public class RangeTableClosedClosed extends RangeTable {

	private static final long serialVersionUID = 1L;

	public RangeTableClosedClosed(byte[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedClosed(char[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedClosed(double[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedClosed(float[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedClosed(int[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedClosed(long[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedClosed(Comparable[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedClosed(short[] ranges, Object[] values) {
		super(ranges, values);
	}

	protected Range newFirstRange(Comparable min, Comparable max, Object value) {
		return newRange(min, max, value);
	}

	protected Range newLastRange(Comparable min, Comparable max, Object value) {
		return newRange(min, max, value);
	}

	protected Range newRange(Comparable min, Comparable max, Object value) {
		return new RangeClosedClosed(min, max, value);
	}
}
