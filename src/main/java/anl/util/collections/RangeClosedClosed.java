/*
 * Range that includes both bounds and prints as [min,max]; contains needs min <= value <= max, so
 * for [0,5] both 0 and 5 lie inside.
 */
package anl.util.collections;

public class RangeClosedClosed extends Range {

	private static final long serialVersionUID = 1L;

	public RangeClosedClosed(Comparable _min, Comparable _max, Object _value) {
		super(_min, _max, _value);

	}

	protected String closingBracket() {
		return "]";
	}

	protected boolean contains(Comparable obj) {
		if ( (this.getMin().compareTo(obj) <= 0)
				&& (this.getMax().compareTo(obj) >= 0)) {
			return true;
		}
		else {
			return false;
		}
	}

	protected String openingBracket() {
		return "[";
	}
}
