/*
 * Maps a location to the list position of a polygon that contains it, using a quadtree over the
 * polygons' bounding boxes. Setup copies the polygon list and inserts each polygon, wrapped with
 * its position, under one layer code; lookups query that layer with a tiny box at the location,
 * then test the bounding box and the exact polygon. Equality compares the polygons pairwise in
 * order, and the hash comes from the same list.
 */
package anl.dias.sds;

import anl.jeoviewer.geometry.SpatialBBox;
import anl.jeoviewer.geometry.SpatialBBoxAbstract;
import anl.jeoviewer.geometry.SpatialSimpleGeometry;
import anl.jeoviewer.quadtree.QuadtreeIndex;
import anl.jeoviewer.quadtree.QuadtreeIndexable;
import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.geometry.Polygon;
import anl.spatial.geometry.SimpleGeometry;
import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collection of individual, unconnected 2D {@link Polygon} objects.
 * 
 */
public class CellCollection2D extends Collection2D {

  private static final long serialVersionUID = 1L;
  private List polygons;
  private QuadtreeIndex qti;
  private CoordinateSystem coordSys;
  /**
   * Insertion and lookup both use this single layer code, so they must stay in step.
   */
  private String[] layerCodes = new String[] { "cells" };

  /**
   * Wrapper for {@link Polygon} objects that can be stored in the {@link QuadtreeIndex}.
   */
  class QTPoly implements QuadtreeIndexable {
    private SpatialSimpleGeometry geom;
    /**
     * Position of the polygon in the collection, which dataAtIndex uses to pick the matching
     * value.
     */
    private Integer index;

    QTPoly(Polygon polygon, CoordinateSystem coordSys, int idx) {
      geom = new SpatialSimpleGeometry((SimpleGeometry) polygon, coordSys);
      index = new Integer(idx);
    }

    /*
     * (non-Javadoc)
     * 
     * @see anl.jeoviewer.quadtree.QuadtreeIndexable#getBBox()
     */
    public SpatialBBox getBBox() {
      return geom.getBBox();
    }

    /*
     * (non-Javadoc)
     * 
     * @see anl.jeoviewer.quadtree.QuadtreeIndexable#getCoordSys()
     */
    public CoordinateSystem getCoordSys() {
      return geom.getCoordSys();
    }

  }

  /**
   * Construct a collection of 2D Cells (Polygons).
   * 
   * @param polygons
   *          list of {@link Polygon} objects
   * @param coordSys
   *          the CoordinateSystem within which all Polygons are defined.
   */
  public CellCollection2D(List polygons, CoordinateSystem coordSys) {
    initialize(polygons, coordSys);
  }

  /**
   * Determine and return the proper number of cells in this collection.
   */
  protected int collectionSize() {
    return polygons.size();
  }

  private void initialize(List polygons, CoordinateSystem coordSys) {
    // The ArrayList copy keeps later changes to the caller's list from shifting sizes or indices.
    this.polygons = new ArrayList(polygons);
    this.coordSys = coordSys;
    qti = new QuadtreeIndex();
    // Counts in iteration order, the same order as the copy, so index i names polygons.get(i).
    int idx = 0;
    for (Iterator i = polygons.iterator(); i.hasNext();) {
      qti.insertObject(new QTPoly((Polygon) i.next(), coordSys, idx++), layerCodes[0]);
    }
  }

  public Object nearestIndexToLocation(Location loc) {
    Integer rv = null;
    Object o;
    if (loc instanceof GeoLocation) {
      // A box 0.0001 wide in each axis, with the location at one corner, narrows the quadtree
      // query to nearby candidates; containment is then checked exactly.
      Location offs = Location.newGeoLocation(0.0001, 0.0001);
      o = SpatialBBoxAbstract.newGeoBBox((GeoLocation) loc.copy().offset(offs), (GeoLocation) loc);
    }
    else {
      Location offs = Location.newCartLocation(0.0001, 0.0001);
      o = SpatialBBoxAbstract.newCartBBox((CartLocation) loc.copy().offset(offs), (CartLocation) loc);
    }
    // The loop stops at the first polygon containing the location, so overlapping cells yield
    // whichever the iterator gives first; no match returns null.
    for (Iterator i = qti.iterator((SpatialBBox) o, coordSys, layerCodes); i.hasNext() && rv == null;) {
      QTPoly qtp = (QTPoly) i.next();
      // The cheap bounding-box test skips the full polygon test for most candidates.
      if (qtp.getBBox().contains(loc)) {
        if (((Polygon) qtp.geom.getGeometry()).containsLocation(loc)) rv = qtp.index;
      }
    }
    return rv;
  }

  protected boolean equals0(Topology t) {
    if (!(t instanceof CellCollection2D)) return false;
    CellCollection2D that = (CellCollection2D) t;
    // note that Java's List.equals() compares the elements in order
    if (that.polygons.size() != polygons.size()) return false;
    // The sizes were checked equal, so both iterators run out together.
    for (Iterator thatI = that.polygons.iterator(), thisI = polygons.iterator(); thisI.hasNext();) {
      Polygon thatP = (Polygon) thatI.next(), thisP = (Polygon) thisI.next();
      if (!((Object) thisP).equals(thatP)) return false;
    }
    return true;
  }

  protected int hashCode0() {
    return polygons.hashCode();
  }

}
