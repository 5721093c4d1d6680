package anl.dias.sds;

import anl.dias.core.SpatialDataSet;
import anl.spatial.coordsys.CoordinateSystem;

import java.util.List;

/**
 * Spatial Data Set of Individual 2D Cells. A given value is associated with an individual Cell (ie, Polygon) in this
 * data set. Note that this is <i>not</i> really intended to be used to represent partitions of a 2D plane, where
 * nearest neighbor interpolation should be used to find the value for any given point.
 * <p>
 * An individual value is associated with each cell in the data set.
 * 
 * 
 */
public class Cell2DCollection extends SpatialDataSet {

  private static final long serialVersionUID = 1L;
  static {
    // Runs once, when this class is first initialized.
    initializeInterpolationMethods(Cell2DCollection.class);
  }

  /**
   * Instantiate a new collection of unconnected 2D cells (individual polygons). A value is associated individually with
   * each cell.
   * 
   * @param coordSys
   *          the coordinate system in which the collection is defined.
   * @param polygons
   *          the {@link java.util.List} of Polygon objects
   */
  public Cell2DCollection(CoordinateSystem coordSys, List polygons) {
    super(coordSys);
    // CellCollection2D copies the polygon list, so later changes to the caller's list do not reach
    // this data set.
    this.topology = new CellCollection2D(polygons, coordSys);
  }

  /**
   * Adds new built-in interpolation methods ("nearestNeighbor") specific to this subclass.
   */
  public static void addInterpolationMethods() {
    // The name registered here must match the one returned by defaultInterpolatorName.
    addInterpolator(Cell2DCollection.class, "nearestNeighbor", NearestNeighborInterpolator.class);
  }

  /**
   * Must be a name registered in addInterpolationMethods.
   */
  protected String defaultInterpolatorName() {
    return "nearestNeighbor";
  }
}
