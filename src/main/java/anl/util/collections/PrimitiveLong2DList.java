/*
 * Holds a grid of long values behind typed getters and setters that convert each cell with Java
 * primitive casts. The array constructor keeps the caller's array itself, so set calls and outside
 * writes see each other, while the size constructor allocates a zero-filled grid. The array
 * exports and deepCopy build new nRows by nCols arrays that share no storage with this list.
 */
package anl.util.collections;

public class PrimitiveLong2DList extends Primitive2DList {

	private static final long serialVersionUID = 1L;

	private long[][] array;

	/**
	 * Column count comes from the first row only; an empty outer array gives a 0 by 0 list.
	 */
	public PrimitiveLong2DList(long[][] array) {
		super();
		this.array = array;
		nRows = array.length;;
		if (nRows > 0) {
			nCols = array[0].length;
		}
		else {
			nCols = 0;
		}
	}

	public PrimitiveLong2DList(int nRows, int nCols) {
		super();
		this.nCols = nCols;
		this.nRows = nRows;
		array = new long[nRows][nCols];
	}

	public Object get(int row, int col) {
		return 	new Long(array[row][col]);
	}

	/**
	 * Narrowing keeps the low 8 bits, so a stored 300 reads as 44 and 255 reads as -1.
	 */
	public byte getByte(int row, int col) {
		return (byte)array[row][col];
	}

	public double getDouble(int row, int col) {
		return (double)array[row][col];
	}

	public float getFloat(int row, int col) {
		return (float)array[row][col];
	}

	public int getInteger(int row, int col) {
		return (int)array[row][col];
	}

	public long getLong(int row, int col) {
		return (long)array[row][col];
	}

 	public Class getPrimitiveClass() {
		
		return long.class;
	}

	public short getShort(int row, int col) {
		return (short)array[row][col];
	}

	public void set(int row, int col, byte value) {
		array[row][col] = value;

	}

	/**
	 * The cast drops the fraction toward zero, so 2.9 stores 2 and -2.9 stores -2; NaN stores 0
	 * and out-of-range values clamp to the long limits.
	 */
	public void set(int row, int col, double value) {
		array[row][col] = (long)value;
	}

	public void set(int row, int col, float value) {
		array[row][col] = (long)value;

	}

	public void set(int row, int col, int value) {
		array[row][col] = (long)value;

	}

	public void set(int row, int col, long value) {
		array[row][col] = (long)value;

	}

	public void set(int row, int col, short value) {
		array[row][col] = (long)value;

	}

	public byte[][] toByteArray() {
		byte[][] _array = new byte[nRows][nCols];
		for (int j = 0; j < nCols; j++) {
			for (int i = 0; i < nRows; i++) {		
				_array[i][j] = (byte)array[i][j];
			}
		}
		return _array;
	}

	public double[][] toDoubleArray() {
		double[][] _array = new double[nRows][nCols];
		for (int j = 0; j < nCols; j++) {
			for (int i = 0; i < nRows; i++) {		
				_array[i][j] = (double)array[i][j];
			}
		}
		return _array;
	}

	public float[][] toFloatArray() {
		float[][] _array = new float[nRows][nCols];
		for (int j = 0; j < nCols; j++) {
			for (int i = 0; i < nRows; i++) {		
				_array[i][j] = (float)array[i][j];
			}
		}
		return _array;
	}

	public int[][] toIntegerArray() {
		int[][] _array = new int[nRows][nCols];
		for (int j = 0; j < nCols; j++) {
			for (int i = 0; i < nRows; i++) {		
				_array[i][j] = (int)array[i][j];
			}
		}
		return _array;
	}

	public long[][] toLongArray() {
		long[][] _array = new long[nRows][nCols];
		for (int j = 0; j < nCols; j++) {
			for (int i = 0; i < nRows; i++) {		
				_array[i][j] = (long)array[i][j];
			}
		}
		return _array;
	}

	public short[][] toShortArray() {
		short[][] _array = new short[nRows][nCols];
		for (int j = 0; j < nCols; j++) {
			for (int i = 0; i < nRows; i++) {		
				_array[i][j] = (short)array[i][j];
			}
		}
		return _array;
	}

	/**
	 * Built from toLongArray, so later writes to either list do not reach the other.
	 */
	public Primitive2DList deepCopy() {
		return new PrimitiveLong2DList(toLongArray());
	}
}
