package anl.util.collections;

/**
 * A byte list class that has the ability to behave as a Object list (by
 * autoboxing object values as appropriate) but can also be used as a primitive
 * byte list for direct queries of primitive value types. This class also has
 * reference to a 2 Dimensional backing array of primitive bytes that has has numRows and numCols
 * that are used in the hashcode calculation.
 */
public class PrimitiveByte2DList extends Primitive2DList {

	static Class classLiteral0;
	private static final long serialVersionUID = 1L;
	
	/**
	 * 2D byte primitive array.
	 */
	private byte[][] array;

	/**
	 * Constructor
	 * 
	 * @param array A 2D byte array.
	 */
	public PrimitiveByte2DList(byte[][] array) {
		// The given array is stored without copying, so later writes by the caller show through.
		// nCols comes from row 0, so rows must be equal length.
		this.array = array;
		nRows = array.length;
		if (nRows > 0) {
			nCols = array[0].length;
		} else {
			nCols = 0;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param nRows  The number of rows.
	 * @param nCols  The number of columns.
	 */
	public PrimitiveByte2DList(int nRows, int nCols) {
		this.nCols = nCols;
		this.nRows = nRows;
		// New cells start at zero.
		array = new byte[nRows][nCols];
	}

	/**
	 * Returns the value in the row and column of the byte list.
	 */
	public Object get(int row, int col) {
		// This boxes a fresh object on every call.
		return new Byte(array[row][col]);
	}

	/**
	 * Returns the value in the row and column of the byte list.
	 */
	public byte getByte(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the byte list.
	 */
	public double getDouble(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the byte list.
	 */
	public float getFloat(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the byte list.
	 */
	public int getInteger(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the byte list.
	 */
	public long getLong(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the class literal of the primitive type
	 */
	public Class getPrimitiveClass() {
		return java.lang.Byte.TYPE;
	}

	/**
	 * Returns the value in the row and column of the byte list.
	 */
	public short getShort(int row, int col) {
		return array[row][col];
	}

	/**
	 * Sets the value in the row and column of the byte list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, byte value) {
		array[row][col] = value;
	}

	/**
	 * Sets the value in the row and column of the byte list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, double value) {
		// A double is truncated toward zero to int, then the low 8 bits are kept. 300.7 stores 44,
		// and NaN stores 0.
		array[row][col] = (byte) value;
	}

	/**
	 * Sets the value in the row and column of the byte list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, float value) {
		array[row][col] = (byte) value;
	}

	/**
	 * Sets the value in the row and column of the byte list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, int value) {
		// Only the low 8 bits are kept, so 200 stores -56.
		array[row][col] = (byte) value;
	}

	/**
	 * Sets the value in the row and column of the byte list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, long value) {
		// Only the low 8 bits are kept, so 256 stores 0.
		array[row][col] = (byte) value;
	}

	/**
	 * Sets the value in the row and column of the byte list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, short value) {
		// Only the low 8 bits are kept, so 1000 stores -24.
		array[row][col] = (byte) value;
	}

	/**
	 * Returns a copy of the values as a 2D byte array.
	 */
	public byte[][] toByteArray() {
		byte[][] copy = new byte[nRows][nCols];
		// The loops run column by column, but the copy holds independent row arrays of length
		// nCols.
		for (int c = 0; c < nCols; c++) {
			for (int r = 0; r < nRows; r++) {
				copy[r][c] = array[r][c];
			}
		}
		return copy;
	}

	/**
	 * Returns a copy of the values as a 2D double array.
	 */
	public double[][] toDoubleArray() {
		double[][] copy = new double[nRows][nCols];
		for (int c = 0; c < nCols; c++) {
			for (int r = 0; r < nRows; r++) {
				copy[r][c] = array[r][c];
			}
		}
		return copy;
	}

	/**
	 * Returns a copy of the values as a 2D float array.
	 */
	public float[][] toFloatArray() {
		float[][] copy = new float[nRows][nCols];
		for (int c = 0; c < nCols; c++) {
			for (int r = 0; r < nRows; r++) {
				copy[r][c] = array[r][c];
			}
		}
		return copy;
	}

	/**
	 * Returns a copy of the values as a 2D int array.
	 */
	public int[][] toIntegerArray() {
		int[][] copy = new int[nRows][nCols];
		for (int c = 0; c < nCols; c++) {
			for (int r = 0; r < nRows; r++) {
				copy[r][c] = array[r][c];
			}
		}
		return copy;
	}

	/**
	 * Returns a copy of the values as a 2D long array.
	 */
	public long[][] toLongArray() {
		long[][] copy = new long[nRows][nCols];
		for (int c = 0; c < nCols; c++) {
			for (int r = 0; r < nRows; r++) {
				copy[r][c] = array[r][c];
			}
		}
		return copy;
	}

	/**
	 * Returns a copy of the values as a 2D short array.
	 */
	public short[][] toShortArray() {
		short[][] copy = new short[nRows][nCols];
		for (int c = 0; c < nCols; c++) {
			for (int r = 0; r < nRows; r++) {
				copy[r][c] = (short) array[r][c];
			}
		}
		return copy;
	}

	public Primitive2DList deepCopy() {
		// The list is built over a copy, so the new list and this one never share rows.
		return new PrimitiveByte2DList(toByteArray());
	}
}
