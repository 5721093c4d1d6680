package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * PackedPolygon is a {@link Polygon} which stores an array of arrays
 * of {@link Location}s to represent the points which make up the 
 * polygon.  The {@link Location}s are stored in {@link Location} 
 * coordinates.
 * <p>
 * The polygon can be made up of more than one polygon.
 * End data is duplicated, creating a closed polygons array of
 * unclosed polygons.  So for N points in a polygon, there will
 * be N + 1 points with {@link Location}[0] == {@link Location}[N].
 * 
 * @see Polygon
 */
public class PackedPolygon extends AbstractPolygon
{
    private static final long serialVersionUID = 1L;
    
    /** array of array of locations representing the different polygons */
    private Object[] polys;
    
    /**
     * Empty polygon constructor.
     */
    public PackedPolygon() {
        // An empty array rather than null, so shouldStartNewPoly, numPoints and the other loops
        // see zero sub-polygons instead of failing.
        polys = new Object[0];
    }
    
    /**
     * Copy constructor.  Makes a deep copy of <code>source</code>.
     *
     * @param source the polygon to copy
     */
    public PackedPolygon(PackedPolygon source) {
        // When the source holds null, polys stays null. Each sub-polygon array is copied because
        // the edits offset Location objects in place, and this copy must not move the source's
        // points.
        if (source.polys != null) {
            polys = new Object[source.polys.length];
            for (int i = 0; i < polys.length; i++) {
                polys[i] = Location.deepCopyArray((Location[]) source.polys[i]);
            }
        }
    }
    
    /**
     * Create a polygon from the given array of points.
     */
    public PackedPolygon(Object[] polys) {
        // Always verifies, so every sub-polygon ends up closed.
        this(polys, true);
    }
    
    /**
     * Create a polygon from the given array of points.  If <code>verify</code>
     * is <code>true</code>, then the points will be verified to make sure
     * they form closed polygons.  If not, the points will be used as is.
     * 
     * @param polys an array of <code>Location</code> arrays
     * @param verify validate the data and add end points if needed?
     */
    public PackedPolygon(Object[] polys, boolean verify) {
        // verifyPolygonPoints rewrites entries of the caller's array in place. That same array is
        // then kept as polys, so the caller and this polygon share it.
        if (verify)
            polys = verifyPolygonPoints(polys);
        this.polys = polys;
    }
    
    /**
     * Create a polygon from the given GPC file.
     *
     * @param gpcFilename filesystem pathname of the GPC file
     */
    public PackedPolygon(String gpcFilename) {
        loadFromGPCFile(gpcFilename, false);
    }
    
    
    /**
     * Appends the polyline's points to the last sub-polygon while it is still open. It starts a
     * new sub-polygon when there is none or the last one is closed. A first point equal to the
     * current end is dropped so the shared vertex is stored once: [A,B] plus [B,C,D] gives
     * [A,B,C,D].
     */
    protected void addDirectionalLine(DirectionalPolyline polyline) {
        boolean add = false;
        Location[] poly = null;
        if (shouldStartNewPoly())
            add = true;
        else
            poly = (Location[]) polys[polys.length - 1];
        
        // A new sub-polygon has no end point to match, so nothing is skipped for it.
        Location lastPt = (poly == null ? null : poly[poly.length - 1]);
        
        int numPts = polyline.numPoints();
        Iterator pi = polyline.pointsIterator();
        if ((lastPt != null) && (lastPt.equals(polyline.first()))) {
            pi.next();  // skip first point in polyline
            // Keeps the grown array exactly the size of the points copied in, with no empty slot
            // left at the end.
            numPts--;
        }
        
        int startIndex = (poly == null ? 0 : poly.length);
        // Returns a new array, so the grown copy must be written back below. With a null poly it
        // is a fresh array of numPts slots.
        poly = increasePolySize(poly, numPts);
        
        int i = startIndex;
        while (pi.hasNext())
            poly[i++] = (Location) pi.next();
        
        if (add)
            addPoly(poly);
        else
            polys[polys.length - 1] = poly;
    }
    
    /**
     * Grows the outer array by one slot for each new sub-polygon.
     */
    private void addPoly(Location[] poly) {
        Object[] oldPolys = polys;
        polys = new Object[polys.length + 1];
        System.arraycopy(oldPolys, 0, polys, 0, oldPolys.length);
        polys[polys.length - 1] = poly;
    }
    
