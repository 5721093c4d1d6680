package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.coordsys.GeocentricCoordSys;
import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.Geo2DLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.util.system.LibraryLoader;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implements the Polygon interface
 */
abstract class AbstractPolygon extends SimpleGeometry implements Polygon {
    private static final long serialVersionUID = 1L;

    /**
     * These transient members cache the native clip data and the flattened
     * point lists of each polygon
     */
    static transient WeakHashMap gpcData;

    /**
     * Flattened point lists and point arrays, keyed by polygon. An entry is built on the first
     * request and reused after that; the add methods in this class do not remove it. Weak keys let
     * an entry go once its polygon is no longer reachable. Reach these maps only through the
     * synchronized static helpers, because WeakHashMap itself is not synchronized.
     */
    static transient WeakHashMap pointsCache;
    static transient WeakHashMap pointsArrayCache;

    /**
     * The level of logging provided by the GPC library
     */
    static transient int polyClipDebugLevel = 0;

    /**
     * Loads the polygon clipping library
     */
    static {
        // The native library has to be loaded before the native clipPolygon can run. Loading it in
        // the static initializer makes sure of that for any use of the class.
        LibraryLoader.loadLibrary("PolyClip");
        gpcData = new WeakHashMap();
        pointsCache = new WeakHashMap();
        pointsArrayCache = new WeakHashMap();
        // Integer.getInteger falls back to 0 when the property is absent or is not an integer.
        setPolyClipDebugLevel(Integer.getInteger(
                "anl.geometry.polyclip.debug_level", 0).intValue());
    }

    /**
     * Default constructor
     */
    protected AbstractPolygon() {
        super();
    }

    public abstract int numPolygons();

    protected abstract void addDirectionalLine(
            DirectionalPolyline directionalPolyline);

    public abstract List buildPoints();

    /**
     * Works on native handles from getGPCData, not on the Java objects. The public methods below
     * pass 0 for subtract, 1 for intersect, 2 for xor and 3 for union.
     */
    private native Polygon clipPolygon(int gpcPoly, int clipGPCPtr,
            int clipFunction, int debugLevel);

    public abstract int[] polygonStartIndices();

    public abstract double perimiter();

    protected abstract boolean shouldStartNewPoly();

    public abstract List polygonPoints();

    public abstract void printDebugData(PrintStream fw);

    /**
     * Adds a forward line to the polygon. Although it is expected that nodes
     * will be added in counter clockwise order, this restriction is not checked
     * or enforced.
     * 
     * @param line
     *            The line to be added in forward direction
     */
    public void addForwardLine(Polyline line) {
        addDirectionalLine(new ForwardPolyline(line));
    }

    /**
     * Adds a forward line to the polygon. Although it is expected that nodes
     * will be added in counter clockwise order, this restriction is not checked
     * or enforced.
     * 
     * @param points
     *            An array of points for a forward directional line to be added
     */
    public void addForwardPoints(Location[] points) {
        addDirectionalLine(new ForwardPolyline(new PackedPolyline(points)));
    }

    /**
     * Adds a forward line to the polygon. Although it is expected that nodes
     * will be added in counter clockwise order, this restriction is not checked
     * or enforced.
     * 
     * @param points
     *            A list of points for a forward directional line to be added
     *            (must be Location)
     */
    public void addForwardPoints(List points) {
        addDirectionalLine(new ForwardPolyline(new PackedPolyline(points)));
    }

    /**
     * Internal utility to add polygon and generate data
     * 
     * @param poly
     *            The polygon to be added
     */
    static GPCDataPointer addGPCData(AbstractPolygon poly) {
        // This method is not synchronized itself. Callers must hold the class lock, as getGPCData
        // does, since the map is shared. It replaces any handle already stored under an equal key.
        GPCDataPointer p = new GPCDataPointer(poly);
        gpcData.put(poly, p);
        return p;
    }

    /**
     * Internal utility to build and cache the points of a polygon
     * 
     * @param poly
     *            The polygon to be added
     */
    static synchronized void addPoints(AbstractPolygon poly) {
        // buildPoints runs while the class lock is held, so point building is serialized across
        // all polygons.
        pointsCache.put(poly, poly.buildPoints());
    }

