package anl.dias.sds;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.Geo2DLocation;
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
 * The simplest topology... 
 * This class represents a grid that is
 * equally spaced in both X and Y dimensions.
 * <p/>
 * The base point may be a Cartesian location or a Geographic (lat/lon) location.
 * For Geographic grids the deltas are in degrees, X being longitude and Y latitude,
 * so rows have a different physical spacing than columns.
 *
 * @see anl.dias.sds.QuadGrid2D
 */
public class QuadEqualGrid2D extends Topology {

    private static final long serialVersionUID = 1L;

    /**
     * Bounds of the grid's vertices in the base point's coordinates. getBBox orders them so that
     * left <= right and bottom <= top, even when a delta is negative.
     */
    public class GridBBox{
        private double top;
        private double bottom;
        private double left;
        private double right;

        GridBBox(double top, double bottom, double left, double right) {
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
        }

        public double getBottom() {
            return bottom;
        }

        public double getLeft() {
            return left;
        }

        public double getRight() {
            return right;
        }

        public double getTop() {
            return top;
        }
    }

    private Location basePoint;
    private double deltaX, deltaY;
    private int numCols, numRows;

    /**
     * A delta that is not Cartesian is cast to GeoLocation, with longitude becoming X and latitude
     * becoming Y. A delta of any other kind throws ClassCastException.
     */
    public QuadEqualGrid2D(Location basePoint, Location gridDelta, int numCols, int numRows) {
        this.basePoint = basePoint;
        if ( gridDelta instanceof CartLocation ) {
            this.deltaX = ((CartLocation)gridDelta).getXDouble();
            this.deltaY = ((CartLocation)gridDelta).getYDouble();
        } else {
            this.deltaX = ((GeoLocation)gridDelta).getLon();
            this.deltaY = ((GeoLocation)gridDelta).getLat();
        }
        
        this.numCols = numCols;
        this.numRows = numRows;
    }

    public QuadEqualGrid2D(Location basePoint, double deltaX, double deltaY, int numCols, int numRows) {
        this.basePoint = basePoint;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.numCols = numCols;
        this.numRows = numRows;
    }

    /**
     * This method retrieves the data at a given index into the data.
     * @param data The data
     * @param index The index
     * @return The value at the index within the data.
     */
    public Object dataAtIndex(Object data, Object index) {
	// The index is (column, row). Primitive2DList and Object[][] take it row first, as
	// parameterData lays them out. Flat arrays are row-major, so with 10 columns the index (3, 2)
	// reads element 2 * 10 + 3 = 23.
	Cart2DLocation idx = (Cart2DLocation)index;
	if ( data instanceof Primitive2DList )
	    return ((Primitive2DList)data).get(idx.getYInteger(), idx.getXInteger());
	if ( data instanceof Object[][] )
	    return ((Object[][])data)[idx.getYInteger()][idx.getXInteger()];
	if ( data instanceof Object[] )
	    return (((Object[])data)[idx.getYInteger() * numCols + idx.getXInteger()]);
	if ( data instanceof float[] )
	    return new Float(((float[])data)[idx.getYInteger() * numCols + idx.getXInteger()]);
	throw new IllegalArgumentException("data is of the wrong form: it should be either a Primitive2DList or Object[][]");
    }


    public Location getBasePoint() {
        return basePoint;
    }

    /**
     * The kind of delta follows the base point, not the delta given to the constructor. For
     * Geographic grids deltaY is the latitude and deltaX is the longitude.
     */
    public Location getGridDelta() {
	if ( basePoint instanceof CartLocation )
	    return Location.newCartLocation(deltaX, deltaY);
	return Location.newGeoLocation(deltaY, deltaX);
    }

    public int getNumCols() {
        return numCols;
    }

    public int getNumRows() {
        return numRows;
    }

