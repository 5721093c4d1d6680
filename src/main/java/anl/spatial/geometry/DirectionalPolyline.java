package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;
import anl.util.system.ReadOnlyIterator;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Polyline which has a specified direction. Useful for creating
 * arrays of polylines which can be placed in forward and backward
 * directions.
 */
abstract class DirectionalPolyline implements Serializable {
	private static final long serialVersionUID = 1L;

    /**
     * Stays null when the no-arg constructor is used. length(), numPoints() and getPolyline() then
     * fail or return null.
     */
    private Polyline polyline;
    protected DirectionalPolyline()
    {
    } 
    DirectionalPolyline(Polyline line)
    {
        polyline = line;
    }
    /**
     * Returns the first location in the line.
     */
    abstract Location first();
    abstract Iterator iterator();
    /**
     * Returns the last location in the line.
     */
    abstract Location last();
    /**
     * Length and point count come from the wrapped line and are the same in either direction.
     */
    double length()
    {
        return polyline.length();
    }
    /**
     * Returns the number of points along the line.
     */
    int numPoints()
    {
        return polyline.numPoints();
    }
    /**
     * Returns a copy of the set of points which make up
     * this line.
     */
    abstract List points();
    /**
     * Returns a read-only iterator over the points of this line.
     * The resultant iterator cannot modify the collection.
     */
    Iterator pointsIterator()
    {
        // Calls points() each time, so every iterator is built over a freshly produced list.
        return new ReadOnlyIterator(points().iterator(), "");
    }
    
    /**
     * Prints out the points of the line.
     */
    abstract void printDebugData(PrintStream str);
    /**
	 * Converts the line to another coordinate system.
	 * @param fromCoordSys The coordinate system to transform from.
	 * @param toCoordSys The coordinate system to transform too.
	 * @return A new directional line in the second coordinate system will
	 * be returned.
	 */
	public abstract DirectionalPolyline transform(
		CoordinateSystem fromCoordSys,
		CoordinateSystem toCoordSys);
        
    /**
     * Returns the wrapped line without its direction, so subclasses decide the traversal order.
     */
    protected Polyline getPolyline()
    {
        return polyline;
    }
}
