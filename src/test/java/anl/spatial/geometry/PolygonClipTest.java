/*
 * Checks polygon clipping, file input and output, editing, grids, ellipses, geographic distance
 * and 3D locations with small shapes whose answers follow by hand. square builds an open
 * axis-aligned ring, and contours counts a polygon's rings. Areas come from overlaps of these
 * squares. The GPC and GIS tests write through temporary files or a StringWriter and parse the
 * results back.
 */
package anl.spatial.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.spatial.projections.UTMProjection;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PolygonClipTest {

	/**
	 * The square from (x, y) with sides of length d.
	 */
	static PackedPolygon square(double x, double y, double d) {
		return new PackedPolygon(new Object[] { new Location[] {
			Location.newCartLocation(x, y), Location.newCartLocation(x + d, y),
			Location.newCartLocation(x + d, y + d), Location.newCartLocation(x, y + d) } });
	}

	static int contours(Polygon p) {
		return ((PackedPolygon) p).polygonPoints().size();
	}

	@Test
	public void booleanOperationsGiveTheKnownAreas() {
		// Two 4 × 4 squares overlap in a 2 × 2 square: union 16 + 16 - 4 = 28, intersection 4,
		// difference 12, and xor 28 - 4 = 24.
		PackedPolygon a = square(0, 0, 4), b = square(2, 2, 4);
		assertEquals(28, ((AbstractPolygon) a.union(b)).area(), 1e-9);
		assertEquals(4, ((AbstractPolygon) a.intersect(b)).area(), 1e-9);
		assertEquals(12, ((AbstractPolygon) a.subtract(b)).area(), 1e-9);
		assertEquals(24, ((AbstractPolygon) a.xor(b)).area(), 1e-9);
		assertNull(a.intersect(square(10, 10, 1)));
		assertFalse(a.intersects(square(10, 10, 1)));

		// 100 - 4 = 96, with the outer ring and the hole as two contours; (5, 5) lies in the hole.
		AbstractPolygon holed = (AbstractPolygon) square(0, 0, 10).subtract(square(4, 4, 2));
		assertEquals(96, holed.area(), 1e-9);
		assertEquals(2, contours(holed));
		assertTrue(holed.containsLocation(Location.newCartLocation(2.0, 2.0)));
		assertFalse(holed.containsLocation(Location.newCartLocation(5.0, 5.0)));
		assertTrue(GeometryUtils.pointOnPolyline(Location.newCartLocation(0.5, 0.0), square(0, 0, 1).points()));

		// square(5, 5, 2) overlaps b in the 1 × 1 square from (5, 5), so it adds 4 - 1 = 3; the
		// disjoint unit square adds 1.
		AbstractPolygon all = (AbstractPolygon) PackedPolygon.unionAll(
			Arrays.asList(new Object[] { a, b, square(5, 5, 2), square(20, 20, 1) }), 2);
		assertEquals(28 + 3 + 1, all.area(), 1e-9);
	}

	@Test
	public void gpcFilesLoadWithEvenOddFill() throws Exception {
		File f = File.createTempFile("poly", ".gpc");
		FileWriter w = new FileWriter(f);
		// Two contours of four vertices each: the 10 × 10 outer square, then a 2 × 2 square with
		// its coordinates on one line; an area of 96 means the inner ring counts as a hole.
		w.write("2\n4\n0 0\n10 0\n10 10\n0 10\n4\n2 2 4 2 4 4 2 4\n");
		w.close();
		PackedPolygon p = new PackedPolygon(f.getPath());
		assertEquals(96, p.area(), 1e-9);
		assertEquals(2, contours(p));
		f.delete();
		// Reading the deleted file must throw IllegalArgumentException.
		try {
			new PackedPolygon(f.getPath());
			assertTrue(false);
		} catch (IllegalArgumentException e) {
		}
		try {
			// The target's parent is the deleted file, so the write must throw a RuntimeException.
			p.writeGPCFile(new File(f, "p.gpc").getPath());
			assertTrue(false);
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void gisFilesHoldLatitudeAndLongitude() {
		CoordinateSystem utm = CoordinateSystem.newCoordinateSystem("Cartesian Projection UTM,GRS80,16");
		// A latitude and longitude are projected into UTM zone 16 on GRS80, so the written square
		// starts at that projected point.
		Location c = new UTMProjection("GRS80", (short) 16).project(Location.newGeoLocation(41.6347, -88.2282));
		double x = ((Cart2DLocation) c).getXDouble(), y = ((Cart2DLocation) c).getYDouble();
		StringWriter out = new StringWriter();
		square(x, y, 100).writeGISFile(new PrintWriter(out, true), utm, "polys", "max");
		String[] lines = out.toString().split("\\r?\\n");
		// The header carries the point count and the two label strings; the ring is written with 5
		// points, closing back on its first corner; the first point comes out as the original
		// latitude and longitude; the output ends with "X".
		assertEquals("N\t4\tpolys\tmax", lines[0]);
		assertEquals("P\t5", lines[2]);
		String[] first = lines[3].split("\t");
		assertEquals(41.6347, Double.parseDouble(first[0]), 1e-7);
		assertEquals(-88.2282, Double.parseDouble(first[1]), 1e-7);
		assertEquals("X", lines[lines.length - 1]);
	}

	@Test
	public void anEditMovesTheNearestRing() {
		// An explicitly closed unit ring at the origin comes first, and the open square at (10,
		// 10) comes second.
		Location[] near = { Location.newCartLocation(1.0, 1.0), Location.newCartLocation(1.0, 0.0),
			Location.newCartLocation(0.0, 0.0), Location.newCartLocation(0.0, 1.0), Location.newCartLocation(1.0, 1.0) };
		Location[] far = ((Location[]) ((List) square(10, 10, 1).polygonPoints().get(0)).toArray(new Location[0]));
		PackedPolygon p = new PackedPolygon(new Object[] { near, far });
		CoordinateSystem cs = CoordinateSystem.newCoordinateSystem("Cartesian");
		// With a tolerance of 1.0, the point (10.9, 10.9) is near only the second ring, so the
		// edit data reports ring index 1.
		Geometry.RelativePointEditData edit = new Geometry.RelativePointEditData(
			Geometry.EDIT_TYPE_MOVE_POINT, Location.newCartLocation(10.9, 10.9), null, cs, 1.0, null);
		assertTrue(p.editGeometry(edit, cs));
		assertEquals(new Integer(1), ((Object[]) edit.getData())[0]);

		// an open ring moved whole moves its first point once
		PackedPolygon open = square(0, 0, 1);
		assertTrue(open.editGeometry(new Geometry.RelativePointEditData(Geometry.EDIT_TYPE_MOVE_OBJECT,
			Location.newCartLocation(0.0, 0.0), Location.newCartLocation(1.0, 1.0), cs), cs));
		assertEquals(Location.newCartLocation(1.0, 1.0), open.pointsArray()[0]);
	}

	@Test(timeout = 10000)
	public void quadGridFindsEveryCell() {
		// A 4 × 3 grid of nodes whose rows are shifted by 0.1 per row in x; this gives 3 × 2
		// cells.
		Location[][] pts = new Location[4][3];
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 3; c++) {
				pts[r][c] = Location.newCartLocation(c * 2.0 + r * 0.1, r * 1.0);
			}
		}
		QuadGridGeometry g = new QuadGridGeometry(4, 3, pts);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 2; c++) {
				// Each query point lies 1.2 right of and 0.7 above its cell's lower-left node, so
				// it is inside that cell.
				GridGeometry.GridIndex i = g.query(Location.newCartLocation(c * 2.0 + r * 0.1 + 1.2, r + 0.7));
				assertEquals(r, i.row);
				assertEquals(c, i.column);
			}
		}
		// Row 3 is the last row of nodes and has no cells, so the list is null.
		assertNull(g.cellPolygonList(3, 0));
	}

	@Test
	public void equalGridCartesianCellsRunAlongXByColumn() {
		// Cells are 1.0 wide in x and 2.0 tall in y: query(1, 2) gives x = 2 × 1.0 and y = 1 ×
		// 2.0, and (2.4, 2.2) falls in row 2.2 / 2 = 1, column 2.4 / 1 = 2.
		EqualGridGeometry g = new EqualGridGeometry(2, 3, Location.newCartLocation(0.0, 0.0), 1.0, 2.0);
		Location l = g.query(1, 2);
		assertEquals(2.0, ((Cart2DLocation) l).getXDouble(), 0);
		assertEquals(2.0, ((Cart2DLocation) l).getYDouble(), 0);
		GridGeometry.GridIndex i = g.query(Location.newCartLocation(2.4, 2.2));
		assertEquals(1, i.row);
		assertEquals(2, i.column);
		assertEquals(2, g.query(Location.newCartLocation(2.6, 1.0)).column);
		assertTrue(g.cellPolygon(Location.newCartLocation(2.5, 3.0)).containsLocation(Location.newCartLocation(2.5, 3.0)));
	}

	@Test
	public void cartesianEllipseCornersAndAngles() {
		Ellipse e = new Ellipse(Location.newCartLocation(0.0, 0.0), 2, 1, 0f, 360f);
		List p = e.points();
		// The axes 2 and 1 appear in coordinates as 2000 and 1000, and points 1 and 2 are opposite
		// corners of the bounding box.
		assertEquals(Location.newCartLocation(-2000.0, 1000.0), p.get(1));
		assertEquals(Location.newCartLocation(2000.0, -1000.0), p.get(2));
		Cart2DLocation top = (Cart2DLocation) e.getAngleLocation(90);
		assertEquals(0, top.getXDouble(), 1e-9);
		assertEquals(1000, top.getYDouble(), 1e-9);
		assertEquals(2000, ((Cart2DLocation) e.getAngleLocation(0)).getXDouble(), 1e-9);
		// a vertical edge beyond the ellipse, and a horizontal one beside a taller ellipse, miss it
		assertFalse(e.intersects(new PackedPolyline(new Location[] {
			Location.newCartLocation(3.0, -5.0), Location.newCartLocation(3.0, 5.0) })));
		assertTrue(e.intersects(new PackedPolyline(new Location[] {
			Location.newCartLocation(1.9, -5.0), Location.newCartLocation(1.9, 5.0) })));
		assertFalse(new Ellipse(Location.newCartLocation(0.0, 0.0), 1, 2, 0f, 360f).intersects(new PackedPolyline(
			new Location[] { Location.newCartLocation(1.5, 0.5), Location.newCartLocation(5.0, 0.5) })));
		// an arc from 300 through 360 to 60 degrees holds 30 degrees
		assertTrue(new Ellipse(Location.newCartLocation(0.0, 0.0), 2, 1, 300f, 120f).containsLocation(
			Location.newCartLocation(1.0, 0.5)));
	}

	@Test
	public void geographicShapesMeasureInKilometres() {
		// ten degrees south of 85 S crosses the pole to 85 S on the opposite meridian
		double tenDegrees = 10 * GeometryUtils.kmPerDegreeLatAtLon(10);
		// The result is 85 S on the opposite meridian: 10 + 180 gives 190, wrapped to -170.
		GeoLocation l = (GeoLocation) GeometryUtils.pointAtDistanceDueSouthOf(tenDegrees, Location.newGeoLocation(-85, 10));
		assertEquals(-85, l.getLat(), 1e-9);
		assertEquals(-170, l.getLon(), 1e-9);
		// a 50 km circle: a meridian about 85 km east misses it, a line through its center meets it
		Ellipse circle = new Ellipse(Location.newGeoLocation(40, -90), 50);
		assertFalse(circle.intersects(new PackedPolyline(new Location[] {
			Location.newGeoLocation(39, -89), Location.newGeoLocation(41, -89) })));
		// The segment's midpoint is (40, -90), the circle's centre.
		assertTrue(circle.intersects(new PackedPolyline(new Location[] {
			Location.newGeoLocation(39, -90.9), Location.newGeoLocation(41, -89.1) })));
	}

	@Test
	public void geo3DLocationsHaveThreeDimensions() {
		GeoLocation a = Location.newGeoLocation(1, 2, 3);
		assertEquals(3, a.dimensions());
		assertFalse(a.equals(Location.newGeoLocation(1, 2)));
		assertFalse(a.equals(Location.newGeoLocation(1, 2, 4)));
		assertTrue(a.equals(Location.newGeoLocation(1, 2, 3)));
		// 1² + 2² + 3² = 14; equals also compares dimensions and altitude.
		assertEquals(14, a.squareOfDistance(), 1e-9);
	}
}
