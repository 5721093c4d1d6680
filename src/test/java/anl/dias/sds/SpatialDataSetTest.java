/*
 * Checks the spatial data set types by binding each one to the "f" parameter of a Field object,
 * filling it, and reading the value back at chosen locations. onGrid fills a grid from the linear
 * function f, and onPoints fills a collection with given values. value() unboxes a lookup made
 * with a named interpolation. Grid tests compare against f at the query point for bilinear lookups
 * and at the nearest node for nearestNeighbor lookups, while locations outside the grid or outside
 * every cell must give null.
 */
package anl.dias.sds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import anl.dias.core.ParameterizedObject;
import anl.dias.core.SpatialDataSet;
import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.geometry.PackedPolygon;
import anl.spatial.location.Location;
import anl.util.collections.Primitive2DList;
import anl.util.collections.PrimitiveList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Data sets filled from the plane f = 2 x + 3 y + 1 (x the longitude, y the latitude on
 * geographic data): bilinear interpolation gives the plane exactly inside a grid, nearest
 * neighbour the value of the nearest node.
 */
public class SpatialDataSetTest {

	/**
	 * The tests share these coordinate systems; data sets built on GEO take geographic locations,
	 * whose constructor takes latitude first and longitude second.
	 */
	static final CoordinateSystem CART = CoordinateSystem.newCoordinateSystem("Cartesian");
	static final CoordinateSystem GEO = CoordinateSystem.newCoordinateSystem("Geocentric");

	public static class Field extends ParameterizedObject {
		static {
			initializeParameterMetaData(Field.class);
		}

		public static void initializeMetaParameters() {
			addSDSMetaParameter(Field.class, "f");
		}

		public void initializeParametersToDefaults() {
		}
	}

	/**
	 * Because f is linear, bilinear interpolation reproduces it exactly: for example, f(1.5, 2.5)
	 * = 3 + 7.5 + 1 = 11.5.
	 */
	static double f(double x, double y) {
		return 2 * x + 3 * y + 1;
	}

	/**
	 * Binds a new object's parameter to the grid of nodes (xs[col], ys[row]) and fills it.
	 */
	static Field onGrid(SpatialDataSet sds, double[] xs, double[] ys) {
		Field o = new Field();
		o.instantiateParameter("f");
		o.associateSDSToParameter("f", sds);
		// For a grid, the data set returns a two-dimensional list indexed by row (the ys) and then
		// by column (the xs).
		Primitive2DList data = (Primitive2DList) sds.parameterData(double.class);
		for (int r = 0; r < ys.length; r++) {
			for (int c = 0; c < xs.length; c++) {
				data.set(r, c, f(xs[c], ys[r]));
			}
		}
		o.setValue("f", data);
		return o;
	}

	static Field onPoints(SpatialDataSet sds, double[] vals) {
		Field o = new Field();
		o.instantiateParameter("f");
		o.associateSDSToParameter("f", sds);
		// For a point or cell collection, the data is a flat list with one value per item, in the
		// order of the collection.
		PrimitiveList data = (PrimitiveList) sds.parameterData(double.class);
		for (int i = 0; i < vals.length; i++) {
			data.set(i, vals[i]);
		}
		o.setValue("f", data);
		return o;
	}

	static double value(Field o, Location l, CoordinateSystem cs, String interp) {
		// Lookups that fall outside the data give null, which this unboxing cannot handle, so null
		// cases call getValue directly.
		return ((Number) o.getValue("f", l, cs, interp)).doubleValue();
	}

	@Test
	public void equalGridOnCartesianAndGeographicData() {
		// 4 columns 1 apart from x = 0, 3 rows 2 apart from y = 0
		Field o = onGrid(new Point2DEqualQuadGrid(CART, Location.newCartLocation(0.0, 0.0), 1, 2, 4, 3),
			new double[] { 0, 1, 2, 3 }, new double[] { 0, 2, 4 });
		assertEquals(f(1.5, 2.5), value(o, Location.newCartLocation(1.5, 2.5), CART, "bilinear"), 1e-9);
		assertEquals(f(2.5, 3.5), value(o, Location.newCartLocation(2.5, 3.5), CART, "bilinear"), 1e-9);
		// The point (2.9, 3.6) is nearest to the node (3, 4), so the expected value is 6 + 12 + 1
		// = 19.
		assertEquals(f(3, 4), value(o, Location.newCartLocation(2.9, 3.6), CART, "nearestNeighbor"), 1e-9);
		assertEquals(f(3, 4), value(o, Location.newCartLocation(3.0, 4.0), CART, "bilinear"), 1e-9);
		// The point (10, 10) lies beyond the last column (x = 3) and the last row (y = 4), and
		// (-0.5, 1) lies left of x = 0, so both lookups give null.
		assertNull(o.getValue("f", Location.newCartLocation(10.0, 10.0), CART, "bilinear"));
		assertNull(o.getValue("f", Location.newCartLocation(-0.5, 1.0), CART, "bilinear"));

		// Three longitude columns 0.5 apart and five latitude rows 0.25 apart, with the origin at
		// latitude 40 and longitude -90.
		Field g = onGrid(new Point2DEqualQuadGrid(GEO, Location.newGeoLocation(40, -90), 0.5, 0.25, 3, 5),
			new double[] { -90, -89.5, -89 }, new double[] { 40, 40.25, 40.5, 40.75, 41 });
		assertEquals(f(-89.3, 40.6), value(g, Location.newGeoLocation(40.6, -89.3), GEO, "bilinear"), 1e-9);
		// Longitude -89.1 is nearest to column -89 and latitude 40.3 is nearest to row 40.25.
		assertEquals(f(-89, 40.25), value(g, Location.newGeoLocation(40.3, -89.1), GEO, "nearestNeighbor"), 1e-9);

		// across the 180th meridian: longitudes 170 to 190, and -178 is 182
		Field w = onGrid(new Point2DEqualQuadGrid(GEO, Location.newGeoLocation(0, 170), 5.0, 1.0, 5, 2),
			new double[] { 170, 175, 180, 185, 190 }, new double[] { 0, 1 });
		// Longitude -178 maps to -178 + 360 = 182, between the columns at 180 and 185, so the
		// expected value is 364 + 1.5 + 1 = 366.5.
		assertEquals(f(182, 0.5), value(w, Location.newGeoLocation(0.5, -178), GEO, "bilinear"), 1e-9);
	}