    /**
     * Return the nearest grid index to the given location.
     * @param loc The location which we want to map
     * @return The nearest index.
     */
    public Object nearestIndexToLocation(Location loc) {
	Location cGridDelta, cLoc, cBasePoint;
	boolean isCart = loc instanceof CartLocation;
	Location oneCell = null;
	if ( isCart ) { 
	    cGridDelta = getGridDelta();
	    cLoc = loc;
	    cBasePoint = basePoint;
	} else {
	    GeoLocation ggd = (GeoLocation)getGridDelta();
	    cGridDelta = Location.newCartLocation(ggd.getLon(), ggd.getLat());
	    cLoc = Location.newCartLocation(((GeoLocation)loc).getLon(), ((GeoLocation)loc).getLat());
	    cBasePoint = Location.newCartLocation(((GeoLocation)basePoint).getLon(), ((GeoLocation)basePoint).getLat());
	    Location oppositeCorner = cBasePoint.add(Location.newCartLocation(getNumCols()-1, getNumRows()-1).multiply(cGridDelta));
	    // When the last column lies past 180 degrees, longitudes are taken in [0, 360), so -170
	    // becomes 190. cLoc is the copy built above, so the caller's location keeps its value.
	    if ( ((CartLocation)oppositeCorner).getXDouble() > 180 ) {
		double dx = ((CartLocation)cLoc).getXDouble();
		while ( dx < 0 ) dx += 360;
		while ( dx >= 360 ) dx -= 360;
		((Cart2DLocation)cLoc).setX(dx);
	    }
	}

	// This is the offset from the base point measured in cells. Its integer parts name the cell
	// whose four corners are tried below.
	CartLocation cRes = (CartLocation)cLoc.subtract(cBasePoint).divide(cGridDelta);
	int x = cRes.getXInteger();
	int y = cRes.getYInteger();
	cRes = Location.newCartLocation(x, y);
	// find the value that is closest to the given value;
	oneCell = Location.newCartLocation(1, 1);
	double min = Double.MAX_VALUE;
	int rv = 0;
	// A tie keeps the earlier offset because of the strict <. The result is not clamped, so a
	// point off the grid can give an index below 0 or past the last column or row.
	Location[] offsets = new Location[4];
	offsets[0] = Location.newCartLocation(0, 0);
	offsets[1] = Location.newCartLocation(0, 1);
	offsets[2] = Location.newCartLocation(1, 0);
	offsets[3] = Location.newCartLocation(1, 1);
	for ( int i = 0; i < 4; i++ ) {
	    Location pt = cRes.add(offsets[i]).multiply(cGridDelta).add(cBasePoint).subtract(cLoc);
	    double dist;
	    if ( (dist = pt.squareOfDistance()) < min ) {
		min = dist;
		rv = i;
	    }
	}

        return cRes.add(offsets[rv]);
    }

