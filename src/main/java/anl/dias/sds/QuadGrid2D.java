package anl.dias.sds;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.util.collections.Primitive2DList;
import anl.util.collections.PrimitiveByte2DList;
import anl.util.collections.PrimitiveDouble2DList;
import anl.util.collections.PrimitiveFloat2DList;
import anl.util.collections.PrimitiveInteger2DList;
import anl.util.collections.PrimitiveLong2DList;
import anl.util.collections.PrimitiveShort2DList;

/**
 * This class represents a rectilinear grid whose
 * column and row coordinates are given by
 * arrays of x and y values.
 *
 * @see anl.dias.sds.QuadEqualGrid2D
 */
public class QuadGrid2D extends Topology {

    private static final long serialVersionUID = 1L;

    /**
     * Vertex coordinates are kept by reference, and the scans below expect each array in ascending
     * order. xvals gives the columns and yvals the rows.
     */
    private double[] xvals;
    private double[] yvals;

    public QuadGrid2D(double[] xvals, double[] yvals) {
        this.xvals = xvals;
        this.yvals = yvals;
    }

    /**
     * This method retrieves the data at a given index into the data.
     * @param data The data
     * @param index The index
     * @return The value at the index within the data.
     */
    public Object dataAtIndex(Object data, Object index) {
	// Null data passes the cast and then fails on get with NullPointerException, not
	// IllegalArgumentException.
	Cart2DLocation idx = (Cart2DLocation)index;
	try {
	    return ((Primitive2DList)data).get(idx.getYInteger(), idx.getXInteger());
	} catch ( ClassCastException e ) {
	    try {
		return ((Object[][])data)[idx.getYInteger()][idx.getXInteger()];
	    } catch ( ClassCastException ex ) {
		throw new IllegalArgumentException("data is of the wrong form: it should be either a Primitive2DList or Object[][]");
	    }
	}
    }

    /**
     * Return the nearest grid index to the given location.
     * @param loc The location which we want to map
     * @return The nearest index.
     */
    public Object nearestIndexToLocation(Location loc) {
	double x, y;
	boolean isCartesian = loc instanceof CartLocation;
	if ( isCartesian ) {
	    CartLocation cloc = (CartLocation)loc;
	    x = cloc.getXDouble();
	    y = cloc.getYDouble();
	} else {
	    GeoLocation cloc = (GeoLocation)loc;
	    x = cloc.getLon();
	    y = cloc.getLat();
	}

	// find the first vertex in the grid that is not below the given x and y,
	// then step back if the previous vertex is nearer.
	int xi;
	// Values past the last vertex clamp to it, and a tie keeps the higher index. With xvals {0,
	// 10, 20}, x = 4 gives 0, x = 5 gives 1 and x = 25 gives 2. An empty array gives -1.
	for ( xi = 0; xi < xvals.length && xvals[xi] < x; xi++ );
	if ( xi == xvals.length ) xi--;
	// change the ceiling-ness of this computation to reflect it's nearest-ness.
	if ( xi > 0 && xi < xvals.length && (xvals[xi] - x > x - xvals[xi-1]) )
	    xi--;

	int yi;
	for ( yi = 0; yi < yvals.length && yvals[yi] < y; yi++ );
	if ( yi == yvals.length ) yi--;
	if ( yi > 0 && yi < yvals.length && (yvals[yi] - y > y - yvals[yi-1]) )
	    yi--;
        return Location.newCartLocation(xi, yi);
    }

    public Object parameterData(Class dataType) {
	int numCols = xvals.length;
	int numRows = yvals.length;
	if ( dataType == float.class ) 
	    return new PrimitiveFloat2DList(numRows, numCols);
	if ( dataType == double.class ) 
	    return new PrimitiveDouble2DList(numRows, numCols);
	if ( dataType == byte.class ) 
	    return new PrimitiveByte2DList(numRows, numCols);
	if ( dataType == int.class ) 
	    return new PrimitiveInteger2DList(numRows, numCols);
	if ( dataType == short.class ) 
	    return new PrimitiveShort2DList(numRows, numCols);
	if ( dataType == long.class ) 
	    return new PrimitiveLong2DList(numRows, numCols);
	return parameterData(dataType, numRows, numCols);
    }

    /**
     * If the passed-in location is not within any cell, then return null
     *
     * @param loc The location to test
     * @param data The data
     * @return An array holding the four corner values of the cell containing the location and the two opposite corners of that cell.
     */
    Object[] valuesAndCellContaining(Location loc, Object data) {
	double xval, yval;
	boolean isCartesian = loc instanceof CartLocation;
	if ( isCartesian ) {
	    CartLocation cloc = (CartLocation)loc;
	    xval = cloc.getXDouble();
	    yval = cloc.getYDouble();
	} else {
	    GeoLocation cloc = (GeoLocation)loc;
	    xval = cloc.getLon();
	    yval = cloc.getLat();
	}
	int x, y;
	// x ends on the vertex below xval. A value at the first vertex maps to cell 0, one below it
	// leaves x at -1, and one above the last leaves x at xvals.length, which the box test rejects.
	for ( x = 0; x < xvals.length && xvals[x] < xval; x++ );
	if ( x < xvals.length && xvals[x] >= xval && (x != 0 || xvals[x] > xval) ) x--;
	for ( y = 0; y < yvals.length && yvals[y] < yval; y++ );
	if ( y < yvals.length && yvals[y] >= yval && (y != 0 || yvals[y] > yval) ) y--;
	
	Primitive2DList theData = (Primitive2DList)data;
	if ( !Location.newCartLocation(x, y).inBox2D(0, 0, xvals.length-1, yvals.length - 1, 0.0) )
	    return null;
	// Values are read row first, as parameterData lays them out; the corners come as (x, y),
	// (x + 1, y), (x, y + 1), (x + 1, y + 1), the order BilinearInterpolator reads.
	double[] vals = new double[4];
	vals[0] = theData.getDouble(y, x);
	vals[1] = theData.getDouble(y, x+1);
	vals[2] = theData.getDouble(y+1, x);
	vals[3] = theData.getDouble(y+1, x+1);
	
	Location[] gridBox = new Location[2];
	if ( isCartesian ) {
	    gridBox[0] = Location.newCartLocation(xvals[x], yvals[y]);
	    gridBox[1] = Location.newCartLocation(xvals[x+1], yvals[y+1]);
	} else {
	    gridBox[0] = Location.newGeoLocation(yvals[y], xvals[x]);
	    gridBox[1] = Location.newGeoLocation(yvals[y+1], xvals[x+1]);
	}
	Object[] result = new Object[2];
	result[0] = vals;
	result[1] = gridBox;
	return result;
    }

    protected boolean equals0(Topology other) {
	if ( !(other instanceof QuadGrid2D) ) return false;
	QuadGrid2D that = (QuadGrid2D)other;
	// Shared arrays match at once. Otherwise the lengths and then every value must match.
	if ( this.yvals == that.yvals && this.xvals == that.xvals ) return true;
	if ( (this.yvals.length != that.yvals.length) || (this.xvals.length != that.xvals.length ) ) return false;
	for ( int i = 0; i < this.yvals.length; i++ )
	    if ( this.yvals[i] != that.yvals[i] ) return false;
	for ( int i = 0; i < this.xvals.length; i++ )
	    if ( this.xvals[i] != that.xvals[i] ) return false;
	return true;
    }

    protected int hashCode0() {
	return 0;
    }
}
