/*
 * Maps keys to values through a sorted list of non-overlapping Range objects, one per pair of
 * consecutive bounds. The primitive-array constructors box their bounds, and every constructor
 * calls initialize, which takes range kinds from the subclass hooks newFirstRange, newRange and
 * newLastRange and adds each through addRange. Lookups by get and getRange box the key and
 * binary-search for the range containing it, throwing IllegalArgumentException when none does.
 */
package anl.util.collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class RangeTable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in ascending Range order; both binary searches and getMinValue and getMaxValue rely on
	 * it.
	 */
	private List table;

	public RangeTable(byte[] ranges, Object[] values) {
		Byte[] newRanges = new Byte[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			newRanges[i] = new Byte(ranges[i]);
		}
		initialize(newRanges, values);
	}

	public RangeTable(char[] ranges, Object[] values) {
		Character[] newRanges = new Character[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			newRanges[i] = new Character(ranges[i]);
		}
		initialize(newRanges, values);
	}

	public RangeTable(double[] ranges, Object[] values) {
		Double[] newRanges = new Double[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			newRanges[i] = new Double(ranges[i]);
		}
		initialize(newRanges, values);
	}

	public RangeTable(float[] ranges, Object[] values) {
		Float[] newRanges = new Float[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			newRanges[i] = new Float(ranges[i]);
		}
		initialize(newRanges, values);
	}

	public RangeTable(int[] ranges, Object[] values) {
		Integer[] newRanges = new Integer[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			newRanges[i] = new Integer(ranges[i]);
		}
		initialize(newRanges, values);
	}

	public RangeTable(long[] ranges, Object[] values) {
		Long[] newRanges = new Long[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			newRanges[i] = new Long(ranges[i]);
		}
		initialize(newRanges, values);
	}

	public RangeTable(Comparable[] ranges, Object[] values) {
		initialize(ranges, values);
	}

	public RangeTable(short[] ranges, Object[] values) {
		Short[] newRanges = new Short[ranges.length];
		for (int i = 0; i < ranges.length; i++) {
			newRanges[i] = new Short(ranges[i]);
		}
		initialize(newRanges, values);
	}


	/**
	 * Every existing range is checked before the insert, so a rejected range leaves the table
	 * unchanged.
	 */
	protected void addRange(Range range) {
		Range r;
		for (Iterator ri = table.iterator(); ri.hasNext(); ) {
			r = (Range) ri.next();
			if (r.intersects(range)) {
				throw new IllegalArgumentException("Overlapping ranges");
			}
		}
		int rangeIdx = getInsertRangeIdx(range);
		table.add(rangeIdx, range);
	}


	public Object get(byte val) {
		return get(new Byte(val));
	}

	public Object get(char val) {
		return get(new Character(val));
	}

	public Object get(double val) {
		return get(new Double(val));
	}

	public Object get(float val) {
		return get(new Float(val));
	}


	public Object get(int val) {
		return get(new Integer(val));
	}

	public Object get(long val) {
		return get(new Long(val));
	}

	/**
	 * Keys must share the bounds' type: an Integer key against Double bounds makes compareTo throw
	 * ClassCastException.
	 */
	public Object get(Comparable val) {
		int rangeIdx = getRangeIdx(val);
		Range range = (Range) table.get(rangeIdx);
		return range.getValue();
	}

	public Object get(short val) {
		return get(new Short(val));
	}

	/**
	 * Receives a Range, since Range.compareTo casts its argument. Ranges that compare equal move
	 * low rightward, so the result is just past every range ordering at or before obj; adding
	 * [20,30] after [0,10) and [10,20) returns 2.
	 */
	protected int getInsertRangeIdx(Comparable obj) {
		int low = 0;
		int high = table.size() - 1;
		boolean found = false;
		Range v;
		int index;
		while (low <= high && ! found) {
			index = (low + high) / 2;
			v = (Range) table.get(index);
			if (v.compareTo(obj) > 0) {
				high = index - 1;
			}
			else {
				low = index + 1;
			}
		}

		return low;
	}

	/**
	 * Null for an empty table; otherwise the last range's maximum, the highest bound given the
	 * sorted order.
	 */
	public Comparable getMaxValue() {
		if (table.size() == 0) {
			return null;
		}
		else {
			return ((Range) table.get(table.size() - 1)).getMax();
		}
	}

	public Comparable getMinValue() {
		if (table.size() == 0) {
			return null;
		}
		else {
			return ((Range) table.get(0)).getMin();
		}
	}


	public Range getRange(byte val) {
		return getRange(new Byte(val));
	}

	public Range getRange(char val) {
		return getRange(new Character(val));
	}

	public Range getRange(double val) {
		return getRange(new Double(val));
	}

	public Range getRange(float val) {
		return getRange(new Float(val));
	}

	public Range getRange(int val) {
		return getRange(new Integer(val));
	}

	public Range getRange(long val) {
		return getRange(new Long(val));
	}

	public Range getRange(Comparable val) {
		int rangeIdx = getRangeIdx(val);
		Range range = (Range) table.get(rangeIdx);
		return range;
	}

	public Range getRange(short val) {
		return getRange(new Short(val));
	}

	/**
	 * With ranges [0,10), [10,20), [20,30], key 5 first tests index 1, whose minimum 10 is above
	 * 5, so high drops to 0 and index 0 contains it; key 35 pushes low to 3 and throws. An empty
	 * table skips the loop and throws.
	 */
	protected int getRangeIdx(Comparable obj) {
		int low = 0;
		int high = table.size() - 1;
		boolean found = false;
		Range v;
		int index = (low + high) / 2;
		while (low <= high && ! found) {
			index = (low + high) / 2;
			v = (Range) table.get(index);
			if (v.contains(obj)) {
				found = true;
			}
			else if (v.getMin().compareTo(obj) >= 0) {
				// a value equal to an open minimum lies in a lower range
				high = index - 1;
			}
			else {
				low = index + 1;
			}

		}

		if (! found) {
			throw new IllegalArgumentException("No range found that contains: "
				+ obj);
		}
		return index;
	}

	/**
	 * A new list over the same Range objects: changing the list leaves the table alone, but
	 * setValue on an element changes its mapping.
	 */
	public List getRanges() {
		return new ArrayList(table);
	}


	/**
	 * N bounds need exactly N-1 values, range i spanning ranges[i] to ranges[i+1]; bounds must
	 * rise strictly or the Range constructor throws. An empty bounds array fails the second check,
	 * since -1 < 0.
	 */
	private void initialize(Comparable[] ranges, Object[] values) {
		table = new LinkedList();
		if (ranges.length - 1 > values.length) {
			throw new IllegalArgumentException("Not enough values"
					+ " for the specified ranges");
		}
		if (ranges.length - 1 < values.length) {
			throw new IllegalArgumentException("Too many values" +
					" for the specified ranges");
		}
		Range r;
		for (int i = 0; i < values.length; i++) {
			// With one value this branch wins, so the only range comes from newFirstRange.
			if (i == 0) {
				r = newFirstRange(ranges[i], ranges[i+1], values[i]);
			}
			else if (i == values.length - 1) {
				r = newLastRange(ranges[i], ranges[i+1], values[i]);
			}
			else {
				r = newRange(ranges[i], ranges[i+1], values[i]);
			}
			addRange(r);
		}
	}

	protected abstract Range newFirstRange(Comparable min, Comparable max, Object value);
	protected abstract Range newLastRange(Comparable min, Comparable max, Object value);
	protected abstract Range newRange(Comparable min, Comparable max, Object value);


	public int size() {
		return table.size();
	}

	public String toString() {
		String representation = "";
		String cr = new Character('\n').toString();
		for (Iterator i = table.iterator(); i.hasNext(); ) {
			representation += i.next() + cr;
		}
		return representation;
	}

	/**
	 * A negative rangeNum passes this check and fails in LinkedList.get with
	 * IndexOutOfBoundsException.
	 */
	public String toString(int rangeNum) {
		if (rangeNum >= table.size()) {
			throw new IndexOutOfBoundsException("Range number out of bounds");
		}
		return table.get(rangeNum).toString();
	}

}
