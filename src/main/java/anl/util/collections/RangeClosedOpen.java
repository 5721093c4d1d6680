/*
 * Range that includes its lower bound but not its upper, printing as [min,max); for [0,5) the
 * value 0 lies inside and 5 does not.
 */
package anl.util.collections;

public class RangeClosedOpen extends Range {

	private static final long serialVersionUID = 1L;

	public RangeClosedOpen(Comparable _min, Comparable _max, Object _value) {
		super(_min, _max, _value);

	}

	protected String closingBracket() {
		return ")";
	}

	protected boolean contains(Comparable obj) {
		if ( (this.getMin().compareTo(obj) <= 0)
				&& (this.getMax().compareTo(obj) > 0)) {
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
