/*
 * Stores ints in an array whose length never changes, and serves every typed getter, setter and
 * array export by casting to or from int. Byte and short getters keep only low bits, and getFloat
 * may round values above 2^24. Setters truncate floating values and drop the high bits of longs.
 * get boxes a new Integer on every call. The array-taking constructor shares the caller's array,
 * while the to...Array methods and deepCopy always return new arrays.
 */
package anl.util.collections;

/**
 * A int list that behaves as an Object list (boxing values in get) and also as a primitive
 * int list for direct queries of primitive values, backed by a int array of fixed size.
 */
public class PrimitiveIntegerList extends PrimitiveList {

	private static final long serialVersionUID = 1L;

	/**
	 * int primitive array.
	 */
	private int[] array;

	/**
	 * Constructor
	 *
	 * @param size  The number of elements, each starting at 0.
	 */
	public PrimitiveIntegerList(int size) {
		array = new int[size];
	}

	/**
	 * Constructor
	 *
	 * @param array A int array, stored without copying.
	 */
	public PrimitiveIntegerList(int[] array) {
		this.array = array;
	}

	public Object get(int index) {
		// A new Integer each call, so results compare equal with equals but not with ==.
		return new Integer(array[index]);
	}

	public int size() {
		return array.length;
	}

	public byte getByte(int index) {
		// Keeps the low 8 bits: 300 gives 44 and 200 gives -56.
		return (byte) array[index];
	}

	public double getDouble(int index) {
		return (double) array[index];
	}

	public float getFloat(int index) {
		// Ints above 2^24 may round: 16777217 reads as 16777216.
		return (float) array[index];
	}

	public int getInteger(int index) {
		return (int) array[index];
	}

	public long getLong(int index) {
		return (long) array[index];
	}

	public short getShort(int index) {
		return (short) array[index];
	}

	public Class getPrimitiveClass() {
		return Integer.TYPE;
	}

	public void set(int index, byte value) {
		array[index] = (int) value;
	}

	public void set(int index, double value) {
		// Truncates toward zero and saturates: 2.9 stores 2, 1e10 stores Integer.MAX_VALUE, NaN
		// stores 0.
		array[index] = (int) value;
	}

	public void set(int index, float value) {
		array[index] = (int) value;
	}

	public void set(int index, int value) {
		array[index] = (int) value;
	}

	public void set(int index, long value) {
		// Only the low 32 bits survive: 2^32 + 5 is stored as 5.
		array[index] = (int) value;
	}

	public void set(int index, short value) {
		array[index] = (int) value;
	}

	public byte[] toByteArray() {
		byte[] copy = new byte[array.length];
		for (int i = 0; i < array.length; i++) {
			copy[i] = (byte) array[i];
		}
		return copy;
	}

	public short[] toShortArray() {
		short[] copy = new short[array.length];
		for (int i = 0; i < array.length; i++) {
			copy[i] = (short) array[i];
		}
		return copy;
	}

	public int[] toIntegerArray() {
		int[] copy = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			copy[i] = (int) array[i];
		}
		return copy;
	}

	public long[] toLongArray() {
		long[] copy = new long[array.length];
		for (int i = 0; i < array.length; i++) {
			copy[i] = (long) array[i];
		}
		return copy;
	}

	public float[] toFloatArray() {
		float[] copy = new float[array.length];
		for (int i = 0; i < array.length; i++) {
			copy[i] = (float) array[i];
		}
		return copy;
	}

	public double[] toDoubleArray() {
		double[] copy = new double[array.length];
		for (int i = 0; i < array.length; i++) {
			copy[i] = (double) array[i];
		}
		return copy;
	}

	public PrimitiveList deepCopy() {
		// The list is built over a copy, so it shares no storage with this one.
		return new PrimitiveIntegerList(toIntegerArray());
	}

}
