/*
 * Builds range tables whose ranges include their lower bound and exclude their upper one, except
 * the last, which includes both, so the top bound still finds a range. For bounds {0,10,20} the
 * ranges are [0,10) and [10,20], so 10 and 20 both map to the second value. With one value only
 * newFirstRange is called, giving [min,max).
 */
package anl.util.collections;

public class RangeTableClosedOpen extends RangeTable {

	private static final long serialVersionUID = 1L;

	public RangeTableClosedOpen(byte[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedOpen(char[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedOpen(double[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedOpen(float[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedOpen(int[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedOpen(long[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedOpen(Comparable[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableClosedOpen(short[] ranges, Object[] values) {
		super(ranges, values);
	}

	protected Range newFirstRange(Comparable min, Comparable max, Object value) {
		return new RangeClosedOpen(min, max, value);
	}

	protected Range newLastRange(Comparable min, Comparable max, Object value) {
		return new RangeClosedClosed(min, max, value);
	}

	protected Range newRange(Comparable min, Comparable max, Object value) {
		return new RangeClosedOpen(min, max, value);
	}
}
