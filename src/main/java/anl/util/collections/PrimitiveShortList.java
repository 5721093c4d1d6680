/*
 * Stores shorts in an array whose length never changes, and serves every typed getter, setter and
 * array export by casting to or from short. Setters keep only the low 16 bits, so values outside
 * -32768..32767 wrap, and floating values go through int first. Wider getters widen exactly with
 * the sign. get boxes a new Short on every call. The array-taking constructor shares the caller's
 * array, while the to...Array methods and deepCopy always return new arrays.
 */
package anl.util.collections;

/**
 * A short list that behaves as an Object list (boxing values in get) and also as a primitive
 * short list for direct queries of primitive values, backed by a short array of fixed size.
 */
public class PrimitiveShortList extends PrimitiveList {

	private static final long serialVersionUID = 1L;

	/**
	 * short primitive array.
	 */
	private short[] array;

	/**
	 * Constructor
	 *
	 * @param size  The number of elements, each starting at 0.
	 */
	public PrimitiveShortList(int size) {
		array = new short[size];
	}

	/**
	 * Constructor
	 *
	 * @param array A short array, stored without copying.
	 */
	public PrimitiveShortList(short[] array) {
		this.array = array;
	}

	public Object get(int index) {
		// A new Short each call, so results compare equal with equals but not with ==.
		return new Short(array[index]);
	}

	public int size() {
		return array.length;
	}

	public byte getByte(int index) {
		// Keeps the low 8 bits: 300 gives 44.
		return (byte) array[index];
	}

	public double getDouble(int index) {
		return (double) array[index];
	}

	public float getFloat(int index) {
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
		return Short.TYPE;
	}

	public void set(int index, byte value) {
		array[index] = (short) value;
	}

	public void set(int index, double value) {
		// Narrows through int: 70000.0 becomes 70000, whose low 16 bits give 4464.
		array[index] = (short) value;
	}

	public void set(int index, float value) {
		array[index] = (short) value;
	}

	public void set(int index, int value) {
		// Only the low 16 bits survive: 40000 is stored as -25536.
		array[index] = (short) value;
	}

	public void set(int index, long value) {
		array[index] = (short) value;
	}

	public void set(int index, short value) {
		array[index] = (short) value;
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
		// Each short widens with its sign: -25536 stays negative.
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
		return new PrimitiveShortList(toShortArray());
	}

}
