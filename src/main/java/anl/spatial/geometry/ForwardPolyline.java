/*
 * Presents a polyline in its stored point order, as one direction of the DirectionalPolyline
 * wrapper. Each accessor hands straight through to the polyline held by the superclass: first
 * point, last point, point list, iterator and debug output, which is printed with the forward flag
 * set.
 */
package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

class ForwardPolyline extends DirectionalPolyline {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     */
    protected ForwardPolyline() {
    }

    /**
     * Constructor.
     *
     */
    ForwardPolyline( Polyline polyline ) {
        super( polyline );
    }

    /**
     * Start point
     *
     */
    Location first() {
        return getPolyline().first();
    }

    /**
     * Iterator for points
     *
     */
    Iterator iterator() {
        return getPolyline().pointsIterator();
    }

    /**
     * End point
     *
     */
    Location last() {
        return getPolyline().last();
    }

    /**
     * List of Location points...
     *
     */
    List points() {
        return getPolyline().points();
    }

    /**
     * Prints debug data of the underlying polyline in forward direction.
     *
     */
    void printDebugData( PrintStream stream ) {
        getPolyline().printDebugData( stream, true );
    }

    public DirectionalPolyline transform( CoordinateSystem fromCoordSys,
                                          CoordinateSystem toCoordSys ) {
        // The transformed result is cast back to Polyline and wrapped in a new ForwardPolyline, so
        // the copy keeps its forward direction while this instance stays unchanged.
        return new ForwardPolyline( (Polyline) getPolyline().transform( fromCoordSys, toCoordSys ) );
    }
}
