package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;
import anl.util.system.ReverseIterator;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Polyline driver for an object implementing the {@link java.util.List} 
 * interface.  The points are stored in {@link Location} coordinates.
 * 
 * @see Polyline
 */
public class PackedPolyline extends AbstractPolyline
{
    private static final long serialVersionUID = 1L;
    
    /** list of Location points */
    private List points;
    
    /**
     * Empty polyline constructor.
     */
    public PackedPolyline() {
        // A growable list, so the add, remove and insert edits work.
        points = new ArrayList();
    }

    /**
     * Copy constructor.  Makes a deep copy of <code>source</code>.
     *
     * @param source the polyline to copy
     */
    public PackedPolyline(PackedPolyline source) {
        points = Location.deepCopyList(source.points);
    }
    
    /**
     * Create a polyline from an array of <code>Location</code>'s.
     */
    public PackedPolyline(Location[] points) {
        // Arrays.asList keeps the caller's array as a fixed-size view. Changes write through to
        // that array, and the edits or add methods that insert or remove throw
        // UnsupportedOperationException.
        this.points = Arrays.asList(points);
    }
    
    /**
     * Create a polyline from an array of <code>Location</code>'s.
     */
    public PackedPolyline(Object[] line) {
        // Same fixed-size, write-through view of the caller's array as the Location[] constructor.
        this.points = Arrays.asList(line);
    }
    
    /**
     * Create a polyline from a <code>List</code> of <code>Location</code>'s.
     */
    public PackedPolyline(List points) {
        // The list is kept by reference, not copied. It must support add and remove for the
        // editing and append methods.
        this.points = points;
    }
    
    /**
     * Add another line to this polyline.  The first point of the new line
     * is ignored if it is the same as the end point of this line.
     *
     * @param polyline the polyline to add
     */
    public void addForwardLine(Polyline polyline) {
        // When this polyline is empty, last() is null, so the first point is always kept. [A,B]
        // plus [B,C] gives [A,B,C].
        Iterator pi = (new ForwardPolyline(polyline)).iterator();
        Location firstPt = (Location) pi.next();  // skip a double point
        if (!firstPt.equals(last()))
            points.add(firstPt);
        
        while (pi.hasNext())
            points.add(pi.next());
    }
    
    public void addForwardPoints(Location[] pts) {
        addForwardPoints(Arrays.asList(pts));
    }
    
    public void addForwardPoints(List pts) {
        Iterator pi = pts.iterator();
        // An empty pts list throws NoSuchElementException here.
        Location firstPt = (Location) pi.next();  // skip a double point
        if (!firstPt.equals(last()))
            points.add(firstPt);
        
        while (pi.hasNext())
            points.add(pi.next());
    }
    
    /**
     * Add another line to this polyline.  The last point of the new line
     * is ignored if it is the same as the end point of this line.
     *
     * @param polyline the polyline to add
     */
    public void addReverseLine(Polyline polyline) {
        // Walks the line from its end, so the line's last point is the one compared with this
        // line's end. [A,B] plus [C,B] gives [A,B,C].
        Iterator pi = (new ReversePolyline(polyline)).iterator();
        Location firstPt = (Location) pi.next();  // skip a double point
        if (!firstPt.equals(last()))
            points.add(firstPt);
        
        while (pi.hasNext())
            points.add(pi.next());
    }
    
    public void addReversePoints(Location[] pts) {
        addReversePoints(Arrays.asList(pts));
    }
    
    public void addReversePoints(List pts) {
        Iterator pi = new ReverseIterator(pts.listIterator());
        Location firstPt = (Location) pi.next();  // skip a double point
        if (!firstPt.equals(last()))
            points.add(firstPt);
        
        while (pi.hasNext())
            points.add(pi.next());
    }
    
    /**
     * Return the first point on this polyline.
     *
     * @return the first point on this polyline
     */
    public Location first() {
        // Throws IndexOutOfBoundsException on an empty polyline, while last() returns null.
        return (Location) points.get(0);
    }
    
    /**
     * Return the last point on this polyline.
     *
     * @return the last point on this polyline, or <code>null</code> if empty
     */
    public Location last() {
        if (points.size() == 0)
            return null;
        return (Location) points.get(points.size() - 1);
    }
    
    /**
     * Get the number of points in this polyline.
     *
     * @return the number of points in this polyline
     */
    public int numPoints() {
        return points.size();
    }
    
    /**
     * Point-on-line testing is not supported.
     *
     * @return always <code>false</code>
     */
    public boolean pointOnLine() {
        return false;
    }
    
    /**
     * Returns the list of points that make up this polyline.
     *
     * @return all the points that make up this line
     */
    public List points() {
        // Returns the live list, so changes made through it change this polyline.
        return points;
    }
    

    public void printDebugData(PrintStream str, boolean forward) {
        str.println();
        str.println("number of points: " + points.size());
        
        // The backward walk stops before -1. For an empty list start equals stop in both
        // directions, so nothing is printed.
        int start = 0;
        int stop = 0;
        int step = 0;
        if (forward) {
            start = 0;
            stop = points.size();
            step = 1;
        }
        else {
            start = points.size() - 1;
            stop = -1;
            step = -1;
        }
        for (int i = start; i != stop; i += step)
            str.println(points.get(i));
    }
    