    public List buildPoints() {
        // numPoints only sizes the list here. It counts one extra point for each sub-polygon after
        // the first.
        List points = new ArrayList(numPoints());
        boolean first = true;
        for (int p = 0; p < polys.length; p++) {
            List pts = Arrays.asList((Location[]) polys[p]);
            points.addAll(pts);
            points.add(points.get(0));
        }
        
        return points;
    }
    
    public static Polygon createCirclePolygon(double radius, Location center) {
        return createCirclePolygon(radius, center, 5);
    }
    
    /**
     * Returns a circle polygon approximated by points spaced
     * <code>angleStep</code> degrees apart.
     *
     * @param radius the radius of the circle, in <code>center</code>'s
     *   coordinate system
     * @param center the center of the circle
     * @param angleStep the size of the steps on the circle edge in degrees
     * @return the polygon representing the given circle
     */
    public static Polygon createCirclePolygon(double radius, Location center,
                                              double angleStep) {
        Polygon circle = new PackedPolygon();
        
        List points = new ArrayList();
        
        // Rounds the step count up so the real step is never larger than asked: an angleStep of 7
        // gives 52 steps.
        int nsteps = (int) Math.ceil(360.0/angleStep);
        // Floating-point division, so the steps split 360 degrees evenly: 360/52 gives about 6.92.
        // An angleStep below 1 yields more than 360 steps and a step below one degree.
        final double actualStepSize = (360.0/nsteps);
        
        // angle is a double, so fractional steps advance it. Running to
        // 360 inclusive repeats the start angle when the step divides 360, for example 73 samples
        // for a step of 5.
        for (double angle = 0; angle < 361; angle += actualStepSize) {
            double rad = Math.toRadians(angle);
            // Offsets are built around the origin and then shifted by center.
            Location loc = Location.newCartLocation(Math.cos(rad) * radius,
                                                    Math.sin(rad) * radius);
            points.add(loc.add(center));
        }
        
        circle.addForwardPoints(points);
        
        return circle;
    }
    
    /**
     * Always returns a new array holding poly's points followed by increment empty slots for the
     * caller to fill.
     */
    private Location[] increasePolySize(Location[] poly, int increment) {
        int oldSize = (poly == null ? 0 : poly.length);
        Location[] newPoly = new Location[oldSize + increment];
        if (poly != null)
            System.arraycopy(poly, 0, newPoly, 0, oldSize);
        return newPoly;
    }

    /**
     * Loads the polygon from the given GPC file.
     *
     * @param filename filesystem pathname of the GPC file
     * @param hasHoleFlags are there "hole" flags attached to the polygon data?
     */
    public void loadFromGPCFile(String filename, boolean hasHoleFlags) {
        polys = loadFromGPCFile0(filename, hasHoleFlags, 0).polys;
    }
    
    private native PackedPolygon loadFromGPCFile0(String filename,
                                                  boolean hasHoleFlags,
                                                  int option);
    
    /**
     * Adds one point for every sub-polygon after the first. Sub-polygons of 5 and 4 points give
     * 10, and no sub-polygons give 0.
     */
    public int numPoints() {
        int numPts = 0;
        boolean first = true;
        for (int p = 0; p < polys.length; p++) {
            numPts += ((Location[]) polys[p]).length;
            if (first)
                first = false;
            else
                numPts++;
        }
        return numPts;
    }
    
    public int numPolygons() {
        return polys.length;
    }
    
    /**
     * Sums the segment lengths of each sub-polygon; empty sub-polygons are skipped.
     */
    public double perimiter() {
        double perimiter = 0;
        
        for (int polyNum = 0; polyNum < polys.length; polyNum++) {
            Location[] poly = (Location[]) polys[polyNum];
            if (poly.length > 0) {
                Location firstPt = poly[0];
                Location prevPt = firstPt;
                Location curPt = null;
                
                for (int ptNum = 1; ptNum < poly.length; ptNum++) {
                    curPt = poly[ptNum];
                    perimiter += prevPt.distanceTo(curPt);
                    prevPt = curPt;
                }
                
                // Open sub-polygons get the segment back to their first point. Closed ones already
                // end on it.
                if (! curPt.equals(firstPt)) {
                    curPt = firstPt;
                    perimiter += prevPt.distanceTo(curPt);
                }
            }
        }
        
        return perimiter;
    }
    
    public List polygonPoints() {
        // Each inner list is a fixed-size view backed by the stored array. set() writes through to
        // it, while add and remove are not supported.
        List polyPts = new ArrayList();
        
        for (int i = 0; i < polys.length; i++)
            polyPts.add(Arrays.asList((Location[]) polys[i]));
        
        return polyPts;
    }
    
