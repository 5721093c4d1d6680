package anl.util.collections;

import anl.spatial.location.CartLocation;

import java.io.Serializable;
import java.util.AbstractList;

/**
 * An Abstract base class that is extended by arrays of primitive types.
 */
public abstract class Primitive2DList extends AbstractList implements Serializable {

	static Class classLiteral0;
	static Class classLiteral1;
	static Class classLiteral2;
	static Class classLiteral3;
	static Class classLiteral4;
	static Class classLiteral5;
	private static final long serialVersionUID = 1L;

	/**
	 * This is set by subclass constructors and must match the backing array's outer length.
	 */
	protected int nRows;

	/**
	 * This is taken from the first row, so rows are assumed to be equal length.
	 */
	protected int nCols;

	/**
	 * Throws UnsupportedOperationException - Use get(int, int) for 2D lists.
	 */
	public Object get(int index) {
		// AbstractList builds its iterator, indexOf, contains and equals on get(int), so on a
		// non-empty list those throw too.
		throw new UnsupportedOperationException("use get(int row, int col) for Primitive2DList instances");
	}

	/**
	 * Returns the value in the row and column of the list.
	 */
	public abstract Object get(int row, int col);


	/**
	 * 2D Convenience method for getting at the content of grid space
	 *
	 * @param loc - the location on the grid to reference.
	 */
	public Object get(CartLocation loc) {
		// The location's Y is used as the row and its X as the column.
		return get(loc.getYInteger(), loc.getXInteger());
	}

	/**
	 * Returns the value in the row and column of the list as a byte.
	 */
	public abstract byte getByte(int row, int col);

	/**
	 * Returns the value in the row and column of the list as a double.
	 */
	public abstract double getDouble(int row, int col);

	/**
	 * Returns the value in the row and column of the list as a float.
	 */
	public abstract float getFloat(int row, int col);

	/**
	 * Converts 2D location coordinates into a 1D backing array position
	 *
	 * @param row - The row value to be converted into a 1D array location
	 * @param col - The column value to be converted into a 1D array location
	 *
	 */
	protected int getIndex(int row, int col) {
		// Column-major mapping: with nRows 3, row 1, col 2 gives 2*3+1 = 7.
		return (col * nRows) + row;
	}

	/**
	 * Returns the value in the row and column of the list as an int.
	 */
	public abstract int getInteger(int row, int col);

	/**
	 * Returns the value in the row and column of the list as a long.
	 */
	public abstract long getLong(int row, int col);

	/**
	 * Returns the number of columns.
	 */
	public int getNumColumns() {
		return nCols;
	}

	/**
	 * Returns the number of rows.
	 */
	public int getNumRows() {
		return nRows;
	}

	/**
	 * Returns the class literal of the primitive type
	 */
	public abstract Class getPrimitiveClass();


	/**
	 * Returns the value in the row and column of the list as a short.
	 */
	public abstract short getShort(int row, int col);

	/**
	 * Overrides the java.util.AbstractList.hashCode() method to implement the
	 * hashcode for the Primitive2DList.
	 * 
	 * @return int The numeric hashcode
	 */
	public int hashCode() {
		// This hashes via getInteger, so fractional parts are dropped. A cell holding 1.2 hashes
		// the same as one holding 1.7. Cells are visited row by row.
		int hashCode = 1;
		for (int row = 0; row < getNumRows(); row++) {
			for (int col = 0; col < getNumColumns(); col++) {
				hashCode = 31 * hashCode + getInteger(row, col);
			}
		}
		return hashCode;
	}

	/**
	 * Creates a new primitive 2D list
	 * @param cls - The Class of the primitive.
	 * @param nRows - The number of rows.
	 * @param nCols - The number of columns.
	 */
	public static Primitive2DList newPrimitive2DList(Class cls, int nRows, int nCols) {
		// cls must be a primitive TYPE such as int.class. Wrapper classes like Integer.class fall
		// through to the exception.
		if (cls == java.lang.Byte.TYPE) {
			return new PrimitiveByte2DList(nRows, nCols);
		} else if (cls == java.lang.Short.TYPE) {
			return new PrimitiveShort2DList(nRows, nCols);
		} else if (cls == java.lang.Integer.TYPE) {
			return new PrimitiveInteger2DList(nRows, nCols);
		} else if (cls == java.lang.Long.TYPE) {
			return new PrimitiveLong2DList(nRows, nCols);
		} else if (cls == java.lang.Float.TYPE) {
			return new PrimitiveFloat2DList(nRows, nCols);
		} else if (cls == java.lang.Double.TYPE) {
			return new PrimitiveDouble2DList(nRows, nCols);
		} else {
			throw new IllegalArgumentException(cls + " is not supported in " + "Primitive2DList");
		}
	}

	/**
	 * Sets the value in the row and column of the list.
	 *
	 * @param row     Row to set value at.
	 * @param col     Column to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int row, int col, byte value);

	/**
	 * Sets the value in the row and column of the list.
	 *
	 * @param row     Row to set value at.
	 * @param col     Column to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int row, int col, double value);

	/**
	 * Sets the value in the row and column of the list.
	 *
	 * @param row     Row to set value at.
	 * @param col     Column to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int row, int col, float value);

	/**
	 * Sets the value in the row and column of the list.
	 *
	 * @param row     Row to set value at.
	 * @param col     Column to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int row, int col, int value);

	/**
	 * Sets the value in the row and column of the list.
	 *
	 * @param row     Row to set value at.
	 * @param col     Column to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int row, int col, long value);

	/**
	 * Sets the value in the row and column of the list.
	 *
	 * @param row     Row to set value at.
	 * @param col     Column to set value at.
	 * @param value   Value to set.
	 */
	public abstract void set(int row, int col, short value);

	/**
	 * Computed as nRows * nCols
	 *
	 * @return nRows * nCols
	 */
	public int size() {
		// This is an int product, so it overflows when nRows * nCols exceeds Integer.MAX_VALUE.
		return nRows * nCols;
	}

	/**
	 * Returns a copy of the values as a 2D byte array.
	 */
	public abstract byte[][] toByteArray();

	/**
	 * Returns a copy of the values as a 2D double array.
	 */
	public abstract double[][] toDoubleArray();

	/**
	 * Returns a copy of the values as a 2D float array.
	 */
	public abstract float[][] toFloatArray();

	/**
	 * Returns a copy of the values as a 2D int array.
	 */
	public abstract int[][] toIntegerArray();

	/**
	 * Returns a copy of the values as a 2D long array.
	 */
	public abstract long[][] toLongArray();

	/**
	 * Returns a copy of the values as a 2D short array.
	 */
	public abstract short[][] toShortArray();

	/**
	 * Returns the String describing the Object, class name + hashcode.
	 */
	public String toString() {
		// This replaces the inherited element listing, which would iterate via get(int) and throw
		// for a non-empty list.
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	/**
	 * Implementations return a list that shares no storage with this one.
	 */
	public abstract Primitive2DList deepCopy();

}
