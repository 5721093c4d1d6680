package anl.util.collections;

import java.io.Serializable;
import java.util.AbstractList;

/**
 * An Abstract base class that is extended by arrays of primitive types.
 */
public abstract class PrimitiveList extends AbstractList implements Serializable {

	static Class classLiteral0;
	static Class classLiteral1;
	static Class classLiteral2;
	static Class classLiteral3;
	static Class classLiteral4;
	static Class classLiteral5;
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the value at index position.
	 * 
	 * @param index  index to get the value from.
	 */
	public abstract byte getByte(int index);

	/**
	 * Returns the value at index position.
	 * 
	 * @param index  index to get the value from.
	 */
	public abstract double getDouble(int index);

	/**
	 * Returns the value at index position.
	 * 
	 * @param index  index to get the value from.
	 */
	public abstract float getFloat(int index);

	/**
	 * Returns the value at index position.
	 * 
	 * @param index  index to get the value from.
	 */
	public abstract int getInteger(int index);

	/**
	 * Returns the value at index position.
	 * 
	 * @param index  index to get the value from.
	 */
	public abstract long getLong(int index);

	/**
	 * Returns the class literal of the primitive type
	 */
	public abstract Class getPrimitiveClass();

	/**
	 * Returns the value at index position.
	 * 
	 * @param index  index to get the value from.
	 */
	public abstract short getShort(int index);

	/**
	 * Creates a new primitive list
	 * @param cls
	 * @param size
	 * @return
	 */
	public static PrimitiveList newPrimitiveList(Class cls, int size) {
		// cls must be a primitive TYPE such as int.class. Wrapper classes like Integer.class fall
		// through to the exception. size is passed on unchanged to the chosen list.
		if (cls == java.lang.Byte.TYPE) {
			return new PrimitiveByteList(size);
		} else if (cls == java.lang.Short.TYPE) {
			return new PrimitiveShortList(size);
		} else if (cls == java.lang.Integer.TYPE) {
			return new PrimitiveIntegerList(size);
		} else if (cls == java.lang.Long.TYPE) {
			return new PrimitiveLongList(size);
		} else if (cls == java.lang.Float.TYPE) {
			return new PrimitiveFloatList(size);
		} else if (cls == java.lang.Double.TYPE) {
			return new PrimitiveDoubleList(size);
		} else {
			// The message carries the rejected class so callers can see which type was asked for.
			throw new IllegalArgumentException(cls + " is not supported in PrimitiveList");
		}
	}

	/**
	 * Sets the value at an index position.
	 * 
	 * @param index   Index to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int index, byte value);

	/**
	 * Sets the value at an index position.
	 * 
	 * @param index   Index to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int index, double value);

	/**
	 * Sets the value at an index position.
	 * 
	 * @param index   Index to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int index, float value);

	/**
	 * Sets the value at an index position.
	 * 
	 * @param index   Index to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int index, int value);

	/**
	 * Sets the value at an index position.
	 * 
	 * @param index   Index to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int index, long value);

	/**
	 * Sets the value at an index position.
	 * 
	 * @param index   Index to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int index, short value);

	/**
	 * Exports the list to a byte array.
	 * 
	 * @return A new byte array with a copy of the values.
	 */
	public abstract byte[] toByteArray();

	/**
	 * Exports the list to a double array.
	 *
	 * @return A new double array with a copy of the values.
	 */
	public abstract double[] toDoubleArray();

	/**
	 * Exports the list to a float array.
	 *
	 * @return A new float array with a copy of the values.
	 */
	public abstract float[] toFloatArray();

	/**
	 * Exports the list to a int array.
	 *
	 * @return A new int array with a copy of the values.
	 */
	public abstract int[] toIntegerArray();

	/**
	 * Exports the list to a long array.
	 * 
	 * @return A new long array with a copy of the values.
	 */
	public abstract long[] toLongArray();

	/**
	 * Exports the list to a short array.
	 *
	 * @return A new short array with a copy of the values.
	 */
	public abstract short[] toShortArray();

	/**
	 * Implementations return a list that shares no storage with this one, so writes to either stay
	 * separate.
	 */
	public abstract PrimitiveList deepCopy();

}
