package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * A polygon value that may hold several polygons. polygonPoints lists every vertex of all of them,
 * and polygonStartIndices marks where each one begins. For example, a ring of 4 points followed by
 * one of 5 gives 9 points and start indices {0, 4}.
 */
public interface Polygon {

/**
 * Iterator over this polygon's points.
 */
public Iterator pointsIterator() ;

/**
 * Returns a Polygon comprising the outer bounds of this polygon. 
 * @return aPolygon A polygon consisting of the outer bounds of this polygon
 */
public Polygon boundingBox() ;

/**
 * Return the area included in this polygon.  If any of the polygons are owned
 * by another, its area is omitted from the total. 
 * If the polygon has no area, the result is 0.
 */
public double area() ;

/**
 * Interface methods are public even without the modifier.
 */
double perimiter() ;

/**
 * Returns a Location which is the centroid of this Polygon
 * @return a Location The centroid of this Polygon
 */
public Location centroid() ;

/**
 * Returns the number of individual Polygons at the first level of this
 * Polygon.
 *
 * @return the number of Polygons represented by this value. (> 0).
 */
public int numPolygons();

/**
 * Returns true if this Polygon represents multiple Polygons.
 *
 * @return true if numPolygons > 1, false otherwise.
 */
public boolean isMultiPolygon();

/**
 * Clips aPolygon against this polygon and returns the result.
 * @param aPolygon A Polygon, any polygon that may contain 0,1,or more polygons
 * @return A Polygon holding the bounds the two polygons have in common.
 */
public Polygon clip(Polygon aPolygon) ;

/**
 * Returns true if Polygon contains the given Location
 * @param aLoc - the query Location
 * @return boolean
 */
public boolean containsLocation(Location aLoc) ;

/**
 * Compute the intersection of this Polygon with another.
 * @param poly the Polygon to intersect with
 * @return the intersection Polygon
 */
public Polygon intersect(Polygon poly) ;

/**
 * Boolean Or of two Polygons.
 * @param poly the other Polygon
 * @return a new Polygon whose area represents the union of the Polygons included in this and poly
 */
public Polygon union(Polygon poly);

/**
 * Subtraction of two Polygons. This Polygon has any areas in Polygon poly removed from it
 * @param poly the Polygon to subtract from this
 */
public Polygon subtract(Polygon poly) ;

/**
 * Boolean Xor of two Polygons.
 * @param poly the other Polygon
 * @return a new Polygon whose area represents the set excluding the intersection of the
 * areas included in this and poly
 */
public Polygon xor(Polygon poly);

/**
 * Retrieves the vertices of all polygons that make up this Polygon.
 */
public List polygonPoints() ;

/**
 * Retrieves the start indices of all polygons that make up this Polygon within the
 * values returned by polygonPoints().
 * @return an int array storing the starting positions
 */
public int[] polygonStartIndices() ;

/**
 * List of all the points that make up this polygon.
 * @return List
 */
public List points();

/**
 * Writes a representation of this polygon in GIS format.
 */
public void writeGISFile(String outFileName,CoordinateSystem fromCoordSys,String polyName,String layerName) ;
/**
 * Same output as the file-name overload, sent to a writer the caller supplies.
 */
public void writeGISFile(PrintWriter aPrinter,CoordinateSystem fromCoordSys,String polyName,String layerName) ;
public void writeGPCFile(String fileToWrite);
public void printDebugData(PrintStream ps);

/**
 * Forward and reverse variants take the same inputs: a List, an array, or a Polyline.
 */
public void addForwardPoints(List aList);
public void addForwardPoints(Location[] newPoints);
public void addForwardLine(Polyline aLine);
public void addReversePoints(List aList);
public void addReversePoints(Location[] newPoints);
public void addReverseLine(Polyline aLine);


}
