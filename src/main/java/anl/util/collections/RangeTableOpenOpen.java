/*
 * Builds range tables whose inner ranges exclude both bounds, while the first range is [min,max)
 * and the last is (min,max]. For bounds {0,10,20,30} the ranges are [0,10), (10,20) and (20,30],
 * so 0 and 30 are found but a lookup of 10 or 20 matches no range and throws
 * IllegalArgumentException.
 */
package anl.util.collections;

public class RangeTableOpenOpen extends RangeTable {

	private static final long serialVersionUID = 1L;

	public RangeTableOpenOpen(byte[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenOpen(char[] ranges, Object[] values) {
		super(ranges, values);
	}


	public RangeTableOpenOpen(double[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenOpen(float[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenOpen(int[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenOpen(long[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenOpen(Comparable[] ranges, Object[] values) {
		super(ranges, values);
	}

	public RangeTableOpenOpen(short[] ranges, Object[] values) {
		super(ranges, values);
	}

	protected Range newFirstRange(Comparable min, Comparable max, Object value) {
		return new RangeClosedOpen(min, max, value);
	}

	protected Range newLastRange(Comparable min, Comparable max, Object value) {
		return new RangeOpenClosed(min, max, value);
	}

	protected Range newRange(Comparable min, Comparable max, Object value) {
		return new RangeOpenOpen(min, max, value);
	}
}
