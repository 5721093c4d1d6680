package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describes a mutable polygon. The polygon is composed of components of lines
 * that may be traversed in any direction.
 * 
 */
public class ComponentPolygon extends AbstractPolygon {
    private static final long serialVersionUID = 1L;

    /**
     * One list of directional polylines per sub-polygon
     */
    private List polys = new ArrayList();

    /**
     * Adds a component polygon to the collection of polygons managed by this
     * class.
     * 
     * @param component
     *            The component being added
     */
    protected void addDirectionalLine(DirectionalPolyline component) {
        List poly;

        // add new poly if needed
        if (shouldStartNewPoly()) {
            // Rings are grouped by position. A new list is opened when there are no rings yet or
            // the last ring has closed; otherwise the line extends the open ring. This check must
            // come before the add, so get(size - 1) always finds a list.
            polys.add(new ArrayList());
        }

        // add this component on to end
        poly = (List) polys.get(polys.size() - 1);
        poly.add(component);
    }

    /**
     * Build the list of points contained in the polygon
     * 
     * @return The list of points
     */
    public List buildPoints() {
        // Flattens all rings into one list, with ring boundaries given by polygonStartIndices. The
        // capacity comes from numPoints, which applies the same shared-endpoint rule.
        List points = new ArrayList<Location>(numPoints());

        // parse data structure one sub-polygon at a time
        Iterator ipoly = polys.iterator();
        while (ipoly.hasNext()) {
            Iterator ilines = ((List) ipoly.next()).iterator();
            Location firstPt;
            // Reset for each ring, so the first point of a ring is never dropped.
            Location lastPt = null;
            // for each sub-line
            while (ilines.hasNext()) {
                // for each point
                Iterator ipts = ((DirectionalPolyline) ilines.next())
                        .pointsIterator();
                // Each line must hold at least one point; an empty line throws
                // NoSuchElementException here.
                firstPt = (Location) ipts.next();
                // drop first if its a dup
                if ((lastPt == null) || (!lastPt.equals(firstPt))) {
                    points.add(firstPt);
                }
                while (ipts.hasNext()) {
                    lastPt = (Location) ipts.next();
                    // Lines A-B-C and C-D-A give A, B, C, D, A: five points, with the closing A
                    // kept.
                    points.add(lastPt);
                }
            }
        }
        return points;
    }

    /**
     * Gets the number of vertices in the polygon
     * 
     * @return The number of vertices in the polygon
     */
    public int numPoints() {
        int numPts = 0;
        Location firstPt;
        Location lastPt = null;

        List pts = new ArrayList();
        // parse data structure one sub-polygon at a time
        Iterator ipoly = polys.iterator();
        while (ipoly.hasNext()) {
            Iterator ilines = ((List) ipoly.next()).iterator();
            lastPt = null;
            // for each sub-line
            while (ilines.hasNext()) {
                DirectionalPolyline line = (DirectionalPolyline) ilines.next();
                // for each point
                firstPt = line.first();
                // drop first if its a dup
                if ((lastPt == null) || (!lastPt.equals(firstPt))) {
                    numPts++;
                }
                // Must stay in step with buildPoints and polygonStartIndices. A-B-C then C-D-A
                // counts 3, then the shared C is dropped and 2 more are added, for 5.
                numPts += (line.numPoints() - 1);
                lastPt = line.last();
            }
        }

        return numPts;
    }

    /**
     * Gets the number of sub-polygons in this polygon
     * 
     * @return The number of sub-polygons in the polygon
     */
    public int numPolygons() {
        return (polys.size());
    }

    /**
     * Gets the perimiter of the polygon -- this is the sum of the lengths of
     * the individual polyline components.
     * 
     * @return The perimiter of the polygon.
     */
    public double perimiter() {
        double perimiter = 0.0;
        Iterator pi = polys.iterator();

        while (pi.hasNext()) {
            Iterator ilines = ((List) pi.next()).iterator();
            // for each sub-line
            while (ilines.hasNext()) {
                perimiter += ((DirectionalPolyline) ilines.next()).length();
            }
        }

        return perimiter;
    }

    /**
     * Gets the positional point data for a component polygon
     * 
     * @return The points that describe the shape of the polygon, one list per
     *         sub-polygon
     */
    public List polygonPoints() {
        Iterator ipoly;
        Iterator ilines;
        List polyPts;
        List poly;

        polyPts = new ArrayList();

        ipoly = polys.iterator();
        while (ipoly.hasNext()) {
            ilines = ((List) ipoly.next()).iterator();
            poly = new ArrayList();
            polyPts.add(poly);
            while (ilines.hasNext()) {
                // Unlike buildPoints, shared endpoints are not removed: A-B-C then C-D-A gives A,
                // B, C, C, D, A. area and centroid in AbstractPolygon allow for this repeat.
                poly.addAll(((DirectionalPolyline) ilines.next()).points());
            }
        }
        return polyPts;
    }

