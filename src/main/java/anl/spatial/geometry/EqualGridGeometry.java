package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.Geo2DLocation;
import anl.spatial.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A regular grid geometry. A grid geom is defined by a base point
 * where (0,0) is located (i.e. its "bottom left" corner if you
 * are looking at a map), a cell width and cell height....
 *
 * 
 */
public class EqualGridGeometry extends GridGeometry {
    private static final long serialVersionUID = 1L;
    /**
     * Base corner of cell (0,0). Whether it is geocentric decides, in every method, if offsets are
     * read as latitude/longitude or as x/y.
     */
    private final Location point;
    private final double cellWidth;
    private final double cellHeight;

    /**
     * Make a new grid geometry
     *
     */
    public EqualGridGeometry( int _numRows, int _numColumns, Location zeroZeroCell,
                              double _cellWidth, double _cellHeight ) {
        // Rows run along y or latitude in steps of cellHeight; columns run along x or longitude in
        // steps of cellWidth.
        super( _numRows, _numColumns );
        point = zeroZeroCell;
        cellWidth = _cellWidth;
        cellHeight = _cellHeight;
    }

    /**
     * Copy constructor. The base point goes through copy() rather than being shared, and a null
     * base point stays null.
     */
    public EqualGridGeometry( EqualGridGeometry g ) {
        super( g );
        if( g.point != null ) {
            point = g.point.copy();
        }
        else {
            point = null;
        }
        cellWidth = g.cellWidth;
        cellHeight = g.cellHeight;
    }

    /**
     * Returns the indices for the shape (as a list of "GridIndex" objects in
     * counter clockwise order) starting with the min row/column value...
     * null is returned if this shape is not in here or can't be handled
     */
    public List cellIndices( Location loc ) {
        double dx;
        double dy;

        // The location passed in must be the same kind as the base point (Geo2DLocation or
        // Cart2DLocation), or the cast throws ClassCastException.
        if( point.isGeocentric() ) {
            dx = ((Geo2DLocation) loc).getLon() - ((Geo2DLocation) point).getLon();
            dy = ((Geo2DLocation) loc).getLat() - ((Geo2DLocation) point).getLat();
        }
        else {
            dx = ((Cart2DLocation) loc).getXDouble() - ((Cart2DLocation) point).getXDouble();
            dy = ((Cart2DLocation) loc).getYDouble() - ((Cart2DLocation) point).getYDouble();
        }
        // Fractional cell coordinates. With base latitude 10, location latitude 12.5 and
        // cellHeight 0.5, row is 5.0. Cell sizes must be nonzero.
        double row = dy / cellHeight;
        double col = dx / cellWidth;

        // make sure row/col is within bounds!
        if( (row < 0) || (row >= getNumRows()) || (col < 0) || (col >= getNumColumns()) ) {
            // could have been slightly roundoff error
            if (!containsLocation(loc)) {
                return null;
            }

            // Clamping happens only after containsLocation accepts the point, so only values just
            // off the edge are pulled in. For example, -1e-12 becomes 0.
            row = Math.max( 0, row );
            row = Math.min( row, getNumRows() - 1 );
            col = Math.max( 0, col );
            col = Math.min( col, getNumColumns() - 1 );
        }
        // Flooring picks the cell whose lower corner is at or below the location. Row 2.5 and
        // column 3.7 give corner (2, 3).
        int irow = (int) Math.floor( row );
        if( row == (getNumRows() - 1) ) {
            row -= 1.0;
        }
        int icol = (int) Math.floor( col );
        if( col == (getNumColumns() - 1) ) {
            col -= 1.0;
        }

        // The four corner indices go counter clockwise from the lower-left corner: (r,c), (r,c+1),
        // (r+1,c+1), (r+1,c). With a row clamped to getNumRows() - 1, r+1 equals getNumRows().
        // These are corner indices, not cell indices.
        ArrayList l = new ArrayList();
        l.add( new GridIndex( irow, icol ) );
        l.add( new GridIndex( irow, icol + 1 ) );
        l.add( new GridIndex( irow + 1, icol + 1 ) );
        l.add( new GridIndex( irow + 1, icol ) );
        return l;
    }

