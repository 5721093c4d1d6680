package anl.util.collections;

/**
 * A double list class that has the ability to behave as a Object list (by
 * autoboxing object values as appropriate) but can also be used as a primitive
 * double list for direct queries of primitive value types.  This class also has
 * reference to a 2 Dimensional backing array of primitive doubles that has numRows and
 * numCols that are used in the hashcode calculation.
 */
public class PrimitiveDouble2DList extends Primitive2DList {

	static Class classLiteral0;
	private static final long serialVersionUID = 1L;
	
	/**
	 * 2D double primitive array.
	 */
	private double[][] array;

	/**
	 * Constructor
	 * 
	 * @param array A 2D double array.
	 */
	public PrimitiveDouble2DList(double[][] array) {	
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
	public PrimitiveDouble2DList(int nRows, int nCols) {
		this.nCols = nCols;
		this.nRows = nRows;
		// New cells start at 0.0.
		array = new double[nRows][nCols];
	}

	/**
	 * Returns the value in the row and column of the double list.
	 */
	public Object get(int row, int col) {
		// This boxes a fresh Double on every call.
		return new Double(array[row][col]);
	}

	/**
	 * Returns the value in the row and column of the double list.
	 */
	public byte getByte(int row, int col) {
		// The value is truncated toward zero to int, then the low 8 bits are kept. -1.9 gives -1,
		// and 300.7 gives 44.
		return (byte) array[row][col];
	}

	/**
	 * Returns the value in the row and column of the double list.
	 */
	public double getDouble(int row, int col) {
		return array[row][col];
	}

	/**
	 * Returns the value in the row and column of the double list.
	 */
	public float getFloat(int row, int col) {
		// This rounds to float precision. Magnitudes beyond the float range become infinity.
		return (float) array[row][col];
	}

	/**
	 * Returns the value in the row and column of the double list.
	 */
	public int getInteger(int row, int col) {
		// This truncates toward zero and saturates at the int bounds. 1e10 gives 2147483647, and
		// NaN gives 0.
		return (int) array[row][col];
	}

	/**
	 * Returns the value in the row and column of the double list.
	 */
	public long getLong(int row, int col) {
		// This truncates toward zero and saturates at the long bounds. NaN gives 0.
		return (long) array[row][col];
	}

	/**
	 * Returns the class literal of the primitive type
	 */
	public Class getPrimitiveClass() {
		return java.lang.Double.TYPE;
	}

	/**
	 * Returns the value in the row and column of the double list.
	 */
	public short getShort(int row, int col) {
		// The value is truncated toward zero to int, then the low 16 bits are kept. 40000.5 gives
		// -25536.
		return (short) array[row][col];
	}

	/**
	 * Sets the value in the row and column of the double list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, byte value) {
		array[row][col] = (double) value;
	}

	/**
	 * Sets the value in the row and column of the double list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, double value) {
		array[row][col] = (double) value;
	}

	/**
	 * Sets the value in the row and column of the double list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, float value) {
		array[row][col] = (double) value;
	}

	/**
	 * Sets the value in the row and column of the double list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, int value) {
		array[row][col] = (double) value;
	}

	/**
	 * Sets the value in the row and column of the double list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, long value) {
		// Longs above 2^53 in magnitude may round to a neighbouring double.
		array[row][col] = (double) value;
	}

	/**
	 * Sets the value in the row and column of the double list.
	 *
	 * @param row row to set the value at.
	 * @param col column to set the value at.
	 * @param value value to set.
	 *
	 */
	public void set(int row, int col, short value) {
		array[row][col] = (double) value;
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
				copy[r][c] = (float) array[r][c];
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
		return new PrimitiveDouble2DList(toDoubleArray());
	}

}
