package anl.dias.sds;

import anl.dias.core.SpatialDataSet;
import anl.spatial.coordsys.CoordinateSystem;

/**
 * Two-dimensional (axis-aligned) quad grid defined by constant values in the x-direction and y-direction (ie, vectors
 * in the direction of the x- and y-axes). A value is associated with each point in the quad grid. Bilinear
 * interpolation is used by default, but nearest neighbor interpolation may be specified as the interpolation type.
 * <p>
 * When indexing into this spatial data set or retrieving values, grid locations are numbered starting at 0,0 (ie, lower
 * left). Column number increases from left to right and row number increases from bottom to top.
 * <p>
 * An individual value can be associated with each line intersection within the quad grid (ie, bounded by any four
 * points).
 * 
 * 
 */
public class Point2DQuadGrid extends SpatialDataSet {

  static {
    // Runs once, when this class is first initialized.
    initializeInterpolationMethods(Point2DQuadGrid.class);
  }

  /**
   * Instantiate a new two-dimensional quad grid using the given x- and y-coordinate arrays.
   * 
   * @param coordSys
   *          the coordinate system in which the coordinates of the grid are defined.
   * @param xvals
   *          the x-coordinate values
   * @param yvals
   *          the y-coordinate values
   */
  public Point2DQuadGrid(CoordinateSystem coordSys, double[] xvals, double[] yvals) {
    super(coordSys);
    // QuadGrid2D is one of the two topology types BilinearInterpolator accepts, so the bilinear
    // entry below can be used.
    this.topology = new QuadGrid2D(xvals, yvals);
  }

  /**
   * Adds new built-in interpolation methods ("bilinear" and "nearestNeighbor") specific to this subclass.
   */
  public static void addInterpolationMethods() {
    addInterpolator(Point2DQuadGrid.class, "bilinear", BilinearInterpolator.class);
    addInterpolator(Point2DQuadGrid.class, "nearestNeighbor", NearestNeighborInterpolator.class);
  }

  /**
   * Must be a name registered in addInterpolationMethods. Bilinear returns null for a location
   * outside every grid cell.
   */
  protected String defaultInterpolatorName() {
    return "bilinear";
  }

}
