package anl.dias.sds;

import anl.dias.core.SpatialDataSet;
import anl.spatial.coordsys.CoordinateSystem;

import java.util.List;

/**
 * An individual discrete value is associated with a collection of individual 2D Points. Note that this is <i>not</i>
 * really intended to be used to represent partitions of a 2D plane, where nearest neighbor interpolation should be used
 * to find the value for any given point.
 * 
 * 
 */
public class Point2DCollection extends SpatialDataSet {

  private static final long serialVersionUID = 1L;
  static {
    // Runs once, when this class is first initialized.
    initializeInterpolationMethods(Point2DCollection.class);
  }

  /**
   * Instantiate a new collection of unconnected 2D points. Individual values are associated with each point.
   * 
   * @param coordSys
   *          the coordinate system in which the coordinates are defined.
   * @param points
   *          the list of {@link Location} objects
   */
  public Point2DCollection(CoordinateSystem coordSys, List points) {
    super(coordSys);
    // PointCollection2D keeps the caller's list itself rather than a copy, so later changes to
    // that list change this data set's points.
    this.topology = new PointCollection2D(points);
  }

  /**
   * Adds new built-in interpolation methods ("nearestNeighbor") specific to this subclass.
   */
  public static void addInterpolationMethods() {
    // The name registered here must match the one returned by defaultInterpolatorName.
    addInterpolator(Point2DCollection.class, "nearestNeighbor", NearestNeighborInterpolator.class);
  }

  protected String defaultInterpolatorName() {
    return "nearestNeighbor";
  }

}
