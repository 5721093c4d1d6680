/*
 * Holds the geographic behaviour shared by the lat/lon location types: normalization, great-circle
 * distance, bounding-box tests and nearest-point searches, with the concrete types supplying
 * storage through the abstract getters and setters. The nearest-point methods build on each other:
 * the polyline search calls the segment search, the segment search calls the line projection and
 * then inBox2D. Projections and boxes treat lat/lon as flat coordinates, while the polyline search
 * measures distances as great-circle kilometres. The distance-and-direction operations turn a
 * bearing into a 2D double offset through Location.newGeoLocation.
 */
package anl.spatial.location;

import anl.spatial.geometry.GeometryUtils;

import java.util.Iterator;
import java.util.List;

/**
 * GeoLocation operations that are common to all Locations in the range [-180 <= lon <= +180; -90 <= lat <= +90].
 */
public abstract class GeoLocation extends Location {
	private static final long serialVersionUID = 2551924210999983003L;

	protected GeoLocation() {
	}

	/**
	 * The bearing in degrees becomes radians; its cosine scales the latitude offset and its sine
	 * the longitude offset, added directly to the degree values. Example: distance 10 at 90 gives
	 * about (0, 10). The result is a new location, since add works on a copy.
	 */
	public final Location add(double distance, double direction) {
		double theta = direction * Math.PI / 180.0;
		return Location.newGeoLocation(distance * Math.cos(theta), distance * Math.sin(theta)).add(this);
	}

