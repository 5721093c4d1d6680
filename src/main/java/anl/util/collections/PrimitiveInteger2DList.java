package anl.util.collections;

/**
 * A int list class that has the ability to behave as a Object list (by
 * autoboxing object values as appropriate) but can also be used as a primitive
 * int list for direct queries of primitive value types.
 */
public class PrimitiveInteger2DList extends Primitive2DList {

	static Class classLiteral0;
	private static final long serialVersionUID = 1L;
	
	/**
	 * 2D int primitive array.
	 */
	private int[][] array;

	/**
	 * Constructor
	 * 
	 * @param array A 2D int array.
	 */
	public PrimitiveInteger2DList(int[][] array) {
		// The given array is stored without copying, so later writes by the caller show through.
		// nCols comes from row 0, so rows must be equal length.
		this.array = array;
		nRows = array.length;
		if (nRows > 0)
			nCols = array[0].length;
		else
			nCols = 0;
	}

	/**
	 * Constructor
	 * 
	 * @param nRows  The number of rows.
	 * @param nCols  The number of columns.
	 */
	public PrimitiveInteger2DList(int nRows, int nCols) {
		this.nCols = nCols;
		this.nRows = nRows;
		array = new int[nRows][nCols];
	}

	/**
	 * Returns the value in the row and column of the int list.
	 */
	public Object get(int row, int col) {
		// This boxes the value on every call.
		return new Integer(array[row][col]);
	}

	/**
	 * Returns the value in the row and column of the int list.
	 */
	public byte getByte(int row, int col) {
		// Only the low 8 bits are kept, so 200 gives -56.
		return (byte) array[row][col];
	}

	/**
	 * Returns the value in the row and column of the int list.
	 */
	public double getDouble(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the int list.
	 */
	public float getFloat(int row, int col) {
		// Ints above 2^24 in magnitude may round to a neighbouring float.
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the int list.
	 */
	public int getInteger(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the int list.
	 */
	public long getLong(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the class literal of the primitive type
	 */
	public Class getPrimitiveClass() {
		return java.lang.Integer.TYPE;
	}

	/**
	 * Returns the value in the row and column of the int list.
	 */
	public short getShort(int row, int col) {
		// Only the low 16 bits are kept, so 40000 gives -25536.
		return (short) array[row][col];
	}

	/**
	 * Sets the value in the row and column of the int list.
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
	 * Sets the value in the row and column of the int list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, double value) {
		// This truncates toward zero and saturates at the int bounds. 2.9 stores 2, and NaN stores
		// 0.
		array[row][col] = (int) value;
	}

	/**
	 * Sets the value in the row and column of the int list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, float value) {
		// This truncates toward zero and saturates at the int bounds.
		array[row][col] = (int) value;
	}

	/**
	 * Sets the value in the row and column of the int list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, int value) {
		array[row][col] = value;
	}

	/**
	 * Sets the value in the row and column of the int list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, long value) {
		// Only the low 32 bits are kept, so 2^32 + 5 stores 5.
		array[row][col] = (int) value;
	}

	/**
	 * Sets the value in the row and column of the int list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, short value) {
		array[row][col] = (int) value;
	}

	/**
	 * Returns a copy of the values as a 2D byte array.
	 */
	public byte[][] toByteArray() {
		byte[][] copy = new byte[nRows][nCols];
		for (int c = 0; c < nCols; c++) {
			for (int r = 0; r < nRows; r++) {
				copy[r][c] = (byte) array[r][c];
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
		// The list is built over a copy, so it shares no rows with this one.
		return new PrimitiveInteger2DList(toIntegerArray());
	}

}