	@Test
	public void unequalGridOnCartesianAndGeographicData() {
		double[] xs = { 0, 1, 3, 6 }, ys = { 0, 2, 5 };
		// Point2DQuadGrid takes the node coordinates explicitly, so the spacing can vary between
		// nodes.
		Field o = onGrid(new Point2DQuadGrid(CART, xs, ys), xs, ys);
		assertEquals(f(2, 3), value(o, Location.newCartLocation(2.0, 3.0), CART, "bilinear"), 1e-9);
		assertEquals(f(6, 5), value(o, Location.newCartLocation(5.5, 4.6), CART, "nearestNeighbor"), 1e-9);
		// (1.2, 0.4) lies about 0.45 from node (1, 0) and about 1.27 from node (0, 0).
		assertEquals(f(1, 0), value(o, Location.newCartLocation(1.2, 0.4), CART, "nearestNeighbor"), 1e-9);
		assertNull(o.getValue("f", Location.newCartLocation(7.0, 1.0), CART, "bilinear"));
		assertNull(o.getValue("f", Location.newCartLocation(-1.0, 1.0), CART, "bilinear"));

		double[] lons = { -90, -89, -87 }, lats = { 40, 41, 43, 44 };
		Field g = onGrid(new Point2DQuadGrid(GEO, lons, lats), lons, lats);
		assertEquals(f(-88, 42.5), value(g, Location.newGeoLocation(42.5, -88), GEO, "bilinear"), 1e-9);
		// (42.8, -88.9) is nearest to the node at longitude -89 and latitude 43.
		assertEquals(f(-89, 43), value(g, Location.newGeoLocation(42.8, -88.9), GEO, "nearestNeighbor"), 1e-9);
	}

	@Test
	public void pointAndCellCollectionsGiveTheNearestOrContainingValue() {
		List pts = Arrays.asList(new Object[] { Location.newCartLocation(0.0, 0.0),
			Location.newCartLocation(10.0, 0.0), Location.newCartLocation(0.0, 10.0) });
		Field p = onPoints(new Point2DCollection(CART, pts), new double[] { 1, 2, 3 });
		// (8, 3) lies about 3.6 from (10, 0), 8.5 from (0, 0) and 10.6 from (0, 10), so the value
		// of the second point, 2, is expected.
		assertEquals(2, value(p, Location.newCartLocation(8.0, 3.0), CART, "nearestNeighbor"), 0);

		List cells = new ArrayList();
		for (int i = 0; i < 3; i++) {
			// Three unit squares side by side, covering x from 0 to 3 and y from 0 to 1.
			cells.add(new PackedPolygon(new Object[] { new Location[] {
				Location.newCartLocation(i * 1.0, 0.0), Location.newCartLocation(i + 1.0, 0.0),
				Location.newCartLocation(i + 1.0, 1.0), Location.newCartLocation(i * 1.0, 1.0) } }));
		}
		Field c = onPoints(new Cell2DCollection(CART, cells), new double[] { 5, 6, 7 });
		assertEquals(6, value(c, Location.newCartLocation(1.5, 0.5), CART, "nearestNeighbor"), 0);
		// x = 5 lies inside none of the squares, so even a nearest-neighbour lookup gives null.
		assertNull(c.getValue("f", Location.newCartLocation(5.0, 0.5), CART, "nearestNeighbor"));

		List geoCells = Arrays.asList(new Object[] { new PackedPolygon(new Object[] { new Location[] {
			Location.newGeoLocation(40, -90), Location.newGeoLocation(40, -89),
			Location.newGeoLocation(41, -89), Location.newGeoLocation(41, -90) } }) });
		Field gc = onPoints(new Cell2DCollection(GEO, geoCells), new double[] { 9 });
		assertEquals(9, value(gc, Location.newGeoLocation(40.5, -89.5), GEO, "nearestNeighbor"), 0);
	}
}