    /**
     * Internal utility to build and cache the points array of a polygon
     * 
     * @param poly
     *            The polygon to be added
     */
    static synchronized void addPointsArray(AbstractPolygon poly) {
        pointsArrayCache.put(poly, poly.buildPointsArray());
    }

    /**
     * Adds a reverse line to the polygon. Although it is expected that nodes
     * will be added in counter clockwise order, this restriction is not checked
     * or enforced.
     * 
     * @param line
     *            The line to be added in reverse direction
     */
    public void addReverseLine(Polyline line) {
        addDirectionalLine(new ReversePolyline(line));
    }

    /**
     * Adds a reverse line to the polygon. Although it is expected that nodes
     * will be added in counter clockwise order, this restriction is not checked
     * or enforced.
     * 
     * @param points
     *            An array of points for a reverse directional line to be added
     */
    public void addReversePoints(Location[] points) {
        addDirectionalLine(new ReversePolyline(new PackedPolyline(points)));
    }

    /**
     * Adds a reverse line to the polygon. Although it is expected that nodes
     * will be added in counter clockwise order, this restriction is not checked
     * or enforced.
     * 
     * @param points
     *            A list of points for a reverse directional line to be added
     *            (must be Location)
     */
    public void addReversePoints(List points) {
        addDirectionalLine(new ReversePolyline(new PackedPolyline(points)));
    }