    /**
     * Returns the closed polygon that defines a grid cell (containing the given location) ... or null if not in this geom
     *
     */
    public Polygon cellPolygon( Location loc ) {
        // Locations outside the grid give null here too.
        List l = cellIndices( loc );
        if (l == null) return null;

        Location[] pts = new Location[l.size()];
        int idx = 0;
        for( Iterator i = l.iterator(); i.hasNext(); idx++ ) {
            GridIndex gidx = (GridIndex) i.next();
            // Each corner is the base point offset by row * cellHeight in latitude (y) and
            // column * cellWidth in longitude (x), as query(int, int) does.
            if( point.isGeocentric() ) {
                pts[idx] = point.add( Location.newGeoLocation( gidx.row * cellHeight,
                        gidx.column * cellWidth ) );
            }
            else {
                pts[idx] = point.add( Location.newCartLocation( gidx.column * cellWidth,
                        gidx.row * cellHeight ) );
            }
        }
        // The four corners are wrapped as a single ring.
        return new PackedPolygon( new Object[] { pts } );
    }

    /**
     * Returns the cell height
     *
     */
    public double getCellHeight() {
        return cellHeight;
    }

    /**
     * Returns the cell width
     *
     */
    public double getCellWidth() {
        return cellWidth;
    }

    /**
     * Returns the (0, 0) point (bottom left corner of the grid geometry)
     *
     */
    public Location getPoint() {
        return point;
    }

    /**
     * Returns a "new" perimeter polygon list.
     *
     * @return a list (of Location objects) defining the outer perimeter of the grid
     */
    public List perimeterPolygonList() {
        // Walks the outline counter clockwise: right across the columns, up the rows, back left,
        // then down. The result holds 2 * (rows + columns) + 1 locations and ends where it
        // started. A 2x3 grid gives 11.
        ArrayList l = new ArrayList();
        Location delta;
        if( point.isGeocentric() ) {
            delta = Location.newGeoLocation( 0, cellWidth );
        }
        else {
            delta = Location.newCartLocation( cellWidth, 0 );
        }
        // The walk starts from a copy of the base point.
        Location loc = point.copy();
        l.add( loc );
        for( int i = 0; i < getNumColumns(); i++ ) {
            l.add( (loc = loc.add( delta )) );
        }
        if( point.isGeocentric() ) {
            delta = Location.newGeoLocation( cellHeight, 0 );
        }
        else {
            delta = Location.newCartLocation( 0, cellHeight );
        }
        for( int i = 0; i < getNumRows(); i++ ) {
            l.add( (loc = loc.add( delta )) );
        }
        if( point.isGeocentric() ) {
            delta = Location.newGeoLocation( 0, -cellWidth );
        }
        else {
            delta = Location.newCartLocation( -cellWidth, 0 );
        }
        for( int i = 0; i < getNumColumns(); i++ ) {
            l.add( (loc = loc.add( delta )) );
        }
        if( point.isGeocentric() ) {
            delta = Location.newGeoLocation( -cellHeight, 0 );
        }
        else {
            delta = Location.newCartLocation( 0, -cellHeight );
        }
        for( int i = 0; i < getNumRows(); i++ ) {
            l.add( (loc = loc.add( delta )) );
        }
        return l;
    }

    /**
     * Returns the center locations for the grid (the array size is getNumRows() * getNumColumns())
     * The array entries are in row major order
     * Note it is probably better practice to use the "query" method (or for really high count, a ListIterator)
     *
     */
    public Location[] pointsArray() {
        // Row-major layout: the entry for (row, col) is at row * getNumColumns() + col. With 3
        // columns, row 1 col 2 is at index 5.
        Location[] locs = new Location[getNumRows() * getNumColumns()];
        int i = 0;
        Location deltaCol;
        if( point.isGeocentric() ) {
            deltaCol = Location.newGeoLocation( 0, cellWidth );
        }
        else {
            deltaCol = Location.newCartLocation( cellWidth, 0 );
        }
        for( int row = 0; row < getNumRows(); row++ ) {
            Location deltaRow;
            if( point.isGeocentric() ) {
                deltaRow = Location.newGeoLocation( cellHeight * row, 0 );
            }
            else {
                deltaRow = Location.newCartLocation( 0, cellHeight * row );
            }
            // Each row starts again from the base point plus a row offset, so column steps do not
            // carry over from one row to the next.
            Location loc = point.add( deltaRow ); // new row
            for( int col = 0; col < getNumColumns(); col++ ) {
                locs[i] = loc;
                loc = loc.add( deltaCol );
                i += 1;
            }
        }
        return locs;
    }

    /**
     * Returns the location for the center of the cell (or the given row/column
     *
     */
    public Location query( int row, int col ) {
        // Both indices must lie in [0, count - 1]. Anything else throws before any location is
        // built.
        if( (row < 0) || (row >= getNumRows()) ) {
            throw new IllegalArgumentException( "row out of bounds" );
        }
        if( (col < 0) || (col >= getNumColumns()) ) {
            throw new IllegalArgumentException( "column out of bounds" );
        }

        Location delta;
        if( point.isGeocentric() ) {
            // The offset is (row * cellHeight, col * cellWidth) from the base point. Row 2, column
            // 3 with cells of size 0.5 gives (1.0, 1.5).
            delta = Location.newGeoLocation( row * cellHeight, col * cellWidth );
        }
        else {
            delta = Location.newCartLocation( col * cellWidth, row * cellHeight );
        }
        return point.add( delta );
    }