	/**
	 * Calculates the great circle distance to another latitude/longitude;
	 * assumes the earth is a sphere.
	 * 
	 * @param l
	 *            the other location
	 */
	public double distanceInKMGreatCircle(GeoLocation l) {
		// Only infinities are rejected here; isInfinite does not report NaN.
		if (isInfinite() || l.isInfinite())
			throw new IllegalArgumentException("Cannot calculate distance between infinite GeoPoints");

		// Spherical law of cosines: ang is the cosine of the central angle. Example: (0,0) to
		// (0,90) gives 0 + 1*1*cos(-pi/2), about 0, so acos yields pi/2, a quarter of the
		// circumference.
		double rperd = Math.PI / 180.0;
		double lat1 = getLat() * rperd;
		double lon1 = getLon() * rperd;
		double lat2 = l.getLat() * rperd;
		double lon2 = l.getLon() * rperd;
		double ang = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2);
		// Rounding can push ang just outside [-1, 1], where Math.acos returns NaN, so both ends
		// are clamped.
		if (ang >= 1)
			// the points coincide within double precision
			return 0;
		if (ang < -1)
			// rounding past the antipodal case: half the circumference
			return Math.PI * GeometryUtils.radiusOfEarthKiloMeters();
		// arc length along the sphere's surface
		return Math.acos(ang) * GeometryUtils.radiusOfEarthKiloMeters();
	}

	/**
	 * For Geo2DFloatLocation and both 3D types, generality is 9 or 12, so the first branch is
	 * taken. The other branch rebuilds this as a double location, using z 0 when this is not a
	 * Geo3DLocation, and divides that new object.
	 */
	public final Location divide(Location that, boolean ignoreDimensionMismatch) {
		if (!ignoreDimensionMismatch)
			verify(that);
		if ((generality() >= 9) || (that.generality() >= 9)) {
			return copyMostGeneral(that).divide0(that);
		} else {
			double lat = ((Geo2DLocation) this).getLat();
			double lon = ((Geo2DLocation) this).getLon();
			if ((dimensions() == 3) || (that.dimensions() == 3)) {
				double z;
				try {
					z = ((Geo3DLocation) this).getZ();
				} catch (ClassCastException cce) {
					z = 0.0;
				}
				return Location.newGeoLocation(lat, lon, z).divide0(that);
			} else {
				return Location.newGeoLocation(lat, lon).divide0(that);
			}
		}
	}

	public boolean equals(Location that) {
		if (this == that)
			return true;
		if (that == null)
			return false;
		if (!(that instanceof GeoLocation))
			return false;

		// A dimension mismatch makes verify throw; here it means "not equal" instead.
		try {
			verify(that);
		} catch (IllegalArgumentException iae) {
			return false;
		}

		// Exact == after widening to double, so a float type and a double type are equal only when
		// the double holds exactly the widened float value.
		boolean rv = (getLat() == ((Geo2DLocation) that).getLat() && getLon() == ((Geo2DLocation) that).getLon());
		if (this instanceof Geo3DLocation)
			rv = rv && (((Geo3DLocation) this).getZ() == ((Geo3DLocation) that).getZ());
		return rv;
	}

	/**
	 * The cast makes Java choose the equals(Location) overload; any other argument goes to the
	 * superclass's equals(Object).
	 */
	public boolean equals(Object that) {
		if (that instanceof GeoLocation) {
			return (equals((GeoLocation) that));
		} else {
			return (super.equals(that));
		}
	}

	public abstract double getLat();

	public abstract double getLon();

	/**
	 * Corners are sorted first, so their order does not matter; edges count as inside and epsilon
	 * widens every side. Longitude does not wrap: corners at 170 and -170 cover -170 to 170.
	 */
	public boolean inBox2D(double lat1, double lon1, double lat2, double lon2, double epsilon) {
		double lat = getLat(), lon = getLon();
		double maxLat, minLat;
		double maxLon, minLon;

		if (lat1 > lat2) {
			maxLat = lat1;
			minLat = lat2;
		} else {
			maxLat = lat2;
			minLat = lat1;
		}

		if (lon1 > lon2) {
			maxLon = lon1;
			minLon = lon2;
		} else {
			maxLon = lon2;
			minLon = lon1;
		}

		if ((lat >= minLat - epsilon) && (lat <= maxLat + epsilon) && (lon >= minLon - epsilon)
				&& (lon <= maxLon + epsilon))
			return true;
		return false;
	}

	/**
	 * Indicates if the GeoPoint is inside the rectangle plot. Note touching the border of the rectangle is equivalent to
	 * being inside, not outside. Note that the order of the 2 points is not significant.
	 * 
	 * @param pt1 the first point defining the rectangle.
	 * @param pt2 the second point defining the rectangle.
	 * @param epsilon a tolerance applied to the coordinates.
	 */
	public boolean inBox2D(GeoLocation pt1, GeoLocation pt2, double epsilon) {
		return inBox2D(pt1.getLat(), pt1.getLon(), pt2.getLat(), pt2.getLon(), epsilon);
	}

	/**
	 * Indicates if the GeoPoint is inside the rectangle plot; both corners must be GeoLocations.
	 */
	public boolean inBox2D(Location pt1, Location pt2, double epsilon) {
		if (!(pt1 instanceof GeoLocation) || !(pt2 instanceof GeoLocation))
			throw new IllegalArgumentException("Invalid location class");
		return inBox2D((GeoLocation) pt1, (GeoLocation) pt2, epsilon);
	}

	public boolean isGeocentric() {
		return true;
	}

	/**
	 * Only the two infinities count here, so NaN coordinates return false.
	 */
	public boolean isInfinite() {
		if ((getLat() == Double.POSITIVE_INFINITY) || (getLat() == Double.NEGATIVE_INFINITY)) {
			return true;
		}
		return ((getLon() == Double.POSITIVE_INFINITY) || (getLon() == Double.NEGATIVE_INFINITY));
	}

	/**
	 * Projects this location onto the line through gpt1 and gpt2, storing the result in returnGpt.
	 * 
	 * @return returnGpt
	 */
	public GeoLocation nearestGeopointOnLine(GeoLocation gpt1, GeoLocation gpt2, GeoLocation returnGpt) {
		// Near-vertical and near-horizontal lines are handled apart so the general formula never
		// divides by a zero dLat. When gpt1 and gpt2 coincide, that point is the result.
		double dLat = gpt1.getLat() - gpt2.getLat();
		double dLon = gpt1.getLon() - gpt2.getLon();

		if (dLon == 0) {
			if (dLat == 0) {
				returnGpt.setLatUnnormalized(gpt1.getLat());
				returnGpt.setLonUnnormalized(gpt1.getLon());
			} else {
				returnGpt.setLatUnnormalized(this.getLat());
				returnGpt.setLonUnnormalized(gpt1.getLon());
			}
		} else if (dLat == 0) {
			returnGpt.setLatUnnormalized(gpt1.getLat());
			returnGpt.setLonUnnormalized(this.getLon());
		} else {
			// Orthogonal projection in the lat/lon plane. Example: line (0,0)-(2,2), this at lat 0
			// lon 2: dLat = dLon = -2, lon = (8 + 8 - 8) / 8 = 1, lat = (2-1)*(-2)/(-2) + 0 = 1.
			double dLat2 = dLat * dLat;
			double dLon2 = dLon * dLon;
			returnGpt.setLonUnnormalized(
					(getLon() * dLon2 + gpt2.getLon() * dLat2 + (getLat() - gpt2.getLat()) * dLon * dLat) / (dLat2 + dLon2));
			returnGpt.setLatUnnormalized(((getLon() - returnGpt.getLon()) * dLon / dLat) + getLat());
		}
		return returnGpt;
	}

	/**
	 * Finds the nearest point on a line segment, or null if the nearest point on the infinite line is outside of the
	 * line segment.
	 * 
	 * @see #nearestGeopointOnLine
	 */
	public GeoLocation nearestGeopointOnLineSegment(GeoLocation gpt1, GeoLocation gpt2, GeoLocation returnGpt) {
		// The projection lies on the line, so falling inside the box of the two endpoints (epsilon
		// 0) means it lies within the segment. returnGpt is overwritten even when null is
		// returned.
		GeoLocation ngpt = nearestGeopointOnLine(gpt1, gpt2, returnGpt);

		if (ngpt.inBox2D(gpt1, gpt2, 0.0))
			return ngpt;
		return null;
	}

	public Object[] nearestGeopointOnPolylineWithDistanceInKM(List gpts) {
		// Returns Object[]{nearest GeoLocation, Double distance in kilometers, Integer segment index}

		GeoLocation tgpt = Location.newGeoLocation(0.0, 0.0);
		// tgpt is scratch space, reused for every segment; the best point so far is copied into
		// gpt so that later segments cannot overwrite it.
		GeoLocation gpt = Location.newGeoLocation(0.0, 0.0);
		double dist = Double.POSITIVE_INFINITY;
		// index starts at -1 and rises after each vertex, so while the segment (last, next) is
		// tested it holds the position of last: the first segment is 0.
		int index = -1;
		int cindex = 0;
		// ldist caches the distance to last when the previous segment also missed, so each
		// vertex's great-circle distance is computed once across a run of misses; -1 marks it
		// unknown.
		double tdist, ndist, ldist = -1;
		GeoLocation test;
		GeoLocation last = null;
		Iterator i = gpts.iterator();

		while (i.hasNext()) {
			GeoLocation next = (GeoLocation) i.next();

			if (last != null) {
				test = nearestGeopointOnLineSegment(last, next, tgpt);
				if (test == null) {
					if (ldist < 0.0) {
						ldist = distanceInKMGreatCircle(last);
					}
					ndist = distanceInKMGreatCircle(next);
					if (ldist < ndist) {
						tdist = ldist;
						tgpt.setLatUnnormalized(last.getLat());
						tgpt.setLonUnnormalized(last.getLon());
					} else {
						tdist = ndist;
						tgpt.setLatUnnormalized(next.getLat());
						tgpt.setLonUnnormalized(next.getLon());
					}
					ldist = ndist;
				} else {
					ldist = -1.0;
					tdist = distanceInKMGreatCircle(tgpt);
				}

				// An exact zero cannot be beaten, so the search stops early and returns the
				// scratch point.
				if (tdist == 0.0) {
					return new Object[] { tgpt, new Double(0), new Integer(index) };
				}
				if (tdist < dist) {
					dist = tdist;
					cindex = index;
					gpt.setLatUnnormalized(tgpt.getLat());
					gpt.setLonUnnormalized(tgpt.getLon());
				}
			}

			last = next;
			++index;
		}

		// With fewer than two points no segment is tested: the result is (0,0), POSITIVE_INFINITY
		// and index 0.
		return new Object[] { gpt, new Double(dist), new Integer(cindex) };
	}

	/**
	 * Infinities pass through; other out-of-range values keep their sign and are reduced by % 90,
	 * so 100 becomes 10 and -95 becomes -5.
	 */
	public double normalizeLat(double lat) {
		if ((lat == Double.NEGATIVE_INFINITY) || (lat == Double.POSITIVE_INFINITY)) {
			return lat;
		}
		if ((lat < -90.0) || (lat > 90.0)) {
			lat = lat % 90.0;
		}
		return (lat);
	}

	/**
	 * Example: 190 % 360 = 190, then minus 360 gives -170; -190 becomes 170; 540 becomes 180.
	 */
	public double normalizeLon(double lon) {
		if ((lon == Double.NEGATIVE_INFINITY) || (lon == Double.POSITIVE_INFINITY)) {
			return lon;
		}
		if ((lon < -180.0) || (lon > 180.0)) {
			lon = lon % 360.0;
			if (lon > 180.0) lon -= 360.0;
			else if (lon < -180.0) lon += 360.0;
		}
		return (lon);
	}

	/**
	 * Same offset as add(distance, direction), but offset changes this location in place instead
	 * of a copy.
	 */
	public final Location offset(double distance, double direction) {
		double theta = direction * Math.PI / 180.0;
		return offset(Location.newGeoLocation(distance * Math.cos(theta), distance * Math.sin(theta)));
	}

	public abstract void setLat(double lat);

	public abstract void setLat(float lat);

	public abstract void setLat(Number lat);

	public abstract void setLatUnnormalized(double lat);

	public abstract void setLatUnnormalized(float lat);

	public abstract void setLatUnnormalized(Number lat);

	public abstract void setLon(double lon);

	public abstract void setLon(float lon);

	public abstract void setLon(Number lon);

	public abstract void setLonUnnormalized(double lon);

	public abstract void setLonUnnormalized(float lon);

	public abstract void setLonUnnormalized(Number lon);

	/**
	 * Sums the squared raw degree values, a flat measure from (0,0) and not kilometres; r() and
	 * distanceTo build on it.
	 */
	public double squareOfDistance() {
		Geo2DLocation l2d = (Geo2DLocation) this;

		double dx = l2d.getLon();
		dx *= dx;
		double dy = l2d.getLat();
		dy *= dy;
		double dz;
		try {
			// Only a Geo3DLocation supplies a z term. Any other type throws ClassCastException
			// here and contributes zero.
			dz = ((Geo3DLocation) this).getZ();
			dz *= dz;
		} catch (ClassCastException cce) {
			dz = 0.0;
		}

		return (dx + dy + dz);
	}

	public final Location subtract(double distance, double direction) {
		double theta = direction * Math.PI / 180.0;
		return subtract(Location.newGeoLocation(distance * Math.cos(theta), distance * Math.sin(theta)));
	}

	/**
	 * The Number getters keep each type's own precision in the text, so float types print float
	 * digits.
	 */
	public String toString() {
		if (this instanceof Geo3DLocation) {
			return ("GeoLocation (" + ((Geo3DLocation) this).getLatAsNumber() + "," + ((Geo3DLocation) this).getLonAsNumber() + "," + ((Geo3DLocation) this).getZasNumber() + ")");
		} else if (this instanceof Geo2DLocation) {
			return ("GeoLocation (" + ((Geo2DLocation) this).getLatAsNumber() + "," + ((Geo2DLocation) this).getLonAsNumber() + ")");
		}
		return (super.toString());
	}

	public String toTabString() {
		String tab = (new Character('\t')).toString();

		if (this instanceof Geo3DLocation) {
			return (((Geo3DLocation) this).getLatAsNumber() + tab + ((Geo3DLocation) this).getLonAsNumber() + tab + ((Geo3DLocation) this).getZasNumber());
		} else if (this instanceof Geo2DLocation) {
			return (((Geo2DLocation) this).getLatAsNumber() + tab + ((Geo2DLocation) this).getLonAsNumber());
		}
		return (super.toString());
	}

	/**
	 * Adds the per-coordinate bit hashes from Location.hashCode(double), including z only for
	 * Geo3DLocation, matching the coordinates equals compares.
	 */
	public int hashCode() {
		int rv = 0;
		if (this instanceof Geo3DLocation)
			rv = (this.hashCode(((Geo3DLocation) this).getZ()));
		return (rv + this.hashCode(getLat()) + this.hashCode(getLon()));
	}
}