    public Geometry transform(CoordinateSystem fromCoordSys,
                              CoordinateSystem toCoordSys) {
        return new PackedPolyline(toCoordSys.transform(points, fromCoordSys));
    }     
            
    public Location[] transformLocations(CoordinateSystem fromCoordSys,
                                            CoordinateSystem toCoordSys) {
        // toArray with a typed array yields a Location[] for the array form of transform.
        return toCoordSys.transform((Location[]) points.toArray(new Location[0]), fromCoordSys);
    }
    
    public Location[] transformLocations(CoordinateSystem fromCoordSys,
                                            CoordinateSystem toCoordSys,
                                            Location[] toLocations) {
        return toCoordSys.transform((Location[]) points.toArray(new Location[0]), toLocations, fromCoordSys);
    }
    
    public Geometry deepCopy() {
        return new PackedPolyline(this);
    }
    
    public boolean isEditable() {
        return true;
    }
    
    protected boolean applyEdit0(Geometry geom) {
        if (geom.getClass().equals(getClass())) {  // if same type as we expect
            // Exact class only. The other geometry's list is taken by reference and shared
            // afterwards.
            points = ((PackedPolyline) geom).points;  // copy over points
            return true;
        }                
        
        return false;
    }
    
    public boolean canEditGeometry(int type) {
        switch (type) {
        case 1:
        case 10:
        case 11:
        case 12:
        case 13:
            return true;
        default:
            return false;
        }
    }   

    public boolean editGeometry(EditData data, CoordinateSystem coordSys) {
        if ((data == null) || (coordSys == null))
            return false;
        
        switch (data.getEditType()) {
        case 1: // move the polyline
        {
            Location delta = ((RelativePointEditData) data).calcDelta(coordSys);
            if (delta == null)
                return false;
            for (Iterator i = points.iterator(); i.hasNext(); ) {
                Location pt = (Location) i.next();
                pt.offset(delta);
            }
            break;
        }
            
        case 10: // move the closest point
        {
            RelativePointEditData rdata = (RelativePointEditData) data;
            
            // Same two phases as in the polygon, but only the point index is stored, since a
            // polyline has a single list.
            if (rdata.getToPoint() == null) {  // initial point offset test
                Location xformed = coordSys.transform(rdata.getFromPoint(),
                                                         rdata.getCoordSystem());
                Object[] closesta = xformed.nearestLocation(points);
                if (closesta == null)
                    return false;  // no closest point
                
                Location closest = rdata.getCoordSystem().transform((Location) closesta[0],
                                                                       coordSys);
                double dist = closest.distanceTo(rdata.getFromPoint());
                if (dist > rdata.getMaxDist())
                    return false;  // too far away
                
                rdata.setData(closesta[2]);
            }
            else {  // apply movement to the closest point
                if (rdata.getData() == null)
                    return false;  // no closest point
                
                Location delta = rdata.calcDelta(coordSys);
                if ((delta == null) || (rdata.getData() == null))
                    return false;
                
                Location pt = (Location) points.get(((Integer) rdata.getData()).intValue());
                pt.offset(delta);
            }
            break;
        }
            
        case 11: // remove closest point
        {
            // Refuses below two points, so a removal never empties the polyline.
            if (points.size() < 2)
                return false;  // can't remove more points
            
            AbsolutePointEditData adata = (AbsolutePointEditData) data;
            Location xformed =
                coordSys.transform(adata.getAPoint(),
                                   adata.getCoordSystem());
            Object[] closesta = xformed.nearestLocation(points);
            if (closesta == null)
                return false;  // no closest point
            
            Location closest =
                adata.getCoordSystem().transform((Location) closesta[0],
                                                 coordSys);
            double dist = closest.distanceTo(adata.getAPoint());
            if (dist > adata.getMaxDist())
                return false;  // too far away
            
            points.remove(((Integer) closesta[2]).intValue());
            break;
        }
        
        case 12: // add point to closest line
        {
            AbsolutePointEditData adata = (AbsolutePointEditData) data;
            Location xformed =
                coordSys.transform(adata.getAPoint(),
                                   adata.getCoordSystem());
            // Element 2 of the result is the start of the nearest segment. The new point goes
            // right after it, between that segment's two ends.
            Object[] closesta = GeometryUtils.closestSegment(xformed, points);
            if (closesta == null)
                return false;  // no closest point
            
            Location closest =
                adata.getCoordSystem().transform((Location) closesta[0],
                                                 coordSys);
            double dist = closest.distanceTo(adata.getAPoint());
            if (dist > adata.getMaxDist())
                return false;  // too far away
            
            // inserted after pt idx
            points.add(((Integer) closesta[2]).intValue() + 1, closesta[0]);
            break;
        }
        case 13: // add point at the nearer end
        {
            if (points.size() < 2)
                return false;  // need both end points
            
            AbsolutePointEditData adata = (AbsolutePointEditData) data;
            Location xformed =
                coordSys.transform(adata.getAPoint(),
                                   adata.getCoordSystem());
            // The transformed point goes on the nearer end only. A tie puts it at the end of the
            // list.
            double dist1 = xformed.distanceTo((Location) points.get(0));
            double dist2 = xformed.distanceTo((Location) points.get(points.size() - 1));
            if (dist1 < dist2)
                points.add(0, xformed);
            else
                points.add(xformed);
            break;
        }
        default:
            return false;
        }
        
        return true;
    }
    
}