    /**
     * Returns the row/column for the cell location given... null if out of bounds...
     *
     */
    public GridIndex query( Location loc ) {
        double dx;
        double dy;

        if( point.isGeocentric() ) {
            dx = ((Geo2DLocation) loc).getLon() - ((Geo2DLocation) point).getLon();
            dy = ((Geo2DLocation) loc).getLat() - ((Geo2DLocation) point).getLat();
        }
        else {
            dx = ((Cart2DLocation) loc).getXDouble() - ((Cart2DLocation) point).getXDouble();
            dy = ((Cart2DLocation) loc).getYDouble() - ((Cart2DLocation) point).getYDouble();
        }
        // Same offset-to-index mapping as cellIndices, including the same casts on the location
        // kind.
        double row = dy / cellHeight;
        double col = dx / cellWidth;

        // make sure row/col is within bounds!
        if( (row < 0) || (row >= getNumRows()) || (col < 0) || (col >= getNumColumns()) ) {
            // could have been slightly roundoff error
            if (!containsLocation(loc)) {
                return null;
            }
            // The clamp is applied only to locations that containsLocation accepts.
            if (row < 0) row = 0;
            if (col < 0) col = 0;
            if (row >= getNumRows()) row = getNumRows() - 1;
            if (col >= getNumColumns()) col = getNumColumns() - 1;
        }
        // Rounds to the nearest index, where cellIndices floors. Row 2.6 gives 3 here but 2 there.
        // A rounded index past the last row or column is held at that last index.
        return new GridIndex( (int) Math.min( Math.round( row ), getNumRows() - 1 ),
                (int) Math.min( Math.round( col ), getNumColumns() - 1 ) );
    }

    /**
     * Transform the geometry from one coordinate system to another
     *
     */
    public Geometry transform( CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys ) {
        // Only the base point is transformed. The row and column counts and the cell sizes are
        // copied unchanged.
        Location newLocation = toCoordSys.transform( point, fromCoordSys );
        EqualGridGeometry newGrid =
                new EqualGridGeometry( getNumRows(), getNumColumns(),
                        newLocation, cellWidth, cellHeight );
        return newGrid;
    }

    // ***************************** EDIT STUFF ********************************************************

    public boolean isEditable() {
        // Grids are never editable. Every edit hook below reports failure or returns null.
        return false;
    }

    protected boolean applyEdit0( Geometry geom ) {
        return false;
    }

    public boolean applyEditSnapshot( Object snapshot ) {
        return false;
    }

    public boolean canEditGeometry( int type ) {
        return false;
    }

    public boolean editGeometry( EditData data, CoordinateSystem coordSys ) {
        return false;
    }

    public Object generateEditSnapshot() {
        return null;
    }

    public boolean equals( Object obj ) {
        if( this == obj ) {
            return true;
        }
        if( !(obj instanceof EqualGridGeometry) ) {
            return false;
        }
        EqualGridGeometry that = (EqualGridGeometry) obj;
        // Cell sizes are compared exactly as doubles. The base point must be non-null, or
        // point.equals throws.
        if( super.equals( that ) && point.equals( that.point ) &&
                (cellWidth == that.cellWidth) && (cellHeight == that.cellHeight) ) {
            return true;
        }
        else {
            return false;
        }
    }

    public int hashCode() {
        int phc;
        if (point instanceof CartLocation) {
            phc = (int) ((((Cart2DLocation) point).getXDouble() * 1000) +
                         (((Cart2DLocation) point).getXDouble() * 1000));
        } else {
            phc = (int) ((((Geo2DLocation) point).getLat() * 1000) + (((Geo2DLocation) point).getLon() * 1000));
        }
        // Combines the grid hash, the base coordinates scaled by 1000 and the cell sizes, each
        // truncated to int.
        return super.hashCode() + phc + ((int) cellWidth * 1000) + ((int) cellHeight * 1000);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append( super.toString() ).append( " BP: " ).append( point ).
                append( " cellWidth: " ).append( cellWidth ).append( " cellHeight: " ).append( cellHeight );
        return sb.toString();
    }

    public Geometry deepCopy() {
        // Goes through the copy constructor, so the copy gets its own base point from copy().
        return new EqualGridGeometry( this );
    }

}