    public Object parameterData(Class dataType) {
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
     * @param data The data
     * @param location The location to test
     * @return An array holding the four corner values of the cell containing the location and the two opposite corners of that cell.
     */
    Object[] valuesAndCellContaining(Location location, Object data) {
	Location cGridDelta, cLoc, cBasePoint;
	boolean isCart = location instanceof CartLocation;
	Location oneCell = null;
	if ( isCart ) { 
	    cGridDelta = getGridDelta();
	    cLoc = location;
	    cBasePoint = basePoint;
	} else {
	    GeoLocation ggd = (GeoLocation)getGridDelta();
	    cGridDelta = Location.newCartLocation(ggd.getLon(), ggd.getLat());
	    cLoc = Location.newCartLocation(((GeoLocation)location).getLon(), ((GeoLocation)location).getLat());
	    cBasePoint = Location.newCartLocation(((GeoLocation)basePoint).getLon(), ((GeoLocation)basePoint).getLat());
	    Location oppositeCorner = cBasePoint.add(Location.newCartLocation(getNumCols()-1, getNumRows()-1).multiply(cGridDelta));
	    if ( ((CartLocation)oppositeCorner).getXDouble() > 180 ) {
		double dx = ((CartLocation)cLoc).getXDouble();
		while ( dx < 0 ) dx += 360;
		while ( dx >= 360 ) dx -= 360;
		((Cart2DLocation)cLoc).setX(dx);
	    }
	}

	CartLocation cRes = (CartLocation)cLoc.subtract(cBasePoint).divide(cGridDelta);
	int x = (int)Math.floor(cRes.getXDouble());
	int y = (int)Math.floor(cRes.getYDouble());
	// A location on the last grid line belongs to the last cell.
	if ( x == numCols - 1 && cRes.getXDouble() == x ) x--;
	if ( y == numRows - 1 && cRes.getYDouble() == y ) y--;
	cRes = Location.newCartLocation(x, y);
	oneCell = Location.newCartLocation(1, 1);
	// The far corner (x + 1, y + 1) must also be a vertex, which is why the box ends at numCols -
	// 2 and numRows - 2. With 5 columns, x runs from 0 to 3.
	if ( !cRes.inBox2D(0, 0, numCols - 2, numRows - 2, 0.0) )
	    return null;;
	// The corners come in the order BilinearInterpolator reads: bottom left (x, y), bottom right
	// (x + 1, y), top left (x, y + 1), top right (x + 1, y + 1).
	double[] vals = new double[4];
	if ( data instanceof Primitive2DList ) {
	    // Primitive2DList is indexed [row][column].
	    Primitive2DList theData = (Primitive2DList)data;
	    vals[0] = theData.getDouble(y, x);
	    vals[1] = theData.getDouble(y, x+1);
	    vals[2] = theData.getDouble(y+1, x);
	    vals[3] = theData.getDouble(y+1, x+1);
	} else {
	    // can assume float
	    float[] theData = (float[])data;
	    vals[0] = theData[y * numCols + x];
	    vals[1] = theData[y * numCols + x + 1];
	    vals[2] = theData[(y+1) * numCols + x];
	    vals[3] = theData[(y + 1) * numCols + x + 1];
	}
	
	// These are the lower-index corner and the opposite corner in world units, turned back into
	// latitude Y and longitude X for Geographic input. result[0] gets the values and result[1]
	// gets these corners.
	Location[] gridBox = new Location[2];
	gridBox[0] = cBasePoint.add(cGridDelta.multiply(cRes));
	gridBox[1] = cBasePoint.add(cGridDelta.multiply(cRes.add(oneCell)));
	if ( !isCart ) {
	    gridBox[0] = Location.newGeoLocation(((CartLocation)gridBox[0]).getYDouble(), ((CartLocation)gridBox[0]).getXDouble());
	    gridBox[1] = Location.newGeoLocation(((CartLocation)gridBox[1]).getYDouble(), ((CartLocation)gridBox[1]).getXDouble());
	}
	Object[] result = new Object[2];
	result[0] = vals;
	result[1] = gridBox;
	return result;
    }

    public double getDeltaX() {
        return deltaX;
    }

    public double getDeltaY() {
        return deltaY;
    }

    /**
     * Set the base coordinates
     * @param newBasePoint The in-world coordinates (if in world cartesian coordinates, west-to-east is positive X, south-to-north is positive Y, if in GeoLocations, latitudinal is positive Y, and longitude is positive X).
     */
    public void setBasePoint(Location newBasePoint) {
        // The base point's kind decides whether getGridDelta and getBBox treat the grid as
        // Cartesian or Geographic. The deltas are not converted.
        this.basePoint = newBasePoint;
    }

    /**
     * Not supported: the grid delta is fixed at construction.
     *
     * @param newGridDelta The increment in world coordinates for one step in each grid direction.
     * @throws UnsupportedOperationException always
     */
    public void setGridDelta(Location newGridDelta) {
	throw new UnsupportedOperationException();
    }

    /**
     * Set the number of columns
     * @param newNumCols The new numCols value
     */
    public void setNumCols(int newNumCols) {
        // numCols is also the row stride for flat arrays, so data laid out for the old count is
        // read at other positions after a change.
        this.numCols = newNumCols;
    }

    /**
     * Set the number of rows
     * @param newNumRows The new numRows value
     */
    public void setNumRows(int newNumRows) {
        this.numRows = newNumRows;
    }

    /**
     * The box runs from the first vertex to the last, not to cell edges. For example, base (10,
     * 20), deltas (0.5, 0.25), 5 columns and 3 rows give the opposite corner (12, 20.5).
     */
    public GridBBox getBBox() {
	boolean isCart = basePoint instanceof CartLocation;
	Location dim = null;
	Location gridDelta = null;
	gridDelta = Location.newCartLocation(deltaX, deltaY);
	dim = Location.newCartLocation(numCols-1, numRows-1);
	Location offset = null;
	if ( isCart ) {
	    offset = dim.multiply(gridDelta);
	} else {
	    // this code is ugly because of the idiosyncracy that the gridDelta
	    // is in cartesian coords when the basePoint is in GeoCoords.
	    Location cOffset = dim.multiply(gridDelta);
	    offset = Location.newGeoLocation(0, 0);
	    ((Geo2DLocation)offset).setLatUnnormalized(((Cart2DLocation)cOffset).getYDouble());
	    ((Geo2DLocation)offset).setLonUnnormalized(((Cart2DLocation)cOffset).getXDouble());
	}
	Location oppositeCorner = basePoint.add(offset);

	double left, bottom, right, top;
	if ( isCart ) {
	    left = ((Cart2DLocation)basePoint).getXDouble();
	    bottom = ((Cart2DLocation)basePoint).getYDouble();
	    right = ((Cart2DLocation)oppositeCorner).getXDouble();
	    top = ((Cart2DLocation)oppositeCorner).getYDouble();
	} else {
	    left = ((Geo2DLocation)basePoint).getLon();
	    bottom = ((Geo2DLocation)basePoint).getLat();
	    right = ((Geo2DLocation)oppositeCorner).getLon();
	    top = ((Geo2DLocation)oppositeCorner).getLat();
	}
	
	if ( deltaX < 0 ) { // lon goes east -> west
	    double tv = left;
	    left = right;
	    right = tv;
	}
	if ( deltaY < 0 ) { // north -> south
	    double tv = top;
	    top = bottom;
	    bottom = tv;
	}
	
	return new GridBBox(top, bottom, left, right);
    }

    protected boolean equals0(Topology other) {
	if ( !(other instanceof QuadEqualGrid2D) ) return false;
	QuadEqualGrid2D that = (QuadEqualGrid2D)other;
	// Deltas are compared with !=, so 0.0 matches -0.0 and a NaN delta never matches a copy.
	if ( !this.basePoint.equals(that.basePoint) ) return false;
	if ( this.deltaX != that.deltaX || this.deltaY != that.deltaY ||
	     this.numCols != that.numCols || this.numRows != that.numRows ) return false;
	return true;
    }

    protected int hashCode0() {
	return 0;
    }
}
