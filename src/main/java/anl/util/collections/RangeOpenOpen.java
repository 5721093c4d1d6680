/*
 * Range that excludes both bounds and prints as (min,max); for (0,5) values strictly between lie
 * inside, while 0 and 5 do not.
 */
package anl.util.collections;

public class RangeOpenOpen extends Range {

	private static final long serialVersionUID = 1L;

	public RangeOpenOpen(Comparable _min, Comparable _max, Object _value) {
		super(_min, _max, _value);

	}

	protected String closingBracket() {
		return ")";
	}

	protected boolean contains(Comparable obj) {
		if ( (this.getMin().compareTo(obj) < 0)
				&& (this.getMax().compareTo(obj) > 0)) {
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
