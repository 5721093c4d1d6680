package anl.dias.sds;

import anl.dias.core.SpatialDataSet;
import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

/**
 * Two-dimensional quad grid defined by a base two-dimensional {@link Location}, the respective grid coordinate deltas,
 * and the number of columns and rows in this grid. A value is associated with each point in the quad grid. Bilinear
 * interpolation is used by default, but nearest neighbor interpolation may be specified as the interpolation type.
 * 
 * <p>
 * When indexing into this spatial data set or retrieving values, grid locations are numbered starting at 0,0 (ie, lower
 * left). Column number increases from left to right and row number increases from bottom to top.
 * <p>
 * An individual value can be associated with each line intersection within the quad grid (ie, bounded by any four
 * points).
 * 
 * 
 */
public class Point2DEqualQuadGrid extends SpatialDataSet {

  private static final long serialVersionUID = 1L;
  static {
    // Runs once, when this class is first initialized.
    initializeInterpolationMethods(Point2DEqualQuadGrid.class);
  }

  /**
   * Instantiate a new two-dimensional equal quad grid using the given delta grid increments.
   * 
   * @param coordSys
   *          the coordinate system in which the coordinates of the grid are defined.
   * @param basePoint
   *          the base location for this two-dimensional grid.
   * @param gridDelta
   *          delta location defining changes in x- and y-coordinates in grid coordinate space.
   * @param numCols
   *          the number of columns in this grid
   * @param numRows
   *          the number of rows in this grid
   */
  public Point2DEqualQuadGrid(CoordinateSystem coordSys, Location basePoint, Location gridDelta, int numCols,
      int numRows) {
    super(coordSys);
    // Both constructors build a QuadEqualGrid2D, which is one of the two topology types
    // BilinearInterpolator accepts.
    this.topology = new QuadEqualGrid2D(basePoint, gridDelta, numCols, numRows);
  }

  /**
   * Instantiate a new two-dimensional equal quad grid using the given delta grid increments.
   * 
   * @param coordSys
   *          the coordinate system in which the coordinates of the grid are defined.
   * @param basePoint
   *          the base location for this two-dimensional grid.
   * @param dx
   *          delta grid increment to apply to the basePoint's x-coordinate (column) to find subsequent grid point
   *          x-coordinates.
   * @param dy
   *          delta grid increment to apply to the basePoint's y-coordinate (row) to find subsequent grid point
   *          y-coordinates.
   * @param numCols
   *          the number of columns in this grid
   * @param numRows
   *          the number of rows in this grid
   */
  public Point2DEqualQuadGrid(CoordinateSystem coordSys, Location basePoint, double dx, double dy, int numCols,
      int numRows) {
    super(coordSys);
    this.topology = new QuadEqualGrid2D(basePoint, dx, dy, numCols, numRows);
  }

  /**
   * Adds new built-in interpolation methods ("bilinear" and "nearestNeighbor") specific to this subclass.
   */
  public static void addInterpolationMethods() {
    // Registering bilinear works only because the topology is a QuadEqualGrid2D. On any other
    // topology type it would throw IllegalArgumentException when a value is interpolated.
    addInterpolator(Point2DEqualQuadGrid.class, "bilinear", BilinearInterpolator.class);
    // This uses only the topology's nearestIndexToLocation and dataAtIndex, so it works with any
    // topology.
    addInterpolator(Point2DEqualQuadGrid.class, "nearestNeighbor", NearestNeighborInterpolator.class);
  }

  /**
   * Must be a name registered in addInterpolationMethods. With bilinear, a location outside every
   * grid cell yields null.
   */
  protected String defaultInterpolatorName() {
    return "bilinear";
  }

}
