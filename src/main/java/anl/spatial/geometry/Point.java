/*
 * Point wraps one Location and answers every spatial query by reducing it to a test on that
 * location. Each intersects overload gives the same result as the within overload for the same
 * argument type. Against another Point the test is Location equality, against a polyline it is
 * GeometryUtils.pointOnPolyline, and against any other shape it asks the shape to contain the
 * location, with a grid standing in as its perimeter polygon. Transforms build new Points and
 * leave this one unchanged. Editing supports only type 1, which offsets the stored location
 * through EditData.
 */
package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A Point object encapsulates a single 2d or 3d Location Object.
 * The only supported Geometry edit is the control point offset (edit type 1).
 */
public class Point extends SimpleGeometry {

    private static final long serialVersionUID = 1L;

    /**
     * The single Location encapsulated by this point.
     */
    private Location point;

    /**
     * Construct a Point.
     */
    public Point() {
        // Leaves point null, so queries that call point.equals throw NullPointerException until
        // setPoint assigns a location.
        super();
    }

    /**
     * Construct a Point and set its point value.
     * @param loc The location this Point will represent.
     */
    public Point(Location loc) {
        point = loc;
    }

    /**
     * @inheritDoc
     */
    public boolean containsLocation(Location loc) {
        // A point contains a location only when the two are equal under Location.equals.
        return point.equals(loc);
    }

    /**
     * Get the location of this point.
     */
    public Location getPoint() {
        return point;
    }

    /**
     * @inheritDoc
     */
    public boolean intersects(AbstractPolygon polygon) {
        return polygon.containsLocation(point);
    }

    /**
     * @inheritDoc
     */
    public boolean intersects(AbstractPolyline polyline) {
        return GeometryUtils.pointOnPolyline(point,polyline.points());
    }

    /**
     * @inheritDoc
     */
    public boolean intersects(Ellipse ellipse) {
        return ellipse.containsLocation(point);
    }

    /**
     * @inheritDoc
     */
    public boolean intersects(GridGeometry grid) {
        // Any location inside the grid's outer boundary counts, whether or not it falls on a
        // vertex.
        return grid.perimeterPolygon().containsLocation(point);
    }

    /**
     * @inheritDoc
     */
    public boolean intersects(Point aPoint) {
        return point.equals(aPoint.point);
    }

    /**
     * @inheritDoc
     */
    public boolean isPoint() {
        return true;
    }

    /**
     * @inheritDoc
     */
    public int numPoints() {
        return 1;
    }

    /**
     * @inheritDoc
     */
    public List points() {
        // A new one-element list is built on each call, so callers can change the list without
        // touching this point; the Location itself is shared.
        List l = new ArrayList();
        l.add(point);
        return l;
    }

    public Location[] pointsArray() {
        Location[] l = new Location[1];
        l[0] = point;
        return l;
    }

    /**
     * Used internally to replace the location of this point.
     */
    void setPoint(Location l) {
        // Stores the reference as given, without copying it.
        point = l;
    }

    /**
     * @inheritDoc
     */
    public Geometry transform(CoordinateSystem fromCoordSys,CoordinateSystem toCoordSys) {
        // The result is a separate Point; this point keeps its coordinates in fromCoordSys.
        Location newLocation = toCoordSys.transform(point,fromCoordSys);
        Point newPoint = new Point(newLocation);
        return newPoint;
    }

    /**
     * @inheritDoc
     */
    public Location[] transformLocations(CoordinateSystem fromCoordSys,CoordinateSystem toCoordSys) {
        Location[] pts = new Location[1];
        pts[0] = toCoordSys.transform(point,fromCoordSys);
        return pts;
    }

   /**
    * @inheritDoc
    */
   public Location[] transformLocations(CoordinateSystem fromCoordSys,CoordinateSystem toCoordSys,Location[] toLocations) {
      // The caller's array is reused: its first element goes to the three-argument transform and
      // the returned Location replaces it, so the array needs at least one slot.
      toLocations[0] = toCoordSys.transform(point,toLocations[0],fromCoordSys);
      return toLocations;
   }

    /**
     * @inheritDoc
     */
    public boolean within(AbstractPolygon polygon) {
        // A single location lies within a shape exactly when it meets it, so each within overload
        // mirrors the matching intersects.
        return polygon.containsLocation(point);
    }

    /**
     * @inheritDoc
     */
    public boolean within(AbstractPolyline polyline) {
        return GeometryUtils.pointOnPolyline(point,polyline.points());
    }

    /**
     * @inheritDoc
     */
    public boolean within(Ellipse ellipse) {
        return ellipse.containsLocation(point);
    }

    /**
     * @inheritDoc
     */
    public boolean within(GridGeometry grid) {
        return grid.perimeterPolygon().containsLocation(point);
    }

    /**
     * @inheritDoc
     */
    public boolean within(Point aPoint) {
        return point.equals(aPoint.point);
    }

    /**
     * @inheritDoc
     */
    public Geometry deepCopy() {
        return new Point(point.copy());
    }

    /**
     * @inheritDoc
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * Only an exact class match is accepted, so subclasses of Point are rejected. The other
     * point's location is taken by reference; applyEditSnapshot passes a deep copy, so the
     * snapshot does not share it.
     */
    protected boolean applyEdit0(Geometry geom) {
        if (geom.getClass().equals(getClass())) {
            point = ((Point)geom).point;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Null data or a null coordSys returns false without editing. An edit type other than 1 falls
     * through the switch and also returns false.
     */
    public boolean editGeometry(Geometry.EditData data,
                                CoordinateSystem coordSys) {
        if (data == null || coordSys == null) {
            return false;
        }
        else {
            boolean rv = false;
            switch (data.getEditType()) {
                case 1:
                  rv = data.offsetPoint(point,coordSys);
                  break;
            }
            return rv;
        }
    }

    /**
     * Must accept the same edit types that editGeometry handles.
     */
    public boolean canEditGeometry(int type) {
        switch (type) {
            case 1: return true;
            default: return false;
        }
    }

}
