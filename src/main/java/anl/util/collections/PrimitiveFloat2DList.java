package anl.util.collections;

/**
 * A float list class that has the ability to behave as a Object list (by
 * autoboxing object values as appropriate) but can also be used as a primitive
 * float list for direct queries of primitive value types.
 */
public class PrimitiveFloat2DList extends Primitive2DList {

	static Class classLiteral0;
	private static final long serialVersionUID = 1L;
	
	/**
	 * 2D float primitive array.
	 */
	private float[][] array;

	/**
	 * Constructor
	 * 
	 * @param array A 2D float array.
	 */
	public PrimitiveFloat2DList(float[][] array) {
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
	public PrimitiveFloat2DList(int nRows, int nCols) {
		this.nCols = nCols;
		this.nRows = nRows;
		array = new float[nRows][nCols];
	}

	/**
	 * Returns the value in the row and column of the float list.
	 */
	public Object get(int row, int col) {
		// This boxes a fresh Float on every call.
		return new Float(array[row][col]);
	}

	/**
	 * Returns the value in the row and column of the float list.
	 */
	public byte getByte(int row, int col) {
		// The value is truncated toward zero to int, then the low 8 bits are kept. 300.7f gives
		// 44.
		return (byte) array[row][col];
	}

	/**
	 * Returns the value in the row and column of the float list.
	 */
	public double getDouble(int row, int col) {
		// Widening float to double is exact.
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the float list.
	 */
	public float getFloat(int row, int col) {
		return (float) array[row][col];
	}

	/**
	 * Returns the value in the row and column of the float list.
	 */
	public int getInteger(int row, int col) {
		// This truncates toward zero and saturates at the int bounds. NaN gives 0.
		return (int) array[row][col];
	}

	/**
	 * Returns the value in the row and column of the float list.
	 */
	public long getLong(int row, int col) {
		return (long) array[row][col];
	}

	/**
	 * Returns the class literal of the primitive type
	 */
	public Class getPrimitiveClass() {
		return java.lang.Float.TYPE;
	}

	/**
	 * Returns the value in the row and column of the float list.
	 */
	public short getShort(int row, int col) {
		// The value is truncated toward zero to int, then the low 16 bits are kept.
		return (short) array[row][col];
	}

	/**
	 * Sets the value in the row and column of the float list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, byte value) {
		array[row][col] = (float) value;
	}

	/**
	 * Sets the value in the row and column of the float list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, double value) {
		// This rounds to float precision. Values beyond the float range become infinity.
		array[row][col] = (float) value;
	}

	/**
	 * Sets the value in the row and column of the float list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, float value) {
		array[row][col] = (float) value;
	}

	/**
	 * Sets the value in the row and column of the float list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, int value) {
		// Ints above 2^24 in magnitude may round. 16777217 stores 16777216.
		array[row][col] = (float) value;
	}

	/**
	 * Sets the value in the row and column of the float list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, long value) {
		// Large longs round to the nearest float. 2^24 + 1 stores 2^24.
		array[row][col] = (float) value;
	}

	/**
	 * Sets the value in the row and column of the float list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, short value) {
		array[row][col] = (float) value;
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
				copy[r][c] = (int) array[r][c];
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
				copy[r][c] = (long) array[r][c];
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
		return new PrimitiveFloat2DList(toFloatArray());
	}

}
