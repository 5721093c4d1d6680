package anl.util.collections;

import java.io.Serializable;

/**
 * A {@link Range} represents the mapping between a value lying between
 * {@code min} and {@code max} of any type implementing
 * {@link java.lang.Comparable} and an arbitrary object.
 * @see RangeTable
 * @see RangeTableClosedOpen
 * @see RangeTableOpenClosed
 * @see RangeTableOpenOpen
 */
public abstract class Range implements Comparable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The minimum value at the lower bound of the range.
	 */
	private Comparable min;

	/**
	 * The maximum value at the upper bound of the range.
	 */
	private Comparable max;

	/**
	 * The value mapped by the range.
	 */
	private Object value;

	/**
	 * Construct a range with the given bounds that maps to the given value.
	 *
	 * @param _min The minimum value at the lower bound of the range.
	 * @param _max The maximum value at the upper bound of the range.
	 * @param _value The value mapped by the range
	 *
	 * @throws IllegalArgumentException if _min is not strictly less than _max
	 */
	public Range(Comparable _min
		, Comparable _max
		, Object _value) {
		// A null bound throws NullPointerException here, and bounds of types that cannot be
		// compared may throw ClassCastException. Equal bounds are rejected, so min < max always
		// holds.
		if ((_min.compareTo(_max)) >= 0) {
			throw new IllegalArgumentException("Range minimum MUST be" +
				" strictly less than the range maximum");
		}
		min = _min;
		max = _max;
		value = _value;
	}

	/**
	 * Get the bracket representing the closing bound. This method
	 * implemented by subclasses.
	 *
	 * @return The bracket representing the closing bound.
	 */
	protected abstract String closingBracket();;

	/**
	 * {@link Range} implements {@link Comparable} so that ranges can be
	 * ordered by their lower bound, then by their upper bound. Two ranges
	 * compare as equal only if both of their bounds compare as equal.
	 *
	 * @param o A {@link Range} to be compared with this.
	 * @return 0 if both bounds are equal, -1 if this orders before o,
	 * and 1 otherwise
	 * @throws ClassCastException If o is not a {@link Range}
	 */
	public int compareTo(Object o) {
		// Uses reference identity (==) on the bounds as a shortcut. Otherwise ordering is by lower
		// bound, then by upper bound when the lower bounds compare as equal.
		Range that = (Range) o;
		if ((this.min == that.getMin())
				&& (this.max == that.getMax())) {
			return 0;
		}

		int cmp = this.min.compareTo(that.getMin());
		if (cmp == 0) {
			cmp = this.max.compareTo(that.getMax());
		}
		if (cmp < 0) {
			return -1;
		}

		return (cmp == 0) ? 0 : 1;
	}

	/**
	 * Returns true if the given value lies in the range, with the bounds
	 * included or excluded as defined by the subclass.
	 *
	 * @param obj The object to be checked for inclusion in the range.
	 * @return True if the given value lies in the range.
	 */
	protected abstract boolean contains(Comparable obj);

	/**
	 * Gets the upper bound of the range.
	 *
	 * @return The upper bound of the range.
	 */
	public Comparable getMax() {
		return max;
	}

	/**
	 * Gets the lower bound of the range.
	 *
	 * @return The lower bound of the range.
	 */
	public Comparable getMin() {
		return min;
	}

	/**
	 * Get the value mapped by the range.
	 *
	 * @return The value mapped by the range.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Checks whether this range intersects the given range.
	 *
	 * @param that The range to be checked for intersection with this range.
	 * @return True if this range intersects the given range.
	 */
	protected boolean intersects(Range that) {
		// Tests endpoint membership in both directions, both endpoints of either range lying in
		// the other, or identical bound objects. For example,
		// [0,5) and [5,10) do not intersect, because 5 lies in the second range but no endpoint of
		// the second lies in the first.
		if ( ( (that.contains(min) || that.contains(max))
				&& (contains(that.getMin()) || contains(that.getMax())) )
			|| (that.contains(min) && that.contains(max))
			|| (contains(that.getMin()) && contains(that.getMax()))
			|| (min == that.getMin() || max == that.getMax())) {
			return true;
		}

		return false;
	}

	/**
	 * Get the bracket representing the opening bound. This method implemented
	 * by subclasses.
	 *
	 * @return The bracket representing the opening bound.
	 */
	protected abstract String openingBracket();;

	/**
	 * Gets the bounds of the range.
	 *
	 * @return The bounds of the range as a String.
	 */
	public String rangeString() {
		// For example, "[0,5)" for a closed-open range from 0 to 5.
		return new StringBuffer(openingBracket())
			.append(min).append(",").append(max).append(closingBracket())
			.toString();
	}

	/**
	 * Set the value mapped by the range.
	 *
	 * @param newValue The value mapped by the range.
	 */
	 public void setValue(Object newValue) {
		value = newValue;
	}

	/**
	 * Gets a String representation of the range.
	 *
	 * @return A String representation of the range.
	 */
	public String toString() {
		// For example, "[0,5) : low" when the mapped value prints as "low".
		return (new StringBuffer(rangeString())
			.append(" : ").append(value)).toString();
	}

}
