/*
 * Holds a grid of short values behind typed getters and setters that convert each cell with Java
 * primitive casts. The array constructor keeps the caller's array itself, so writes are shared
 * with it, while the size constructor allocates a zero-filled grid. The array exports and deepCopy
 * build new nRows by nCols arrays that share no storage with this list.
 */
package anl.util.collections;

public class PrimitiveShort2DList extends Primitive2DList {

	private static final long serialVersionUID = 1L;

	private short[][] array;

	public PrimitiveShort2DList(short[][] array) {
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

	public PrimitiveShort2DList(int nRows, int nCols) {
		super();
		this.nCols = nCols;
		this.nRows = nRows;
		array = new short[nRows][nCols];
	}

	public Object get(int row, int col) {
		return 	new Short(array[row][col]);
	}

	/**
	 * Narrowing keeps the low 8 bits, so a stored 200 reads as -56.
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
		
		return short.class;
	}

	public short getShort(int row, int col) {
		return (short)array[row][col];
	}

	public void set(int row, int col, byte value) {
		array[row][col] = value;

	}

	/**
	 * Goes through int first: the fraction is dropped and values past the int range clamp, then
	 * the low 16 bits are kept, so 70000.7 stores 4464 and 1e10 stores -1.
	 */
	public void set(int row, int col, double value) {
		array[row][col] = (short)(int)value;
	}

	public void set(int row, int col, float value) {
		array[row][col] = (short)(int)value;

	}

	/**
	 * Keeps the low 16 bits, so 40000 stores -25536.
	 */
	public void set(int row, int col, int value) {
		array[row][col] = (short)value;

	}

	/**
	 * Both casts keep low bits, so the result is the long's low 16 bits.
	 */
	public void set(int row, int col, long value) {
		array[row][col] = (short)(int)value;

	}

	public void set(int row, int col, short value) {
		array[row][col] = (short)value;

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
	 * Built from toShortArray, so later writes to either list do not reach the other.
	 */
	public Primitive2DList deepCopy() {
		return new PrimitiveShort2DList(toShortArray());
	}
}