    /**
     * Gets the polygon indices where sub-polys start and end
     * 
     * @return int[] of start indices
     */
    public int[] polygonStartIndices() {
        // parse data structure one sub-polygon at a time
        Iterator ipoly;
        Iterator ilines;
        Location lastPt;
        Location firstPt;
        int ptIdx = 0;
        int i = 0;
        // One slot per ring, plus a final entry holding the total point count. Rings of 5 and 4
        // points give [0, 5, 9]; no rings give [0].
        int[] indices = new int[polys.size() + 1];

        ipoly = polys.iterator();
        while (ipoly.hasNext()) {
            indices[i] = ptIdx;
            // for each sub-line
            ilines = ((List) ipoly.next()).iterator();
            lastPt = null;
            while (ilines.hasNext()) {
                DirectionalPolyline line = (DirectionalPolyline) ilines.next();
                // for each point
                firstPt = line.first();
                // drop first if its a dup
                if ((lastPt == null) || (!lastPt.equals(firstPt))) {
                    ptIdx++;
                }
                ptIdx += (line.numPoints() - 1);
                lastPt = line.last();
            }
            i++;
        }
        indices[i] = ptIdx;
        return indices;
    }

    /**
     * Logs polygon structure (for debugging)
     * 
     * @param str
     *            Stream to which data is written
     */
    public void printDebugData(PrintStream str) {
        str.println();
        str.println("Class: " + this.getClass().getName());
        str.println("number of sub-polygons: " + polys.size());
        int i = 0;
        Iterator ipoly = polys.iterator();
        while (ipoly.hasNext()) {
            List poly = (List) ipoly.next();
            Iterator ilines = poly.iterator();
            str.println("sub-poly #" + i + " # of lines: " + poly.size());

            while (ilines.hasNext()) {
                ((DirectionalPolyline) ilines.next()).printDebugData(str);
            }

            str.println("sub-poly #" + i + " END");

            i++;
        }
    }

    /**
     * Checks to see whether a new sub-poly should be started (the currrent sub
     * poly is not automatically ended)
     * 
     * @return true if a new polygon should be started, false otherwise
     */
    protected boolean shouldStartNewPoly() {
        Location lastPt;
        Location firstPt;

        // create first polygon if none exists
        if (polys.size() == 0) {
            return (true);
        }

        // The last ring is never empty, because addDirectionalLine adds a line right after opening
        // it. A ring counts as closed only when its last line ends on a point equal to where its
        // first line starts.
        List poly = (List) polys.get(polys.size() - 1);
        firstPt = ((DirectionalPolyline) poly.get(0)).first();
        lastPt = ((DirectionalPolyline) poly.get(poly.size() - 1)).last();

        // see if this segment completed current polygon
        if (lastPt.equals(firstPt)) {
            return true;
        } else {
            return false;
        }
    }

    public Geometry transform(CoordinateSystem fromCoordSys,
            CoordinateSystem toCoordSys) {
        // parse data structure one sub-polygon at a time
        ComponentPolygon newPoly = new ComponentPolygon();
        Iterator ipoly = polys.iterator();
        while (ipoly.hasNext()) {
            Iterator ilines = ((List) ipoly.next()).iterator();
            List poly = new ArrayList();
            // Rings are copied directly instead of through addDirectionalLine. That keeps the
            // grouping even if transformed endpoints no longer compare equal.
            newPoly.polys.add(poly);
            // for each sub-line
            while (ilines.hasNext()) {
                poly.add(((DirectionalPolyline) ilines.next()).transform(
                        fromCoordSys, toCoordSys));
            }
        }
        return newPoly;
    }

    public Location[] transformLocations(CoordinateSystem fromCoordSys,
            CoordinateSystem toCoordSys) {
        // Uses the cached points array, so it reflects the points as they were first built.
        return toCoordSys.transform(this.pointsArray(), fromCoordSys);
    }

    public Location[] transformLocations(CoordinateSystem fromCoordSys,
            CoordinateSystem toCoordSys, Location[] toLocations) {
        return toCoordSys.transform(this.pointsArray(), toLocations,
                fromCoordSys);
    }

    public Geometry deepCopy() {
        return this;
    }

    public boolean isEditable() {
        return false;
    }

    protected boolean applyEdit0(Geometry geom) {
        return false;
    }

    public boolean canEditGeometry(int editType) {
        return false;
    }

    public boolean editGeometry(EditData data, CoordinateSystem currCoordSys) {
        return false;
    }
}
