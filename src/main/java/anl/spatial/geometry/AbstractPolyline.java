package anl.spatial.geometry;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Describes a simple polyline object without direction; two points serve to
 * define a line, and additional intermediate points defined additional segments
 * of the line until another end point is specified.
 * 
 */
abstract class AbstractPolyline extends SimpleGeometry implements Polyline {
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor
     */
    protected AbstractPolyline() {
        super();
    }

    /**
     * @return the first point in the polyline
     */
    public abstract Location first();

    /**
     * Checks to see whether a point is contained within the polyline
     * 
     * @param pt
     *            The point being checked
     */
    public boolean containsLocation(Location pt) {
        return (GeometryUtils.pointOnPolyline(pt, points()));
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param polygon
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(AbstractPolygon polygon) {
        return (GeometryUtils.polylineIntersectsPolygon(points(),
                polygon.points()));
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param polyline
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(AbstractPolyline polyline) {
        return (GeometryUtils.polylineIntersectsPolyline(points(), polyline
                .points(), false));
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param ellipse
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(Ellipse ellipse) {
        return ellipse.intersects(this);
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param grid
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(GridGeometry grid) {
        return (GeometryUtils.polylineIntersectsPolygon(points(), grid
                .perimeterPolygonList()));
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param aPoint
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(Point aPoint) {
        return GeometryUtils.pointOnPolyline(aPoint.getPoint(), points());
    }

    /**
     * Returns true since this is a polyline
     * 
     * @return true
     */
    public boolean isPolyline() {
        return (true);
    }

    /**
     * @return the last point of the polyline
     */
    public abstract Location last();

    /**
     * @return the length of the polyline
     */
    public double length() {
        Location curPt;
        Location prevPt = null;
        double len = 0;
        // Sum of distanceTo between consecutive points; no points or one point gives 0. The units
        // are whatever distanceTo returns for the point type.
        Iterator pi = pointsIterator();
        if (pi.hasNext()) {
            prevPt = (Location) pi.next();
        }
        while (pi.hasNext()) {
            curPt = (Location) pi.next();
            // prevPt is non-null here, because the loop only runs after the first point has been
            // read above.
            len += prevPt.distanceTo(curPt);
            prevPt = curPt;
        }
        return len;
    }

    /**
     * Gets the list of points that represent this polyline
     * 
     * @return list of points representative of the polyline
     */
    public abstract List points();

    /**
     * Built afresh on every call; unlike AbstractPolygon, nothing is cached. The array type
     * follows the first point, so mixing Cartesian and geographic points raises
     * ArrayStoreException. Fewer than two points give an empty array.
     */
    public Location[] pointsArray() {

        List pts = points();
        if (pts.size() > 1) {
            if (pts.get(0) instanceof CartLocation) {
                return ((Location[]) pts.toArray(new CartLocation[0]));
            } else {
                return ((Location[]) pts.toArray(new GeoLocation[0]));
            }
        } else {
            return new CartLocation[0];
        }
    }

    /**
     * Checks whether a polyline is a point
     * 
     * @return true if the polyline is a point, false if not
     */
    public abstract boolean pointOnLine();

    public abstract void printDebugData(PrintStream str,
            boolean addToleranceCircles);

    /**
     * Checks to see whether this object lies completely within the passed
     * geometry
     * 
     * @param polygon
     *            the passed geometry
     * @return true or false
     */
    public boolean within(AbstractPolygon polygon) {
        return (GeometryUtils.polylineWithinPolygon(points(), polygon.points()));
    }

    /**
     * Checks to see whether this object lies completely within the passed
     * geometry
     * 
     * @param polyline
     *            the passed geometry
     * @return true or false
     */
    public boolean within(AbstractPolyline polyline) {
        return (GeometryUtils.polylineEqualsPolyline(points(), polyline
                .points()));
    }

    /**
     * Checks to see whether this object lies completely within the passed
     * geometry
     * 
     * @param ellipse
     *            the passed geometry
     * @return true or false
     */
    public boolean within(Ellipse ellipse) {
        boolean retval = true;
        // An empty array leaves retval true.
        Location[] ptsArray = pointsArray();

        for (int i = 0; i < ptsArray.length; i++) {
            if (!(ellipse.containsLocation(ptsArray[i]))) {
                retval = false;
                break;
            }
        }
        return retval;
    }

    /**
     * Checks to see whether this object lies completely within the passed
     * geometry
     * 
     * @param grid
     *            the passed geometry
     * @return true or false
     */
    public boolean within(GridGeometry grid) {
        return (GeometryUtils.polylineWithinPolygon(points(), grid
                .perimeterPolygonList()));
    }

    /**
     * Checks to see whether this object lies completely within the passed
     * geometry
     * 
     * @param aPoint
     *            the passed geometry
     * @return true or false
     */
    public boolean within(Point aPoint) {
        return false;
    }

    /**
     * Adds a line to this Polyline in forward direction
     * 
     * @param line
     *            the line to be added
     */
    public abstract void addForwardLine(Polyline line);

    /**
     * Adds points to this Polyline
     * 
     * @param points
     *            The points to be added
     */
    public abstract void addForwardPoints(Location[] points);

    /**
     * Adds points to this Polyline
     * 
     * @param points
     *            The points to be added
     */
    public abstract void addForwardPoints(List points);

    public abstract void addReverseLine(Polyline line);

    /**
     * Adds points to this Polyline
     * 
     * @param points
     *            The points to be added
     */
    public abstract void addReversePoints(Location[] points);

    /**
     * Adds points to this Polyline
     * 
     * @param points
     *            The points to be added
     */
    public abstract void addReversePoints(List points);
}
