/*
 * Checks map projections against known metre values and by round trips: project a latitude and
 * longitude, unproject, and expect the input back within 1e-7 degrees. It also checks that a
 * serialized projection projects the same as the original and that a point Mercator cannot handle
 * comes back infinite. CoordinateSystem.transform is checked on single locations, arrays and
 * lists. It converts its locations from the system passed last into the receiver's system.
 */
package anl.spatial.projections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProjectionTest {

	static final GeoLocation NAPERVILLE = Location.newGeoLocation(41.6347, -88.2282);

	static void assertCart(double x, double y, Location l, double eps) {
		assertEquals(x, ((Cart2DLocation) l).getXDouble(), eps);
		assertEquals(y, ((Cart2DLocation) l).getYDouble(), eps);
	}

	/**
	 * Projects, unprojects and requires both angles back within 1e-7 degrees.
	 */
	static void assertRoundTrip(GeographicProjection p, double lat, double lon) {
		GeoLocation g = p.unproject(p.project(Location.newGeoLocation(lat, lon)));
		assertEquals(lat, g.getLat(), 1e-7);
		assertEquals(lon, g.getLon(), 1e-7);
	}

	@Test
	public void utmProjectsToKnownEastingAndNorthingAndBack() {
		UTMProjection utm = new UTMProjection("GRS80", (short) 16);
		// Zone 16 is centred on 87 W, and the point lies west of it, so the easting is below the
		// 500000 false easting.
		assertCart(397702.787, 4609947.182, utm.project(NAPERVILLE), 1e-3);
		assertRoundTrip(utm, 41.6347, -88.2282);
		assertRoundTrip(new UTMProjection("WGS84", (short) -33), -33.9, 18.4);
	}

	@Test
	public void transverseMercatorWithUtmParametersMatchesUtm() {
		// The arguments are ellipsoid, scale 0.9996, central longitude -87, origin latitude 0,
		// false easting 500000 and false northing 0. These are zone 16's UTM values, so the
		// easting and northing must match the UTM result.
		TransverseMercatorProjection tm = new TransverseMercatorProjection("GRS80", 0.9996, -87, 0, 500000, 0);
		assertCart(397702.787, 4609947.182, tm.project(NAPERVILLE), 1e-3);
		assertRoundTrip(tm, 41.6347, -88.2282);
		// parameters that are not whole arc-seconds: the origin projects to the false origin
		tm = new TransverseMercatorProjection("GRS80", 0.9996, -87.3, 33.3, 500000, 0);
		// The origin itself projects to the false easting and northing.
		assertCart(500000, 0, tm.project(Location.newGeoLocation(33.3, -87.3)), 1e-3);
	}

	@Test
	public void mercatorLambertAndPolarStereographicRoundTrip() throws Exception {
		GeographicProjection[] ps = {
			new MercatorProjection("WGS84", -90, 0, 0, 0),
			new LambertCCProjection("GRS80", 33, 45, -96, 23, 0, 0),
			new PolarStereographicProjection("WGS84", -45, 70, 0, 0) };
		for (int i = 0; i < ps.length; i++) {
			assertRoundTrip(ps[i], 41.6347, -88.2282);
			assertRoundTrip(ps[i], 60.5, -40.25);
		}
		// Lambert conformal conic is true to scale on its standard parallels: two points 1 degree
		// of longitude apart on 33 N lie one parallel-circle degree apart.
		CartLocation a = ps[1].project(Location.newGeoLocation(33, -96));
		CartLocation b = ps[1].project(Location.newGeoLocation(33, -95));
		double d = Math.hypot(((Cart2DLocation) b).getXDouble() - ((Cart2DLocation) a).getXDouble(),
			((Cart2DLocation) b).getYDouble() - ((Cart2DLocation) a).getYDouble());
		// On GRS80, one degree along 33 N is N·cos 33° · π/180 ≈ 6384477 × 0.83867 × 0.017453 ≈
		// 93453 m, and the test allows 20 m.
		assertEquals(93453, d, 20);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The copy read back must keep the projection's parameters, so it projects the same point
		// to within 1e-6.
		new ObjectOutputStream(bytes).writeObject(ps[1]);
		GeographicProjection copy = (GeographicProjection) new ObjectInputStream(
			new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertCart(((Cart2DLocation) a).getXDouble(), ((Cart2DLocation) a).getYDouble(),
			copy.project(Location.newGeoLocation(33, -96)), 1e-6);
	}

	@Test
	public void aPointThatCannotBeProjectedIsInfinite() {
		// Mercator's y grows without bound toward a pole, and at 90 degrees the result is marked
		// infinite instead of throwing.
		assertTrue(new MercatorProjection("WGS84", 0, 0, 0, 0).project(Location.newGeoLocation(90, 0)).isInfinite());
	}

	@Test
	public void factoryCoordinateSystemsConvertSinglesArraysAndLists() {
		// newProjection reads the same comma-separated text that follows Cartesian Projection in a
		// coordinate system name.
		assertCart(397702.787, 4609947.182,
			GeographicProjection.newProjection("UTM,GRS80,16").project(NAPERVILLE), 1e-3);
		CoordinateSystem utm16 = CoordinateSystem.newCoordinateSystem("Cartesian Projection UTM,GRS80,16");
		CoordinateSystem utm17 = CoordinateSystem.newCoordinateSystem("Cartesian Projection UTM,GRS80,17");
		CoordinateSystem geo = CoordinateSystem.newCoordinateSystem("Geocentric");

		Location p = utm16.transform(NAPERVILLE, geo);
		assertCart(397702.787, 4609947.182, p, 1e-3);
		GeoLocation g = (GeoLocation) geo.transform(p, utm16);
		assertEquals(41.6347, g.getLat(), 1e-7);

		Location[] ps = utm16.transform(new Location[] { NAPERVILLE, Location.newGeoLocation(42, -87) }, geo);
		assertCart(397702.787, 4609947.182, ps[0], 1e-3);
		Location[] in17 = utm17.transform(new Location[] { ps[0], ps[1] }, utm16);
		// Going from zone 16 to zone 17 and then to geographic takes two conversions, so the
		// longitude check is looser, at 1e-5.
		assertEquals(-88.2282, ((GeoLocation) geo.transform(in17[0], utm17)).getLon(), 1e-5);

		List out = new ArrayList(Arrays.asList(new Location[] { Location.newCartLocation(0.0, 0.0) }));
		List l = utm16.transform(new ArrayList(Arrays.asList(new Location[] { NAPERVILLE })), out, geo);
		// The returned list's first element must be the projected point, not the (0, 0) the output
		// list held before.
		assertCart(397702.787, 4609947.182, (Location) l.get(0), 1e-3);
		List back = geo.transform(l, utm16);
		assertEquals(-88.2282, ((GeoLocation) back.get(0)).getLon(), 1e-7);
	}
}
