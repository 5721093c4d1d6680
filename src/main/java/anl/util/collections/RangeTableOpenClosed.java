/*
 * Builds range tables whose ranges exclude their lower bound and include their upper one, except
 * the first, which includes both, so the bottom bound still finds a range. For bounds {0,10,20}
 * the ranges are [0,10] and (10,20], so 0 and 10 map to the first value and 20 to the second. The
 * constructors only pass their arguments to RangeTable.
 */
package anl.util.collections;

public class RangeTableOpenClosed extends RangeTable {

	private static final long serialVersionUID = 1L;

	public RangeTableOpenClosed(byte[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenClosed(char[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenClosed(double[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenClosed(float[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenClosed(int[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenClosed(long[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenClosed(Comparable[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenClosed(short[] ranges, Object[] values) {
		super(ranges, values);
	}

	protected Range newFirstRange(Comparable min, Comparable max, Object value) {
		return new RangeClosedClosed(min, max, value);
	}

	protected Range newLastRange(Comparable min, Comparable max, Object value) {
		return new RangeOpenClosed(min, max, value);
	}

	protected Range newRange(Comparable min, Comparable max, Object value) {
		return new RangeOpenClosed(min, max, value);
	}
}