    /**
     * Gets the centroid of the Polygon -- this is based on a different method
     * than that used to determine the area -- this will yield different
     * results.
     * 
     * @return The mean of the distinct vertices as a Cartesian location, or
     *         null if the polygon has no points
     */
    public Location centroid() {
        try {
            double x = 0.0, y = 0.0;
            Cart2DLocation firstPt, prevPt, curPt;
            int npts = 0;
            // Every point must be a Cart2DLocation. Any other kind raises ClassCastException,
            // which is rethrown below as IllegalStateException.
            Iterator pi = polygonPoints().iterator();
            while (pi.hasNext()) {
                Iterator pts = ((List) pi.next()).iterator();
                if (pts.hasNext()) {
                    firstPt = curPt = prevPt = null;
                    while (pts.hasNext()) {
                        curPt = (Cart2DLocation) pts.next();
                        if (firstPt == null) {
                            firstPt = curPt;
                        }
                        // disregard dups
                        if ((prevPt == null) || (!prevPt.equals(curPt))) {
                            // Consecutive repeats arise where polygonPoints keeps the shared
                            // endpoint of two lines. Only the first copy counts; repeats that are
                            // not adjacent still count twice.
                            x += curPt.getXDouble();
                            y += curPt.getYDouble();
                            npts++;
                        }
                        prevPt = curPt;
                    }
                    // dont double count start and end point
                    if (curPt.equals(firstPt)) {
                        // A closing point equal to the ring's first point was already counted
                        // once. For the square (0,0),(2,0),(2,2),(0,2),(0,0) the sums are x=4 and
                        // n=5, then x=4 and n=4, so the mean x is 1. A one-point ring contributes
                        // nothing.
                        x -= curPt.getXDouble();
                        y -= curPt.getYDouble();
                        npts--;
                    }
                }
            }

            // Null only when no ring has a distinct point left, including a polygon with no rings.
            if (npts == 0) {
                return null;
            }

            return Location.newCartLocation((x / npts), (y / npts));
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "Calling centroid for a polygon with GeoLocations is invalid - please project to Cartesian coordinates");
        }
    }

    /**
     * Calculates the area of the polygon.
     * 
     * @return The signed area of the polygon summed over all sub-polygons
     */
    public double area() {
        try {
            double area = 0.0;
            Cart2DLocation firstPt, prevPt, curPt;
            Iterator pi = polygonPoints().iterator();
            while (pi.hasNext()) {
                Iterator pts = ((List) pi.next()).iterator();
                if (pts.hasNext()) {
                    firstPt = (Cart2DLocation) pts.next();
                    prevPt = firstPt;
                    curPt = null;
                    while (pts.hasNext()) {
                        curPt = (Cart2DLocation) pts.next();
                        // Shoelace term with current times previous first, so a counterclockwise
                        // ring comes out negative. For (0,0),(1,0),(1,1),(0,1) the terms sum to
                        // -2, giving -1. Repeated consecutive points add zero.
                        area += curPt.getXDouble() * prevPt.getYDouble()
                                - prevPt.getXDouble() * curPt.getYDouble();
                        prevPt = curPt;
                    }
                    // close the ring if the last point does not repeat the first
                    if (!curPt.equals(firstPt)) {
                        curPt = firstPt;
                        area += curPt.getXDouble() * prevPt.getYDouble()
                                - prevPt.getXDouble() * curPt.getYDouble();
                    }
                }
            }
            // Rings are summed with their signs, so a ring wound opposite to another reduces the
            // total.
            return area / 2.0;
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "Calling area for a polygon with GeoLocations is invalid - please project to Cartesian coordinates");
        }
    }

    /**
     * Gets a container class representing the bounding box for this polygon
     * 
     * @return A Polygon representing the bounding box of the points, or null
     *         if the polygon has no points
     */
    public Polygon boundingBox() {
        Location firstPt;
        Iterator points = pointsIterator();

        if (!points.hasNext()) {
            return null;
        }

        // The first point decides between the Cartesian and geographic builders. It is also the
        // template copied for every corner, so the corners keep its concrete class.
        firstPt = (Location) points.next();
        if (firstPt instanceof CartLocation) {
            return cartBoundingBox(points, firstPt);
        } else {
            return geoBoundingBox(points, firstPt);
        }
    }

    /**
     * The array's runtime type follows the first point, so toArray throws ArrayStoreException if
     * Cartesian and geographic points are mixed. A list of fewer than two points gives an empty
     * CartLocation array.
     */
    public Location[] buildPointsArray() {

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

    private Polygon cartBoundingBox(Iterator points, Location firstPt) {
        // create bounding box -- parse the list
        Polygon pbox;
        Location[] bbox;
        double x, y;
        double minX, minY, maxX, maxY;
        Cart2DLocation pt;
        pbox = new PackedPolygon();
        // The start values come from the first point, which the caller has already taken.
        maxX = minX = ((Cart2DLocation) firstPt).getXDouble();
        maxY = minY = ((Cart2DLocation) firstPt).getYDouble();

        while (points.hasNext()) {
            pt = (Cart2DLocation) points.next();
            x = pt.getXDouble();
            y = pt.getYDouble();
            if (x < minX) {
                minX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y > maxY) {
                maxY = y;
            }
        }

        // Corners in order: (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY), then the start
        // again.
        bbox = new Location[5];

        for (int i = 0; i < 5; i++) {
            bbox[i] = firstPt.copy();
        }

        ((Cart2DLocation) bbox[0]).setY(minY);
        ((Cart2DLocation) bbox[0]).setX(minX);

        ((Cart2DLocation) bbox[1]).setY(maxY);
        ((Cart2DLocation) bbox[1]).setX(minX);

        ((Cart2DLocation) bbox[2]).setY(maxY);
        ((Cart2DLocation) bbox[2]).setX(maxX);

        ((Cart2DLocation) bbox[3]).setY(minY);
        ((Cart2DLocation) bbox[3]).setX(maxX);

        // Same instance as corner 0, so the last point equals the first and the ring reads as
        // closed.
        bbox[4] = bbox[0];
        pbox.addForwardPoints(bbox);
        return pbox;
    }

    /**
     * Performs a clipping (subtraction) operation on the specified polygon
     * using the polygon passed as the clip shape. This is equivalent to
     * invokeing <code>subtract(Polygon clipPoly)</code>.
     * 
     * @param clipPoly
     *            The polygon to be subtracted
     * @return The result of the clip operation as a polygon.
     */
    public Polygon clip(Polygon clipPoly) {
        return subtract(clipPoly);
    }

    /**
     * Performs the appropriate clipping operation on <code>this</code>
     * polygon and the polygon specified by the clipPoly argument.
     * 
     * @param clipPoly
     *            The polygon passed as the clip shape.
     * @param clipFunction
     *            The clip operation to be performed by the native library
     * @param debugLevel
     *            The level of logging provided by the underlying clip engine.
     * @return The resulting polygon of the operation specified by the
     *         clipFunction argument
     */
    private Polygon clipPolygon(Polygon clipPoly, int clipFunction,
            int debugLevel) {
        int thisGPCPtr;
        int clipGPCPtr;

        if (clipPoly == null) {
            throw (new IllegalArgumentException("Polygon argument is NULL"));
        }

        thisGPCPtr = getGPCData(this);
        // Only AbstractPolygon arguments are accepted; any other Polygon implementation fails here
        // with ClassCastException. Both handles are fetched under the class lock, but the native
        // call below runs without it.
        clipGPCPtr = getGPCData((AbstractPolygon) clipPoly);
        return clipPolygon(thisGPCPtr, clipGPCPtr, clipFunction, debugLevel);
    }

    /**
     * Checks to see whether or not a point is inside the polygon.
     * 
     * @param loc
     *            The location to be checked to see if it is inside the
     *            polygon.
     * @return true of the point is inside the polygon, false if it is not.
     */
    public boolean containsLocation(Location loc) {
        return (GeometryUtils.polygonContains(loc, points()));
    }

    /**
     * Same corner order as cartBoundingBox, with longitude in place of x and latitude in place of
     * y. Longitudes are compared as plain numbers.
     */
    private Polygon geoBoundingBox(Iterator points, Location firstPt) {
        // create bounding box -- parse the list
        Polygon pbox;
        Location[] bbox;
        double lon, lat;
        double minLon, minLat, maxLon, maxLat;
        Geo2DLocation pt;
        pbox = new PackedPolygon();
        // The start values come from the first point, which the caller has already taken.
        maxLon = minLon = ((Geo2DLocation) firstPt).getLon();
        maxLat = minLat = ((Geo2DLocation) firstPt).getLat();

        while (points.hasNext()) {
            pt = (Geo2DLocation) points.next();
            lon = pt.getLon();
            lat = pt.getLat();
            if (lon < minLon) {
                minLon = lon;
            }
            if (lat < minLat) {
                minLat = lat;
            }
            if (lon > maxLon) {
                maxLon = lon;
            }
            if (lat > maxLat) {
                maxLat = lat;
            }
        }

        bbox = new Location[5];
        for (int i = 0; i < 5; i++) {
            bbox[i] = firstPt.copy();
        }

        ((Geo2DLocation) bbox[0]).setLat(minLat);
        ((Geo2DLocation) bbox[0]).setLon(minLon);

        ((Geo2DLocation) bbox[1]).setLat(maxLat);
        ((Geo2DLocation) bbox[1]).setLon(minLon);

        ((Geo2DLocation) bbox[2]).setLat(maxLat);
        ((Geo2DLocation) bbox[2]).setLon(maxLon);

        ((Geo2DLocation) bbox[3]).setLat(minLat);
        ((Geo2DLocation) bbox[3]).setLon(maxLon);

        bbox[4] = bbox[0];
        pbox.addForwardPoints(bbox);
        return pbox;
    }

    /**
     * Gets the handle to the GPC polygon data
     * 
     * @param poly
     *            The polygon whose GPC data is being sought
     * @return A pointer to the polygon data
     */
    static synchronized int getGPCData(AbstractPolygon poly) {
        // A handle is created once per polygon key. Every later clip reuses it until removeGPCData
        // drops it or the key is collected.
        GPCDataPointer ptr = (GPCDataPointer) gpcData.get(poly);
        if (ptr == null) {
            ptr = addGPCData(poly);
        }
        return ptr.getPointerValue();
    }

    /**
     * Gets the points that represent this polygon
     * 
     * @param poly
     *            The polygon whose points are being sought
     * 
     * @return A list of points that define the polygon
     */
    static synchronized List getPoints(AbstractPolygon poly) {
        // Every caller gets the same cached list instance, so changes made to it show up in all
        // later points() calls. addPoints re-enters the same class lock.
        List pts = (List) pointsCache.get(poly);
        if (pts == null) {
            addPoints(poly);
            pts = (List) pointsCache.get(poly);
        }
        return pts;
    }

    /**
     * Gets the points that represent this polygon
     * 
     * @param poly
     *            The polygon whose points are being sought
     * 
     * @return An array of points that define the polygon
     */
    static synchronized Location[] getPointsArray(AbstractPolygon poly) {
        // Same sharing rule as getPoints: the cached array itself is returned, not a copy made
        // here.
        Location[] pts = (Location[]) pointsArrayCache.get(poly);
        if (pts == null) {
            addPointsArray(poly);
            pts = (Location[]) pointsArrayCache.get(poly);
        }
        return pts;
    }

    /**
     * Builds the intersection of a polygon with the geometry.
     * 
     * @param clipPoly
     *            The polygon being intersected with the current one.
     * @return The result of the intersection operation as a polygon.
     */
    public Polygon intersect(Polygon clipPoly) {
        return clipPolygon(clipPoly, 1, polyClipDebugLevel);
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param polygon
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(AbstractPolygon polygon) {
        // A null intersection does not settle the answer; the boundary test below still runs.
        if (intersect(polygon) != null) {
            return true;
        } else {
            return (GeometryUtils.polylineIntersectsPolyline(points(),
                    polygon.points(), true));
        }
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param polyline
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(AbstractPolyline polyline) {
        return (GeometryUtils.polylineIntersectsPolygon(polyline.points(),
                points()));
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
        return (GeometryUtils.polygonIntersectsPolygon(points(),
                grid.perimeterPolygonList()));
    }

    /**
     * Checks to see whether this object intersects the passed geometry
     * 
     * @param aPoint
     *            the passed geometry
     * @return true or false
     */
    public boolean intersects(Point aPoint) {
        return containsLocation(aPoint.getPoint());
    }

    /**
     * Checks to see whether or not the specified polygon is a multipart
     * polygon.
     * 
     * @return true if the polygon has more than one sub-part, false if it has
     *         just one part
     */
    public boolean isMultiPolygon() {
        if (numPolygons() > 1) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Returns true since this is a polygon
     * 
     * @return true
     */
    public boolean isPolygon() {
        return true;
    }

    /**
     * Flatten polygon to a list of points
     * 
     * @return The list of points in the polygon The coordinate pair are of the
     *         form (location)
     */
    public List points() {
        return getPoints(this);
    }

    /**
     * Flatten polygon to an array of points
     * 
     * @return The array of points in the polygon The coordinate pair are of the
     *         form (location)
     */
    public Location[] pointsArray() {
        return getPointsArray(this);
    }

    /**
     * Internal utility to remove a polygon and clean up associated data
     * 
     * @param poly
     *            the polygon to be removed
     */
    static synchronized int removeGPCData(AbstractPolygon poly) {
        // Returns the handle that was stored, or 0 when there was none. The map entry is gone
        // either way.
        GPCDataPointer ptr = (GPCDataPointer) gpcData.remove(poly);
        return ptr == null ? 0 : ptr.getPointerValue();
    }

    /**
     * Sets the degree of logging
     * 
     * @param newDebugLevel
     *            The degree of logging.
     */
    public static void setPolyClipDebugLevel(int newDebugLevel) {
        // Static, and read by every later clip call, so the level applies to all polygons at once.
        polyClipDebugLevel = newDebugLevel;
    }

    /**
     * Performs a clipping (subtraction) operation on the specified polygon
     * using the polygon passed as the clip shape. This is equivalent to
     * invokeing <code>clip(Polygon clipPoly)</code>.
     * 
     * @param clipPoly
     *            The polygon to be subtracted
     * @return The result of the clip operation as a polygon.
     */
    public Polygon subtract(Polygon clipPoly) {
        return clipPolygon(clipPoly, 0, polyClipDebugLevel);
    }

    /**
     * Builds the union of a polygon on the geometry.
     * 
     * @param clipPoly
     *            The polygon being unioned with the current one.
     * @return The result of the union operation as a polygon that defines the
     *         shape of the resultant polygon.
     */
    public Polygon union(Polygon clipPoly) {
        return clipPolygon(clipPoly, 3, polyClipDebugLevel);
    }

    /**
     * Checks to see whether this object lies completely within the passed
     * geometry
     * 
     * @param polygon
     *            the passed geometry
     * @return true or false
     */
    public boolean within(AbstractPolygon polygon) {
        return (GeometryUtils.polygonWithinPolygon(points(), polygon.points()));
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
        return (GeometryUtils.polylineWithinPolygon(polyline.points(),
                points()));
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
        // An empty point array leaves retval true.
        Location[] ptsArray = getPointsArray(this);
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
        return (GeometryUtils.polygonWithinPolygon(points(),
                grid.perimeterPolygonList()));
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
     * Writes a geographic information system export file for the current
     * polygon. This is used to write records to a GIS system.
     * 
     * @param str
     *            A printwriter to which the data is written
     * @param coordSys
     *            Coordinate system to which the data will be projected
     * @param layer
     *            Name of the GIS layer
     * @param name
     *            Name of this point to be detected by the GIS
     */
    public void writeGISFile(PrintWriter str, CoordinateSystem coordSys,
            String layer, String name) {
        List plys;
        List pt;
        Geo2DLocation loc;
        GeocentricCoordSys gclb;

        // Record layout: an N line carrying 4 for a single ring and 6 otherwise, plus layer and
        // name. Then come G 2, an M line with the ring count only when there are several rings,
        // one P block per ring, and X to end.
        plys = polygonPoints();
        gclb = new GeocentricCoordSys();

        str.print("N\t");
        if (plys.size() == 1) {
            str.print("4\t");
        } else {
            str.print("6\t");
        }

        str.println(layer + "\t" + name);
        str.println("G\t2");

        if (plys.size() > 1) {
            str.println("M\t" + plys.size());
        }

        for (int i = 0; i < plys.size(); i++) {
            // Each ring goes through the geocentric system's transform with coordSys, giving
            // geographic locations written as lat, lon.
            pt = gclb.transform((List) plys.get(i), coordSys);
            str.println("P\t" + pt.size());
            for (int j = 0; j < pt.size(); j++) {
                loc = (Geo2DLocation) pt.get(j);
                str.println(loc.getLat() + "\t" + loc.getLon());
            }
        }

        str.println("X");
    }

    /**
     * Writes a geographic information system export file for the current
     * polygon. This is used to write records to a GIS system.
     * 
     * @param filename
     *            Name of the file to be written
     * @param coordSys
     *            Coordinate system to which the data will be projected
     * @param layer
     *            Name of the GIS layer
     * @param name
     *            Name of this point to be detected by the GIS
     */
    public void writeGISFile(String filename, CoordinateSystem coordSys,
            String layer, String name) {
        List plys;
        PrintWriter str;
        GeocentricCoordSys gclb;

        plys = polygonPoints();
        gclb = new GeocentricCoordSys();

        try {
            str = new PrintWriter(new FileWriter(filename));
            // The output format is the one written by the PrintWriter overload.
            writeGISFile(str, coordSys, layer, name);
            str.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a polygon to the specified file in the format suitable for input
     * to the GPC clip program.
     * 
     * @param filename
     *            The name of the file to be written
     */
    public void writeGPCFile(String filename) {
        List plys;
        List pts;
        Cart2DLocation loc;
        Geo2DLocation gloc;
        PrintWriter str;

        plys = polygonPoints();

        try {
            str = new PrintWriter(new FileWriter(filename));

            // Layout: the ring count, then for each ring its point count followed by one x, tab, y
            // line per point.
            str.println(plys.size());

            for (int i = 0; i < plys.size(); i++) {
                pts = (List) plys.get(i);
                str.println(pts.size());
                for (int j = 0; j < pts.size(); j++) {
                    // Cartesian points are tried first, and a geographic point is written lon then
                    // lat. Any other point type raises ClassCastException out of this method,
                    // since only IOException is caught.
                    try {
                        loc = (Cart2DLocation) pts.get(j);
                        str.println(loc.getXDouble() + "\t" + loc.getYDouble());
                    } catch (ClassCastException e) {
                        gloc = (Geo2DLocation) pts.get(j);
                        str.println(gloc.getLon() + "\t" + gloc.getLat());
                    }
                }
            }

            str.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the XOR of a polygon on the geometry.
     * 
     * @param clipPoly
     *            The polygon being XORed with the current one.
     * @return The result of the XOR operation as a polygon that defines the
     *         shape of the resultant polygon.
     */
    public Polygon xor(Polygon clipPoly) {
        return clipPolygon(clipPoly, 2, polyClipDebugLevel);
    }
}
