package anl.dias.sds;

import anl.spatial.location.Location;

import java.util.List;

/**
 * Collection of individual, unconnected 2D points
 * 
 */
public class PointCollection2D extends Collection2D {

  private static final long serialVersionUID = 1L;
  private List points;

  /**
   * Construct a collection of 2D points
   * 
   * @param points
   *          list of {@link Location} objects
   */
  public PointCollection2D(List points) {
    // The list is kept as given, not copied.
    this.points = points;
  }

  /**
   * Determine and return the proper number of points in this collection.
   */
  protected int collectionSize() {
    return points.size();
  }

  /**
   * This is a linear scan over all points. The strict comparison keeps the earliest index on ties.
   * With no points the result is -1, not null.
   */
  public Object nearestIndexToLocation(Location loc) {
    // TODO: use a more efficient method to determine the nearest point!
    int rv = -1;
    double min = Double.MAX_VALUE;
    for (int i = 0; i < collectionSize(); i++) {
      // Squared distance orders points the same way distance does. The copy leaves loc unchanged.
      double dist = loc.copy().subtract((Location) points.get(i)).squareOfDistance();
      if (dist < min) {
        min = dist;
        rv = i;
      }
    }
    return new Integer(rv);
  }

  protected boolean equals0(Topology t) {
    if (!(t instanceof PointCollection2D)) return false;
    PointCollection2D that = (PointCollection2D) t;
    // note that Java's List.equals() compares the elements in order
    if (that.points == points) return true;
    if (that.points.size() != points.size()) return false;
    for (int i = 0; i < points.size(); i++) {
      if (!points.get(i).equals(that.points.get(i))) return false;
    }
    return true;
  }

  protected int hashCode0() {
    return points.hashCode();
  }

}