    /**
     * Gives the start offset of each sub-polygon plus a final end offset. It counts a closing
     * point for open rings and one separator slot after each ring. Closed rings of 5 and 4 points
     * give [0, 6, 11].
     */
    public int[] polygonStartIndices() {
        int[] indices = new int[polys.length + 1];
        int ptIdx = 0;
        int i = 0;
        boolean first = true;
        
        for (int polyNum = 0; polyNum < polys.length; polyNum++) {
            indices[i] = ptIdx;
            Location[] pts = (Location[]) polys[polyNum];
            ptIdx += pts.length;
            if (! pts[0].equals(pts[pts.length - 1]))
                ptIdx++;  // add extra point for closed polygon
            ptIdx++;  // end of sub polygon
            i++;
        }
        
        indices[i] = ptIdx;  // end of parent polygon
        
        return indices;
    }
    
    public void printDebugData(PrintStream out) {
        out.println();
        out.println("Class: " + getClass().getName());
        out.println("number of sub-polygons: " + polys.length);
        int i = 0;
        for (int polyNum = 0; polyNum < polys.length; polyNum++) {
            Location[] pts = (Location[]) polys[polyNum];
            out.println("sub-poly #" + i + " npts: " + pts.length);
            for (int ptNum = 0; ptNum < pts.length; ptNum++)
                out.println(pts[ptNum]);
            out.println("sub-poly #" + i + " END");
            i++;
        }
    }
    
    /**
     * If the data for the current polygon ends with a closed polygon,
     * then a new polygon should be started instead of adding to the
     * existing one.
     */
    protected boolean shouldStartNewPoly() {
        // With no sub-polygon there is nothing to extend.
        if (polys.length == 0)
            return true;
            
        Location[] poly = (Location[]) polys[polys.length - 1];
        Location firstPt = poly[0];
        Location lastPt = poly[poly.length - 1];
        // An open last sub-polygon is extended; a closed one is left as it is.
        if (lastPt.equals(firstPt))
            return true;
        
        return false;
    }
    
    
    public Geometry transform(CoordinateSystem fromCoordSys,
                              CoordinateSystem toCoordSys) {
        // Each sub-polygon is transformed on its own, which keeps the boundaries between them.
        Object[] newPolys = new Object[polys.length];
        for (int i = 0; i < polys.length; i++)
            newPolys[i] = toCoordSys.transform((Location[]) polys[i],
                                               fromCoordSys);
        // The verifying constructor re-closes any ring whose transformed end points no longer
        // compare equal.
        return new PackedPolygon(newPolys);
    }     
    
    public Location[] transformLocations(CoordinateSystem fromCoordSys,
                                         CoordinateSystem toCoordSys) {
        return toCoordSys.transform(pointsArray(), fromCoordSys);
    }
    
    public Location[] transformLocations(CoordinateSystem fromCoordSys,
                                         CoordinateSystem toCoordSys,
                                         Location[] toLocations) {
        return toCoordSys.transform(pointsArray(), toLocations, fromCoordSys);
    }
    
    public static Polygon unionAll(List polys) {
        return unionAll(polys, 4);
    }
    
    public static Polygon unionAll(List polys, int num) {
        int numPolys = polys.size();
        int[] gpcDataPtrs = new int[numPolys];
        for (int i = 0; i < numPolys; i++)
            gpcDataPtrs[i] = getGPCData((AbstractPolygon) polys.get(i));
        return unionAll0(gpcDataPtrs, num);
    }         
    
    public static native Polygon unionAll0(int[] gpcDataPtrs,
                                           int num);
    
    public Object[] verifyPolygonPoints(Object[] polyPts) {
        // Only ClassCastException is turned into IllegalArgumentException. A null element or an
        // empty Location[] fails with the runtime's own exception.
        try {
            for (int i = 0; i < polyPts.length; i++) {  // foreach polygon
                Location[] poly = (Location[]) polyPts[i];
                if (! poly[0].equals(poly[poly.length - 1])) {
                    // add closed end point
                    Location[] newPoly = new Location[poly.length + 1];
                    System.arraycopy(poly, 0, newPoly, 0, poly.length);
                    // The closing slot holds a copy of the Location in slot 0, not the same object.
                    newPoly[poly.length] = poly[0].copy();
                    // Replaces the entry in the passed array itself, which is also the array
                    // returned.
                    polyPts[i] = newPoly;
                }
            }
        }
        catch (ClassCastException cce) {
            throw new IllegalArgumentException("Elements of polyPts passed to PackedPolygon(Object[] polyPts) are not of type Location[]");
        }
        
        return polyPts;
    }
    
    
    public Geometry deepCopy() {
        return new PackedPolygon(this);
    }
    
    
    public boolean isEditable() {
        return true;
    }
    
