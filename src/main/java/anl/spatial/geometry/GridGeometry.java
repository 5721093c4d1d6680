/*
 * Base for grids with a fixed row and column count. Subclasses supply the cell lookup, the vertex
 * array and the outer boundary as a point list. Most spatial predicates here pass that boundary
 * list to GeometryUtils or wrap it in a PackedPolygon. Equality and hashing use only the two
 * dimensions.
 */
package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.coordsys.GeocentricCoordSys;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.util.Iterator;
import java.util.List;

public abstract class GridGeometry extends Geometry {
	/**
	 * GridIndex is an inner, non-static class, so each instance is tied to an enclosing grid. Its
	 * package-private constructor keeps creation within this package.
	 */
	public class GridIndex {
		public int row;
		public int column;

		GridIndex(int _row, int _column) {
			this.row = _row;
			this.column = _column;
		}
	}

	private static final long serialVersionUID = 1L;

	private final int numRows;
	private final int numColumns;

	GridGeometry(int _numRows, int _numColumns) {
		this.numRows = _numRows;
		this.numColumns = _numColumns;
	}

	GridGeometry(GridGeometry g) {
		this.numRows = g.numRows;
		this.numColumns = g.numColumns;
	}

	public abstract List cellIndices(Location loc);

	public abstract Polygon cellPolygon(Location loc);


	/**
	 * Builds a new boundary polygon on every call, so repeated tests each pay that cost.
	 */
	public boolean containsLocation(Location loc) {
		return perimeterPolygon().containsLocation(loc);
	}

	public int getNumColumns() {
		return numColumns;
	}

	public int getNumRows() {
		return numRows;
	}

	public boolean intersects(AbstractPolygon polygon) {
		return GeometryUtils.polygonIntersectsPolygon(perimeterPolygonList(), polygon.points());
	}


	public boolean intersects(AbstractPolyline polyline) {
		return GeometryUtils.polylineIntersectsPolygon(polyline.points(), perimeterPolygonList());
	}

	public boolean intersects(Ellipse ellipse) {
		return ellipse.intersects(this);
	}

	public boolean intersects(GridGeometry grid) {
		return GeometryUtils.polygonIntersectsPolygon(perimeterPolygonList(), grid.perimeterPolygonList());
	}

	public boolean intersects(Point aPoint) {
		return containsLocation(aPoint.getPoint());
	}

	public boolean isGrid() {
		return true;
	}

	public Polygon perimeterPolygon() {
		// The boundary list becomes the single ring of a new PackedPolygon.
		return new PackedPolygon(new Object[] {perimeterPolygonList().toArray(new Location[0])});
	}

	public abstract List perimeterPolygonList();

  public abstract Location[] pointsArray();


  public abstract Location query(int row, int column);

	public Location query(GridIndex idx) {
		return query(idx.row, idx.column);
	}

	public abstract GridIndex query(Location loc);

	public Location[] transformLocations(CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys) {
		return toCoordSys.transform(pointsArray(), fromCoordSys);
	}

	public Location[] transformLocations(CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys, Location[] toLocations) {
		return toCoordSys.transform(pointsArray(), toLocations, fromCoordSys);
	}

	@Override
  public boolean within(AbstractPolygon polygon) {
		return GeometryUtils.polygonWithinPolygon(perimeterPolygonList(), polygon.points());
	}

	@Override
  public boolean within(AbstractPolyline polyline) {
		return GeometryUtils.polylineWithinPolygon(polyline.points(), perimeterPolygonList());
	}

	/**
	 * Only boundary vertices are checked, and the loop stops at the first one outside the ellipse.
	 * An empty boundary list returns true.
	 */
	public boolean within(Ellipse ellipse) {
		boolean retval = true;
		List pts = perimeterPolygonList();
		Iterator it = pts.iterator();
		while (it.hasNext()) {
			if (!ellipse.containsLocation((Location) it.next())) {
				retval = false;
				break;
			}
		}
    return retval;
  }

	@Override
  public boolean within(GridGeometry grid) {
    return GeometryUtils.polygonWithinPolygon(perimeterPolygonList(), grid.perimeterPolygonList());
  }

	@Override
  public boolean within(Point aPoint) {
		// A grid is never within a point.
		return false;
	}

	/**
	 * Two grids with equal row and column counts are equal even if they cover different locations.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GridGeometry)) {
	    return false;
	  }
	  GridGeometry that = (GridGeometry) obj;
	  if (numRows == that.numRows && numColumns == that.numColumns) {
	    return true;
	  }
	  return false;
	}

	/**
	 * Consistent with equals, but a 3 by 4 grid and a 4 by 3 grid both hash to 7 while staying
	 * unequal.
	 */
	public int hashCode() {
		return numRows + numColumns;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString())
		.append(" numRows: ").append(numRows)
		.append(" numCols: ").append(numColumns);

		return sb.toString();
	}

	/**
	 * A point inside the grid is at distance zero. Otherwise the grid is transformed to the
	 * geocentric system and the distance is measured to its boundary list. The cast throws a
	 * ClassCastException if transform does not return a GridGeometry.
	 */
	public double distanceToInKMGreatCircle(GeoLocation gpt, CoordinateSystem fromCoordSys) {
		if (containsLocation(gpt)) {
			return 0.0;
		}
		else {
			GridGeometry xformed = (GridGeometry) transform(fromCoordSys, new GeocentricCoordSys());
			return distanceToInKMGreatCircle(gpt, xformed.perimeterPolygonList());
		}
	}

}
