/*
 * Range that excludes its lower bound but includes its upper, printing as (min,max]; for (0,5] the
 * value 5 lies inside and 0 does not.
 */
package anl.util.collections;

public class RangeOpenClosed extends Range {

	private static final long serialVersionUID = 1L;

	public RangeOpenClosed(Comparable _min, Comparable _max, Object _value) {
		super(_min, _max, _value);

	}

	protected String closingBracket() {
		return "]";
	}

	protected boolean contains(Comparable obj) {
		if ( (this.getMin().compareTo(obj) < 0)
				&& (this.getMax().compareTo(obj) >= 0)) {
			return true;
		}
		else {
			return false;
		}
	}

	protected String openingBracket() {
		return "(";
	}
}
