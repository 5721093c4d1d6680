package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Classes which implement the polyline interface represent polylines,
 * an extension of lines from two points to n points.
 */
public interface Polyline {

public List points() ;
public Location first() ;
public Location last() ;
public int numPoints();
public Iterator pointsIterator();
public double length() ;
public boolean pointOnLine() ;
/**
 * ReversePolyline casts this result back to Polyline, so implementations must return a Geometry
 * that also implements Polyline.
 */
public Geometry transform(CoordinateSystem fromCoordSys,CoordinateSystem toCoordSys);

public void addForwardLine(Polyline aLine);
public void addForwardPoints(Location[] newPoints);
public void addForwardPoints(List aList);
public void addReverseLine(Polyline aLine);
public void addReversePoints(Location[] newPoints);
public void addReversePoints(List aList);

/**
 * ReversePolyline always passes false for verbose.
 */
public void printDebugData(PrintStream out, boolean verbose);

}