    protected boolean applyEdit0(Geometry geom) {
        // Only an exact class match is accepted, so subclasses are refused. The new points are
        // taken by reference, and both geometries share the same arrays afterwards.
        if (geom.getClass().equals(getClass())) {  // if same type as we expect
            polys = ((PackedPolygon) geom).polys;  // copy over points
            // remove cache for transformed versions of old points
            pointsArrayCache.remove(this);
            pointsCache.remove(this);
            gpcData.remove(this);
            return true;
        }                
        
        return false;
    }
    
    /**
     * Handles the edit types listed in canEditGeometry. Any other type, null data or a null
     * coordSys returns false. Every path that returns false does so before any point is changed.
     */
    public boolean editGeometry(EditData data, CoordinateSystem coordSys) {
        if ((data == null) || (coordSys == null))
            return false;
        
        double minDist = Double.MAX_VALUE;
        int polyNum = -1;
        List saveList = null;
        switch (data.getEditType()) {
        case 1: // move the polygon
            Location delta = ((RelativePointEditData) data).calcDelta(coordSys);
            if (delta == null)
                return false;
            // Each Location is offset in place rather than replaced.
            for (int i = 0; i < polys.length; i++) {
                Location[] poly = (Location[]) polys[i];
                for (int j = 0; j < poly.length; j++)
                    poly[j].offset(delta);
            }
            
            // remove cache for transformed versions of old points
            pointsArrayCache.remove(this);
            pointsCache.remove(this);
            gpcData.remove(this);
            break;
            
        case 10: // move the closest point
            RelativePointEditData rdata = (RelativePointEditData) data;
            
            // Edit 10 runs in two phases. A call with no to-point only picks the nearest point and
            // records it in rdata. Later calls with a to-point move that recorded point.
            if (rdata.getToPoint() == null) {  // initial point offset test
                Location xformed = coordSys.transform(rdata.getFromPoint(),
                                                      rdata.getCoordSystem());
                Object[] closestp = null;
                for (int p = 0; p < polys.length; p++) {
                    // might want to consider closed polygon end point here
                    List l = Arrays.asList((Location[]) polys[p]);
                    Object[] closesta = xformed.nearestLocation(l);
                    // get the closest point
                    if ((closestp == null) ||
                        ((closesta != null) &&
                         (((Double) closesta[1]).doubleValue() < minDist))) {
                        minDist = ((Double) closesta[1]).doubleValue();
                        closestp = closesta;
                        polyNum = p;
                    }
                }
                
                // No sub-polygons means no candidate.
                if ((closestp == null) || (polyNum < 0))
                    return false;  // no closest point
                
                // Brought back into the edit data's coordinate system, so the distance is measured
                // from getFromPoint in that same system before the getMaxDist check.
                Location closest = rdata.getCoordSystem().transform((Location) closestp[0],
                                                                    coordSys);
                double dist = closest.distanceTo(rdata.getFromPoint());
                if (dist > rdata.getMaxDist())
                    return false;  // too far away
                
                // Records the sub-polygon number and the point index for the move phase.
                rdata.setData(new Object[] {new Integer(polyNum), closestp[2]});
            }
            else {  // apply movement to the closest point
                if (rdata.getData() == null)
                    return false;  // no closest point
                
                delta = rdata.calcDelta(coordSys);
                if ((delta == null) || (rdata.getData() == null))
                    return false;
                
                polyNum = ((Integer) ((Object[]) rdata.getData())[0]).intValue();
                int idx = ((Integer) ((Object[]) rdata.getData())[1]).intValue();
                Location[] poly = (Location[]) polys[polyNum];
                // Moving only one end of a closed ring would leave it open, and shouldStartNewPoly
                // and perimiter would then treat it as open.
                boolean firstEqualsLast = poly[0].equals(poly[poly.length - 1]);
                if (firstEqualsLast &&
                    ((idx == 0) || (idx == (poly.length - 1)))) {
                    // move first/last point of polygon LEAVING them equal!
                    poly[0].offset(delta);
                    poly[poly.length - 1].offset(delta);
                }
                else {  // move point at idx
                    poly[idx].offset(delta);
                }
            }
            
            // remove cache for transformed versions of old points
            pointsArrayCache.remove(this);
            pointsCache.remove(this);
            gpcData.remove(this);
            break;
            
        case 11: // remove closest point
        {
            if (numPoints() <= 3)
                return false;  // can't remove any more points
            
            AbsolutePointEditData adata = (AbsolutePointEditData) data;
            Location xformed =
                coordSys.transform(adata.getAPoint(),
                                   adata.getCoordSystem());
            Object[] closestp = null;
            for (int p = 0; p < polys.length; p++) {
                // might want to consider closed polygon end point here
                List l = Arrays.asList((Location[]) polys[p]);
                Object[] closesta = xformed.nearestLocation(l);
                // get the closest point
                if ((closestp == null) ||
                    ((closesta != null) &&
                     (((Double) closesta[1]).doubleValue() < minDist))) {
                    minDist = ((Double) closesta[1]).doubleValue();
                    closestp = closesta;
                    polyNum = p;
                    // A resizable copy of the chosen sub-polygon, because the Arrays.asList view
                    // cannot remove or insert.
                    saveList = new ArrayList(l);
                }
            }
            
            if ((closestp == null) || (polyNum < 0))
                return false;  // no closest point
            
            boolean firstEqualsLast =
                ((Location) saveList.get(saveList.size() - 1)).equals((Location) saveList.get(0));
            
            // A closed ring must keep three distinct points plus its closing point, and an open
            // one three points. [A,B,C,A] and [A,B,C] are refused.
            if ((firstEqualsLast && (saveList.size() <= 4)) ||
                (saveList.size() <= 3))  // can't remove any more points
                return false;
            
            Location closest =
                adata.getCoordSystem().transform((Location) closestp[0],
                                                 coordSys);
            double dist = closest.distanceTo(adata.getAPoint());
            if (dist > adata.getMaxDist())
                return false;  // too far away
            
            int idx = ((Integer) closestp[2]).intValue();
            // Removing either end of a closed ring drops slot 0 and overwrites the closing slot
            // with a copy of the new first point: [A,B,C,D,A] becomes [B,C,D,B].
            if (firstEqualsLast &&
                ((idx == 0) || (idx == (saveList.size() - 1)))) {
                saveList.remove(0);  // remove extra closed end point
                saveList.set(saveList.size() - 1,
                             ((Location) saveList.get(0)).copy());
            }
            else
                saveList.remove(idx);  // remove just that one point
            // A new array replaces the sub-polygon entry.
            polys[polyNum] = saveList.toArray(new Location[0]);
            
            // remove cache for transformed versions of old points
            pointsArrayCache.remove(this);
            pointsCache.remove(this);
            gpcData.remove(this);
            break;
        }
        
        case 12: // add point to closest line
        {
            if (numPoints() <= 3)
                return false;  // too few points
            
            AbsolutePointEditData adata = (AbsolutePointEditData) data;
            Location xformed =
                coordSys.transform(adata.getAPoint(),
                                   adata.getCoordSystem());
            Object[] closestp = null;
            for (int p = 0; p < polys.length; p++) {
                List l = Arrays.asList((Location[]) polys[p]);
                // Element 2 of the result is the index where the nearest segment starts, and it is
                // used below to place the new point.
                Object[] closesta = GeometryUtils.closestSegment(xformed, l);
                // get the closest point
                if ((closestp == null) ||
                    ((closesta != null) &&
                     (((Double) closesta[1]).doubleValue() < minDist))) {
                    minDist = ((Double) closesta[1]).doubleValue();
                    closestp = closesta;
                    polyNum = p;
                    saveList = new ArrayList(l);
                }
            }
            
            if ((closestp == null) || (polyNum < 0))
                return false;  // no closest point
            
            Location closest =
                adata.getCoordSystem().transform((Location) closestp[0],
                                                 coordSys);
            double dist = closest.distanceTo(adata.getAPoint());
            if (dist > adata.getMaxDist())
                return false;  // too far away
            
            int idx = ((Integer) closestp[2]).intValue();  // inserted after pt
            // Inserting at idx + 1 puts the point between the segment's two ends. For the segment
            // from index 2 to 3 it lands at index 3.
            saveList.add(idx + 1, closestp[0]);  // insert new point
            polys[polyNum] = saveList.toArray(new Location[0]);
            
            // remove cache for transformed versions of old points
            pointsArrayCache.remove(this);
            pointsCache.remove(this);
            gpcData.remove(this);
            break;
        }
        
        default:
            return false;
        }
        
        return true;
    }
    
    /**
     * Lists the same edit types editGeometry handles.
     */
    public boolean canEditGeometry(int type) {
        switch (type) {
        case 1:
        case 10:
        case 11:
        case 12:
            return true;
        default:
            return false;
        }
    }   

}
