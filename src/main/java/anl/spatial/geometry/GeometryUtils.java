package anl.spatial.geometry;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.Geo2DLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**<p>
A registry of helper methods for geometrical computations.
</p>*/
public class GeometryUtils {

	/**<p>
	A simple class for storing the line {m,b} for a line y=m*x+b for line based computations.  If
	the line is vertical (x = c) and m is infinite, then b is c.
	</p>*/
	public static class SlopeInterceptData {
		/**<p>
		The slope of the line, in terms of y=m*x+b.  A value of positive infinity means the line is vertical with the form x=c.
		</p>*/
		public double m;
		
		/**<p>
		The constant term in the line equation y=m*x+b, or c for a vertical line x=c.
		</p>*/
		public double b;
		
		/**<p>
		A flag that if set to true indicates that the line in question is vertical, and will be in the form x=c.
		</p>*/
		public boolean isVerticalLine;
		
		/**<p>
		Returns the string "y=<m>x+<b>", with VERTICAL in place of m for vertical lines.
		</p>*/
		public String toString() {
			if (isVerticalLine)
				return new StringBuffer("y=VERTICALx+").append(b).toString();
			else
				return new StringBuffer("y=").append(m).append("x+").append(b).toString();
		}
	}
	
	/**<p>
	Returns the number of kilometers in one mile.
	</p>*/
	public static double kiloMeterPerMile() {
		return 1.60934;
	} 
	
	/**<p>
	Returns the point on the line segment pt1-pt2 closest to apt, or null if the perpendicular foot lies outside the segment.
	</p>*/
    public static CartLocation closestPointOnLineSegment(CartLocation apt, CartLocation pt1, CartLocation pt2) {
        return closestPointOnLineSegment(apt, pt1, pt2, false);
    }

	/**<p>
	Returns the point on the line segment pt1-pt2 closest to apt.  If the perpendicular foot lies outside the segment,
	the nearer endpoint is returned when returnEndpoint is set, otherwise null.
	</p>*/
    public static CartLocation closestPointOnLineSegment(CartLocation apt, CartLocation pt1, CartLocation pt2, boolean returnEndpoint) {
        SlopeInterceptData data = slopeIntercept(pt1, pt2);
        double x, y;
        // For a vertical segment the foot keeps the segment's x and apt's y. The horizontal case
        // (m == 0) is handled apart because -1/m would be infinite.
        if (data.isVerticalLine) {
            x = pt1.getXDouble();
            y = apt.getYDouble();
        } else if (data.m != 0) {
            // The perpendicular through apt has slope -1/m, and equating both lines gives x = (b2
            // - b) / (m - m2). Example: segment (0,0)-(2,2) has m=1, b=0; for apt (2,0), m2=-1 and
            // b2=2, so x=1 and the foot is (1,1).
            double m2 = -1 / data.m;
            double b2 = apt.getYDouble() - m2 * apt.getXDouble();
            x = (b2 - data.b) / (data.m - m2);
            y = m2 * x + b2;
        } else {
            x = apt.getXDouble();
            y = pt1.getYDouble();
        }
        // The foot is on the segment when each coordinate lies between the endpoints' coordinates,
        // inclusive, in either order.
        if ((x <= pt1.getXDouble() && x >= pt2.getXDouble() || x >= pt1.getXDouble() && x <= pt2.getXDouble()) &&
            (y <= pt1.getYDouble() && y >= pt2.getYDouble() || y >= pt1.getYDouble() && y <= pt2.getYDouble())) {
            return Location.newCartLocation(x, y);
        } else if (returnEndpoint) {
        	// Squared distances skip the square root but keep the ordering; on a tie pt1 is
        	// returned.
        	return pt2.subtract(apt).squareOfDistance() < pt1.subtract(apt).squareOfDistance() ? pt2 : pt1;
        } else {
            return null;
        }
    }

	/**<p>
	Returns the point on the line segment pt1-pt2 closest to apt, or null if the perpendicular foot lies outside the segment.
	</p>*/
    public static GeoLocation closestPointOnLineSegment(GeoLocation apt, GeoLocation pt1, GeoLocation pt2) {
    	return closestPointOnLineSegment(apt, pt1, pt2, false);
    }

	/**<p>
	Returns the point on the line segment pt1-pt2 closest to apt.  If the perpendicular foot lies outside the segment,
	the nearer endpoint is returned when returnEndpoint is set, otherwise null.
	</p>*/
    public static GeoLocation closestPointOnLineSegment(GeoLocation apt, GeoLocation pt1, GeoLocation pt2, boolean returnEndpoint) {
        // Longitude serves as x and latitude as y, so the foot is found in the plane of degrees,
        // not along a great circle.
        SlopeInterceptData data = slopeIntercept(pt1, pt2);
        double x, y;
        if (data.isVerticalLine) {
            x = pt1.getLon();
            y = apt.getLat();
        } else if (data.m != 0) {
            double m2 = -1 / data.m;
            double b2 = apt.getLat() - m2 * apt.getLon();
            x = (b2 - data.b) / (data.m - m2);
            y = m2 * x + b2;
        } else {
            x = apt.getLon();
            y = pt1.getLat();
        }
        if ((x <= pt1.getLon() && x >= pt2.getLon() || x >= pt1.getLon() && x <= pt2.getLon()) &&
            (y <= pt1.getLat() && y >= pt2.getLat() || y >= pt1.getLat() && y <= pt2.getLat())) {
            // newGeoLocation takes latitude first, hence (y, x).
            return Location.newGeoLocation(y, x);
        } else if (returnEndpoint) {
    		return pt2.subtract(apt).squareOfDistance() < pt1.subtract(apt).squareOfDistance() ? pt2 : pt1;
        } else {
            return null;
        }
    }
	
	/**<p>
	Returns an array of 3 Objects for the segment of the polyline points that lies closest to apt: the closest Location on
	that segment, a Double for the distance between apt and that Location, and an Integer with the index of the segment's
	first point in the List.  Returns null if no segment has a perpendicular foot for apt.
	</p>*/
    public static Object[] closestSegment(Location apt, List points) {
        Location pt1, pt2, pt, minPt = null;
        double dist, minDist = Double.MAX_VALUE;
        int saveIdx = -1;
        // An empty list fails here. A single point gives no segment, and the method returns null.
        pt1 = (Location)points.get(0);
        for (int idx = 1; idx < points.size(); idx++) {
            pt2 = (Location)points.get(idx);
        	// apt decides the coordinate kind, so every point must be of the same kind or the cast
        	// fails.
        	if (apt.isGeocentric()) {
        		pt = closestPointOnLineSegment((GeoLocation)apt, (GeoLocation)pt1, (GeoLocation)pt2);
        	} else {
        		pt = closestPointOnLineSegment((CartLocation)apt, (CartLocation)pt1, (CartLocation)pt2);
        	}
            // Segments with no perpendicular foot for apt are skipped, not replaced by their
            // endpoints.
            if (pt != null) {
                dist = apt.distanceTo(pt);
                // The strict comparison keeps the earliest segment on ties.
                if (dist < minDist) {
                    minDist = dist;
                    // The segment running from point idx-1 to idx is reported by its first index.
                    saveIdx = idx - 1;
                    minPt = pt;
                }
            }
            pt1 = pt2;
        }
        if (saveIdx == -1) return null;
        return new Object[] { minPt, new Double(minDist), new Integer(saveIdx) };
    }

	/**<p>
	Returns the point on the line segment (gpt1, gpt2) at a distance of distKM kilometers from gpt1, interpolated
	linearly in lat/lon.  Returns null for null points, a negative distance, or a distance beyond gpt2.
	</p>*/
	public static GeoLocation geopointOnLineSegmentAtDistanceInKM(GeoLocation gpt1, GeoLocation gpt2, double distKM) {
		if (gpt1 == null || gpt2 == null || distKM < 0)
			return null;
		double dist = gpt1.distanceInKMGreatCircle(gpt2);
		if (distKM > dist)
			return null;
		// Distance is measured on the great circle, but the point is interpolated linearly in
		// lat/lon. For 25 km of 100, scale is 0.25.
		double scale = distKM / dist;
		return Location.newGeoLocation(gpt1.getLat() * (1 - scale) + gpt2.getLat() * scale,
			gpt1.getLon() * (1 - scale) + gpt2.getLon() * scale);
	}
	
	/**<p>
	Returns the point on the polyline described by gpts at a distance of distanceInKM kilometers
	from the 1st point in the polyline, or null if the polyline is shorter than that.  This is implemented as a simple
	extension of geopointOnLineSegmentAtDistanceInKM().
	</p>*/
	public static GeoLocation geopointOnPolylineAtDistanceInKM(List gpts, double distanceInKM) {
		double tdist, dist = 0d;
		GeoLocation last, next;
		last = null;
		for (Iterator i = gpts.iterator(); i.hasNext(); ) {
			next = (GeoLocation)i.next();
			if (last != null) {
				tdist = last.distanceInKMGreatCircle(next);
				// With >=, a distance landing exactly on a vertex resolves within the segment
				// ending there, at scale 1.
				if (tdist + dist >= distanceInKM) {
					return geopointOnLineSegmentAtDistanceInKM(last, next, distanceInKM - dist);
				}
				dist += tdist;
			}
			last = next;
		}
		// Reached for an empty or one-point list, or a distance longer than the polyline.
		return null;
	}
	
	/**<p>
	Returns the kilometers per degree of latitude at a given longitude, which is the same everywhere on the sphere.
	</p>*/
	public static double kmPerDegreeLatAtLon(double longitude) {
	    // The negated range test also rejects NaN. The result does not depend on longitude:
	    // 6370.949 * 2π / 360 is about 111.19 km.
	    if (!(longitude >= -180 && longitude <= 180)) throw new IllegalArgumentException("latitude must be between -180 and 180");
	    return (radiusOfEarthKiloMeters() * 2 * Math.PI / 360);
	}
	
	/**<p>
	Returns the kilometers per degree of longitude at a given latitude, which varies from its maximum at the
	equator to 0 at the poles.
	</p>*/
	public static double kmPerDegreeLonAtLat(double latitude) {
	    if (!(latitude >= -90 && latitude <= 90)) throw new IllegalArgumentException("longitude must be between -90 and 90");
	    // The per-degree length is scaled by cos(latitude); at 60 degrees it is half, about 55.6
	    // km.
	    return (Math.cos((latitude * Math.PI) / 180) * (radiusOfEarthKiloMeters() * 2 * Math.PI / 360));
	}
	
	/**<p>
	Sums the great circle lengths of the segments of the polyline given by the List of GeoLocation points l,
	and returns the result in kilometers.
	</p>*/
	public static double lengthInKMOfPolyline(List l) {
		double dist = 0d;
		GeoLocation last = null, next;
		for (Iterator i = l.iterator(); i.hasNext(); ) {
			next = (GeoLocation)i.next();
			if (last != null) {
				dist += last.distanceInKMGreatCircle(next);
			}
			last = next;
		}
		return dist;
	}
	
	/**<p>
	Returns the CartLocation intersection point of two SlopeInterceptData representations of a line.  Observes special case
	conditions with,
	</p>
	<ul>
	<li> if l1 and l2 have equal slope (m values) and intercept (b value) then a positive infinity CartLocation is returned.</li>
	<li> if l1 and l2 are both vertical but have different x values, null is returned.</li>
	<li> if l1 and l2 have equal slopes but have different intercept values, null is returned.</li>
	</ul>*/
	public static CartLocation lineIntersectionOfCartLine(SlopeInterceptData l1, SlopeInterceptData l2) {
		// Vertical lines carry their x in b, so equal b means the same line. Coinciding lines
		// return the positive-infinity point, which callers test with isInfinite(); distinct
		// parallel lines return null.
		if (Double.isInfinite(l1.m) && Double.isInfinite(l2.m)) {
			if (l1.b == l2.b)
				return Location.newCartLocation(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
			else
				return null;
		}
		if (l1.m == l2.m) {
			if (l1.b == l2.b)
				return Location.newCartLocation(Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY);
			else
				return null;
		}
		// With one vertical line, the crossing is at x = l1.b on the other line: x=3 with y=2x+1
		// gives (3,7).
		if (Double.isInfinite(l1.m))
			return Location.newCartLocation(l1.b, l2.m * l1.b + l2.b);
		if (Double.isInfinite(l2.m))
			return Location.newCartLocation(l2.b, l1.m * l2.b + l1.b);
		// This follows from m1*x + b1 = m2*x + b2; the slopes differ here, so the divisor is
		// nonzero.
		double x = (l2.b - l1.b) / (l1.m - l2.m);
		double y = l1.m * x + l1.b;
		return Location.newCartLocation(x, y);
	}
	
	/**<p>
	Returns the GeoLocation intersection point of two SlopeInterceptData representations of a line.  Observes special case
	conditions with,
	</p>
	<ul>
	<li> if l1 and l2 have equal slope (m values) and intercept (b value) then a positive infinity GeoLocation is returned.</li>
	<li> if l1 and l2 are both vertical but have different x values, null is returned.</li>
	<li> if l1 and l2 have equal slopes but have different intercept values, null is returned.</li>
	</ul>*/
	public static GeoLocation lineIntersectionOfGeoLine(SlopeInterceptData l1, SlopeInterceptData l2) {
		if (Double.isInfinite(l1.m) && Double.isInfinite(l2.m)) {
			if (l1.b == l2.b)
				return Location.newGeoLocation(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
			else
				return null;
		}
		if (l1.m == l2.m) {
			if (l1.b == l2.b)
				return Location.newGeoLocation(Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY);
			else
				return null;
		}
		// Arguments go latitude first, so the vertical line's b, a longitude, is the second
		// argument.
		if (Double.isInfinite(l1.m))
			return Location.newGeoLocation(l2.m * l1.b + l2.b, l1.b);
		if (Double.isInfinite(l2.m))
			return Location.newGeoLocation(l1.m * l2.b + l1.b, l2.b);
		double lon = (l2.b - l1.b) / (l1.m - l2.m);
		double lat = l1.m * lon + l1.b;
		return Location.newGeoLocation(lat, lon);
	}
	
	/**<p>
	Returns a CartLocation due east of origin by distance kilometers, with coordinates in meters.
	</p>*/
	public static Location pointAtDistanceDueEastOf(double distance, CartLocation origin) {
		// distance is in kilometers and the Cartesian result in meters, hence * 1000. cos(0) is 1,
		// so the offset is toward +x.
		double xAdd = distance * 1000 * Math.cos(0);
		return Location.newCartLocation(origin.getXDouble() + xAdd, origin.getYDouble());
	}
	
	/**<p>
	Returns a GeoLocation due east of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueEastOf(double distance, GeoLocation origin) {
		double nLon;
		double kmPerDegreeLon = kmPerDegreeLonAtLat(origin.getLat());
		if (kmPerDegreeLon != 0)
			nLon = origin.getLon() + distance / kmPerDegreeLon;
		else
			nLon = origin.getLon();
		// val2 is nLon reduced into [0, 360). Negative inputs are moved into [-360, 0), then
		// everything is folded into [-180, 180]. Example: 190 becomes -170, and -190 becomes 170.
		int val = (int)Math.floor(nLon / 360);
		double val2 = nLon - (val * 360);
		nLon = nLon < 0 ? val2 - 360 : val2;
		if (nLon > 180)
			nLon -= 360;
		else if (nLon < -180)
			nLon += 360;
		return Location.newGeoLocation(origin.getLat(), nLon);
	}
	
	/**<p>
	Returns a Location due east of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueEastOf(double distance, Location origin) {
		if (origin instanceof CartLocation)
			return pointAtDistanceDueEastOf(distance, (CartLocation)origin);
		else if (origin instanceof GeoLocation)
			return pointAtDistanceDueEastOf(distance, (GeoLocation)origin);
		else
			throw new IllegalArgumentException("Invalid location class");
	}
	
	/**<p>
	Returns a CartLocation due north of origin by distance kilometers, with coordinates in meters.
	</p>*/
	public static Location pointAtDistanceDueNorthOf(double distance, CartLocation origin) {
		// sin(π/2) is 1, so the offset is toward +y.
		double yAdd = distance * 1000 * Math.sin(Math.PI / 2);
		return Location.newCartLocation(origin.getXDouble(), origin.getYDouble() + yAdd);
	}
	
	/**<p>
	Returns a GeoLocation due north of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueNorthOf(double distance, GeoLocation origin) {
		double nLon, nLat;
		double kmPerDegreeLat = kmPerDegreeLatAtLon(origin.getLon());
		nLat = origin.getLat() + distance / kmPerDegreeLat;
		// nLat is reduced modulo 180 keeping its sign, then a value past a pole is reflected.
		// Moving 20 degrees north from 80 gives 100, which becomes 80 with one pole counted.
		int polesCrossed = (int)Math.floor(nLat / 180);
		double val = nLat - (polesCrossed * 180);
		if (nLat < 0) polesCrossed++;
		nLat = nLat < 0 ? val - 180 : val;
		if (nLat > 90) {
			polesCrossed++;
			nLat = 180 - nLat;
		} else if (nLat < -90) {
			polesCrossed++;
			nLat = -180 - nLat;
		}
		if (polesCrossed % 2 == 0)
			nLon = origin.getLon();
		else {
			nLon = origin.getLon() + 180;
			if (nLon > 180) nLon -= 360;
		}
		return Location.newGeoLocation(nLat, nLon);
	}
	
	/**<p>
	Returns a Location due north of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueNorthOf(double distance, Location origin) {
		if (origin instanceof CartLocation)
			return pointAtDistanceDueNorthOf(distance, (CartLocation)origin);
		else if (origin instanceof GeoLocation)
			return pointAtDistanceDueNorthOf(distance, (GeoLocation)origin);
		else
			throw new IllegalArgumentException("Invalid location class");
	}
	
	/**<p>
	Returns a CartLocation due south of origin by distance kilometers, with coordinates in meters.
	</p>*/
	public static Location pointAtDistanceDueSouthOf(double distance, CartLocation origin) {
		// sin(3π/2) is -1, so the offset is toward -y.
		double yAdd = distance * 1000 * Math.sin(3 * Math.PI / 2);
		return Location.newCartLocation(origin.getXDouble(), origin.getYDouble() + yAdd);
	}
	
	/**<p>
	Returns a GeoLocation due south of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueSouthOf(double distance, GeoLocation origin) {
		double nLon, nLat;
		double kmPerDegreeLat = kmPerDegreeLatAtLon(origin.getLon());
		nLat = origin.getLat() - distance / kmPerDegreeLat;
		// Same reduction and reflection as pointAtDistanceDueNorthOf, applied after subtracting
		// the distance.
		int polesCrossed = (int)Math.floor(nLat / 180);
		double val = nLat - (polesCrossed * 180);
		if (nLat < 0) polesCrossed++;
		nLat = nLat < 0 ? val - 180 : val;
		if (nLat > 90) {
			polesCrossed++;
			nLat = 180 - nLat;
		} else if (nLat < -90) {
			polesCrossed++;
			nLat = -180 - nLat;
		}
		if (polesCrossed % 2 == 0)
			nLon = origin.getLon();
		else {
			nLon = origin.getLon() + 180;
			if (nLon > 180) nLon -= 360;
		}
		return Location.newGeoLocation(nLat, nLon);
	}
	
	/**<p>
	Returns a Location due south of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueSouthOf(double distance, Location origin) {
		if (origin instanceof CartLocation)
			return pointAtDistanceDueSouthOf(distance, (CartLocation)origin);
		else if (origin instanceof GeoLocation)
			return pointAtDistanceDueSouthOf(distance, (GeoLocation)origin);
		else
			throw new IllegalArgumentException("Invalid location class");
	}
	
	/**<p>
	Returns a CartLocation due west of origin by distance kilometers, with coordinates in meters.
	</p>*/
	public static Location pointAtDistanceDueWestOf(double distance, CartLocation origin) {
		// cos(π) is -1, so the offset is toward -x.
		double xAdd = distance * 1000 * Math.cos(Math.PI);
		return Location.newCartLocation(origin.getXDouble() + xAdd, origin.getYDouble());
	}
	
	/**<p>
	Returns a GeoLocation due west of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueWestOf(double distance, GeoLocation origin) {
		double nLon;
		double kmPerDegreeLon = kmPerDegreeLonAtLat(origin.getLat());
		if (kmPerDegreeLon != 0)
			nLon = origin.getLon() - distance / kmPerDegreeLon;
		else
			nLon = origin.getLon();
		// Same wrapping as pointAtDistanceDueEastOf: 190 becomes -170.
		int val = (int)Math.floor(nLon / 360);
		double val2 = nLon - (val * 360);
		nLon = nLon < 0 ? val2 - 360 : val2;
		if (nLon > 180)
			nLon -= 360;
		else if (nLon < -180)
			nLon += 360;
		return Location.newGeoLocation(origin.getLat(), nLon);
	}
	
	/**<p>
	Returns a Location due west of origin by distance kilometers.
	</p>*/
	public static Location pointAtDistanceDueWestOf(double distance, Location origin) {
		if (origin instanceof CartLocation)
			return pointAtDistanceDueWestOf(distance, (CartLocation)origin);
		else if (origin instanceof GeoLocation)
			return pointAtDistanceDueWestOf(distance, (GeoLocation)origin);
		else
			throw new IllegalArgumentException("Invalid location class");
	}
	
	/**<p>
	Returns whether the point apt falls on the line through pt1-pt2, using exact equality between the points floating point
	coordinate components.
	</p>*/
	public static boolean pointOnLineSegment(CartLocation apt, CartLocation pt1, CartLocation pt2) {
		SlopeInterceptData data = slopeIntercept(pt1, pt2);
		if (data.isVerticalLine) {
			if (apt.getXDouble() == pt1.getXDouble())
				return true;
			return false;
		}
		if (apt.getYDouble() == data.m * apt.getXDouble() + data.b)
			return true;
		return false;
	}
	
	/**<p>
	Returns whether the point apt falls on the line through pt1-pt2, using exact equality between the points floating point
	coordinate components.
	</p>*/
	public static boolean pointOnLineSegment(GeoLocation apt, GeoLocation pt1, GeoLocation pt2) {
		SlopeInterceptData data = slopeIntercept(pt1, pt2);
		if (data.isVerticalLine) {
			if (apt.getLon() == pt1.getLon())
				return true;
			return false;
		}
		if (apt.getLat() == data.m * apt.getLon() + data.b)
			return true;
		return false;
	}
	
	/**<p>
	Returns whether the point apt falls on the line through pt1-pt2, using exact equality between the points floating point
	coordinate components.
	</p>*/
	public static boolean pointOnLineSegment(Location apt, Location pt1, Location pt2) {
		if (pt1 instanceof GeoLocation && pt2 instanceof GeoLocation && apt instanceof GeoLocation)
			return pointOnLineSegment((GeoLocation)apt, (GeoLocation)pt1, (GeoLocation)pt2);
		else if (pt1 instanceof CartLocation && pt2 instanceof CartLocation && apt instanceof CartLocation)
			return pointOnLineSegment((CartLocation)apt, (CartLocation)pt1, (CartLocation)pt2);
		else
			throw new IllegalArgumentException("Invalid argument class");
	}
	
	/**<p>
	Returns whether apt falls on the closed polyline pts, using exact equality between the points
	floating point coordinate components.
	</p>*/
	public static boolean pointOnPolyline(CartLocation apt, List pts) {
        int len = pts.size();
        if (len == 0) return false;
        CartLocation cpt, npt;
        double x = apt.getXDouble(), y = apt.getYDouble(), cx, cy, nx, ny;
        try {
            // Starting from the last point closes the ring, so the edge from the last point back
            // to the first is tested.
            cpt = (CartLocation)pts.get(len - 1);
            cx = cpt.getXDouble();
            cy = cpt.getYDouble();
            for (Iterator i = pts.iterator(); i.hasNext(); ) {
                npt = (CartLocation)i.next();
                nx = npt.getXDouble();
                ny = npt.getYDouble();
                // An edge is tested only if apt lies between its endpoints in both x and y,
                // counting both ends inclusively.
                if ((cy >= y && ny <= y || cy <= y && ny >= y) &&
                    (cx >= x && nx <= x || cx <= x && nx >= x)) {
                    if (cx == nx || cy == ny || pointOnLineSegment(apt, cpt, npt)) {
                        return true;
                    }
                }
                cpt = npt;
                cx = nx;
                cy = ny;
            }
            return false;
        } catch (ClassCastException cce) {
            // A point of the wrong class anywhere in pts is reported as an
            // IllegalArgumentException.
            throw new IllegalArgumentException("Invalid location class in pts");
        } 
	}
	
	/**<p>
	Returns whether apt falls on the closed polyline pts, using exact equality between the points
	floating point coordinate components.
	</p>*/
	public static boolean pointOnPolyline(GeoLocation apt, List pts) {
        int len = pts.size();
        if (len == 0) return false;
        GeoLocation cpt, npt;
        double lat = apt.getLat(), lon = apt.getLon(), clat, clon, nlat, nlon;
        try {
            cpt = (GeoLocation)pts.get(len - 1);
            clat = cpt.getLat();
            clon = cpt.getLon();
            for (Iterator i = pts.iterator(); i.hasNext(); ) {
                npt = (GeoLocation)i.next();
                nlat = npt.getLat();
                nlon = npt.getLon();
                if ((clat >= lat && nlat <= lat || clat <= lat && nlat >= lat) &&
                    (clon >= lon && nlon <= lon || clon <= lon && nlon >= lon)) {
                    if (clon == nlon || clat == nlat || pointOnLineSegment(apt, cpt, npt)) {
                        return true;
                    }
                }
                cpt = npt;
                clat = nlat;
                clon = nlon;
            }
            return false;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("Invalid location class in pts");
        } 
	}
	
	/**<p>
	Returns whether apt falls on the closed polyline pts, dispatching on the class of apt.
	</p>*/
	public static boolean pointOnPolyline(Location apt, List pts) {
        if (apt instanceof GeoLocation) {
            return pointOnPolyline((GeoLocation)apt, pts);
        } else if (apt instanceof CartLocation) {
    		return pointOnPolyline((CartLocation)apt, pts);
        } else {
    		throw new IllegalArgumentException("Invalid location class");
        }
	}
	
	/**<p>
	Returns true iff the (x,y) coordinates of loc lie within the polygon pts, using the even-odd rule.
	</p>*/
	public static boolean polygonContains(CartLocation loc, List pts) {
		boolean res = false;
		Cart2DLocation cp;
		double x = loc.getXDouble(), y = loc.getYDouble(), xp, yp, xc, yc;
		// The previous point starts as the last one so the closing edge is tested; an empty list
		// fails here with the List's index exception.
		Object p = pts.get(pts.size() - 1);
		if (!(p instanceof Cart2DLocation)) throw new IllegalArgumentException("Invalid location class");
		cp = (Cart2DLocation)p;
		xp = cp.getXDouble();
		yp = cp.getYDouble();
		for (int i = 0; i < pts.size(); i++) {
			p = pts.get(i);
			if (!(p instanceof Cart2DLocation)) throw new IllegalArgumentException("Invalid location class");
			cp = (Cart2DLocation)p;
			xc = cp.getXDouble();
			yc = cp.getYDouble();
			// The half-open test (yc <= y < yp, or the reverse) counts a vertex at the ray's
			// height for only one of its two edges and skips horizontal edges, so yp - yc is never
			// zero in the division below.
			if ((yc <= y && y < yp) || (yp <= y &&  y < yc) )
				if (x < (xp - xc) * (y - yc) / (yp - yc) + xc)
					res = !res;
			xp = xc;
			yp = yc;
		}
		return res;
	}
	
	/**<p>
	Returns true iff the lat/lon of loc lies within the polygon pts, using the even-odd rule.  This algorithm fails
	at the 180th Meridian.
	</p>*/
	public static boolean polygonContains(GeoLocation loc, List pts) {
		boolean res = false;
		Geo2DLocation cp;
		double lat = loc.getLat(), lon = loc.getLon(), latp, lonp, latc, lonc;
		Object p = pts.get(pts.size() - 1);
		if (!(p instanceof Geo2DLocation)) throw new IllegalArgumentException("Invalid location class");
		cp = (Geo2DLocation)p;
		latp = cp.getLat();
		lonp = cp.getLon();
		for (int i = 0; i < pts.size(); i++) {
			p = pts.get(i);
			if (!(p instanceof Geo2DLocation)) throw new IllegalArgumentException("Invalid location class");
			cp = (Geo2DLocation)p;
			latc = cp.getLat();
			lonc = cp.getLon();
			// Same half-open rule as the Cartesian version, with latitude as y; it keeps latp -
			// latc nonzero in the division.
			if ((latc <= lat && lat < latp) || (latp <= lat &&  lat < latc) )
				if (lon < (lonp - lonc) * (lat - latc) / (latp - latc) + lonc)
					res = !res;
			latp = latc;
			lonp = lonc;
		}
		return res;
	}
	
	/**<p>
	Returns true iff loc lies within the polygon pts.  This is the generalized form of this method, which dispatches
	on the class of loc.
	</p>*/
	public static boolean polygonContains(Location loc, List pts) {
		if (loc instanceof CartLocation) {
			return polygonContains((CartLocation)loc, pts);
		} else if (loc instanceof GeoLocation) {
			return polygonContains((GeoLocation)loc, pts);
		} else {
			throw new IllegalArgumentException("Invalid location class");
		}
	}
	
	/**<p>
	Checks whether two polygons p1 and p2 intersect, assumes a list of at least 3 points for p1 and
	p2, otherwise false is returned.
	</p>*/
	public static boolean polygonIntersectsPolygon(List p1, List p2) {
		// Testing both directions also finds one polygon wholly inside the other, where no edges
		// cross and no vertex of the outer lies in the inner.
		if (p1.size() < 3 || p2.size() < 3) return false;
		if (polylineIntersectsPolygon(p1, p2))
			return true;
		return polylineIntersectsPolygon(p2, p1);
	}
	
	/**<p>
	Checks whether polygon p1 is within polygon p2, assumes a list of at least 3 points for p1 and
	p2, otherwise false is returned.
	</p>*/
	public static boolean polygonWithinPolygon(List p1, List p2) {
		if (p1.size() < 3 || p2.size() < 3) return false;
		return polylineWithinPolygon(p1, p2);
	}
	
	/**<p>
	Tests if two PolyLines l1 and l2 are equal; only the same Locations in the same order
	satisfy this test.  Elements are compared with equals().
	</p>*/
	public static boolean polylineEqualsPolyline(List l1, List l2) {
		// Two empty lists are not equal under this test.
		if (l1.size() < 1 || l2.size() < 1 || l1.size() != l2.size()) return false;
		for (int i = 0; i < l1.size(); i++) {
			if (!l1.get(i).equals(l2.get(i)))
				return false;
		}
		return true;
	}
	
	/**<p>
	Tests whether the polyline line has a point within, or a segment crossing, the polygon composed of the
	Locations in the List polygon.
	</p>*/
	public static boolean polylineIntersectsPolygon(List line, List polygon) {
		boolean geo;
		if (line.size() < 1 || polygon.size() < 3) return false;
		geo = line.get(0) instanceof GeoLocation;
		try {
			// test for containment of the points first, visiting them in strides of 10
			int idx = 0;
			for (int i = 0; i < line.size(); i++) {
				if (geo) {
					// for geographic coordinates
					if (polygonContains((GeoLocation)line.get(idx), polygon))
						return true;
				} else {
					// for cartesian coordinates
					if (polygonContains((CartLocation)line.get(idx), polygon))
						return true;
				}
				// Indices are visited in strides of 10, then wrap to the next residue, so over
				// line.size() iterations each index is visited once. For 25 points the order is
				// 0,10,20,1,11,21,...,9,19.
				idx += 10;
				if (idx >= line.size())
					idx = (idx % 10) + 1;
			}
		} catch (ClassCastException cce) {
			throw new IllegalArgumentException("All objects in line and polygon must be of compatible classes");
		}
		// The edge test treats both lists as closed, so the segment from the last point of line
		// back to its first is tested too.
		return polylineIntersectsPolyline(line, polygon, true);
	}
	
	/**<p>
	Tests for intersections between two polylines l1 and l2, and returns true if
	any of their segments intersect.  If polygonFlag is set, both are treated as closed.
	</p>*/
	public static boolean polylineIntersectsPolyline(List l1, List l2, boolean polygonFlag) {
		boolean geo;
		if (l1.size() < 1 || l2.size() < 1) return false;
		// The coordinate kind comes from the first element of l1 only; a mixed list ends in the
		// IllegalArgumentException below.
		geo = l1.get(0) instanceof GeoLocation;
		// These are reused for every pair; slopeIntercept overwrites all three fields each time.
		SlopeInterceptData d1 = new SlopeInterceptData();
		SlopeInterceptData d2 = new SlopeInterceptData();
		Location pt, pt1a, pt1b, pt2a, pt2b;
		// tolerance for the bounding box tests
		final double epsilon = .00000000001;
		// When open, pt1a already holds element 0, so the loops start at 1. When closed, they
		// start at 0 with the last element as pt1a, which adds the closing segment.
		int pd = polygonFlag ? 0 : 1;
		try {
			if (polygonFlag)
				pt1a = (Location)l1.get(l1.size() - 1);
			else
				pt1a = (Location)l1.get(0);
			for (int i1 = 0 + pd; i1 < l1.size(); i1++) {
				pt1b = (Location)l1.get(i1);
				if (geo)
					d1 = slopeIntercept(d1, (GeoLocation)pt1a, (GeoLocation)pt1b);
				else
					d1 = slopeIntercept(d1, (CartLocation)pt1a, (CartLocation)pt1b);
				if (polygonFlag)
					pt2a = (Location)l2.get(l2.size() - 1);
				else
					pt2a = (Location)l2.get(0);
				for (int i2 = 0 + pd; i2 < l2.size(); i2++) {
					pt2b = (Location)l2.get(i2);
					// Segments sharing an endpoint count as intersecting without computing a
					// crossing.
					if (pt1a.equals(pt2a) || pt1a.equals(pt2b) || pt1b.equals(pt2a)) {
			    		return true;
					}
					if (geo) {
						d2 = slopeIntercept(d2, (GeoLocation)pt2a, (GeoLocation)pt2b);
						pt = lineIntersectionOfGeoLine(d1, d2);
					} else {
						d2 = slopeIntercept(d2, (CartLocation)pt2a, (CartLocation)pt2b);
						pt = lineIntersectionOfCartLine(d1, d2);
					}
					// An infinite point marks coinciding lines. Overlap is then decided by whether
					// any endpoint lies in the other segment's bounding box.
					if (pt != null && pt.isInfinite()) {
						if (pt1a.inBox2D(pt2a, pt2b, epsilon) || pt1b.inBox2D(pt2a, pt2b, epsilon) || pt2a.inBox2D(pt1a, pt1b, epsilon) || pt2b.inBox2D(pt1a, pt1b, epsilon))
							return true;
						pt = null;
					}
					// The crossing is computed for unbounded lines. It counts only if it lies
					// within both segments' boxes, widened by epsilon to absorb rounding.
					if (pt != null && pt.inBox2D(pt1a, pt1b, epsilon) && pt.inBox2D(pt2a, pt2b, epsilon))
						return true;
					pt2a = pt2b;
				}
				pt1a = pt1b;
			}
		} catch (ClassCastException cce) {
			throw new IllegalArgumentException("All objects in l1 and l2 must be of compatible classes");
		}
		return false;
	}
	
	/**<p>
	Tests whether the Locations in line are within the polygon composed of the
	Locations in the List polygon.  
	</p>*/
	public static boolean polylineWithinPolygon(List line, List polygon) {
		boolean geo;
		if (line.size() < 1 || polygon.size() < 3) return false;
		geo = line.get(0) instanceof GeoLocation;
		try {
			// test for containment of the points, visiting them in strides of 10
			int idx = 0;
			for (int i = 0; i < line.size(); i++) {
				if (geo) {
					// for geographic coordinates
					if (!polygonContains((GeoLocation)line.get(idx), polygon))
						return false;
				} else {
					// for cartesian coordinates
					if (!polygonContains((CartLocation)line.get(idx), polygon))
						return false;
				}
				// Same stride order as polylineIntersectsPolygon; every vertex is still tested
				// exactly once.
				idx += 10;
				if (idx >= line.size())
					idx = (idx % 10) + 1;
			}
		} catch (ClassCastException cce) {
			throw new IllegalArgumentException("All objects in line and polygon must be of compatible classes");
		}
		// Only vertices are tested; edges are not checked against the polygon boundary.
		return true;
	}
	
	/**<p>
	Returns the radius of the Earth used by these computations, in meters.
	</p>*/
	public static double radiusOfEarthMeters() {
		// This is 6370949 m; radiusOfEarthKiloMeters divides it to 6370.949 km.
		return 6370949.0;
	}

	
	/**<p>
	Returns the radius of the Earth used by these computations, in kilometers.
	</p>*/
	public static double radiusOfEarthKiloMeters() {
		return radiusOfEarthMeters() / 1000;
	}
	
	/**<p>
	Computes the slope and intercept of the line through l1 and l2 into data, and returns data.
	</p>*/
	public static SlopeInterceptData slopeIntercept(SlopeInterceptData data, CartLocation l1, CartLocation l2) {
		// A vertical line stores +infinity as m and its x in b, which both lineIntersection
		// methods rely on.
		if (l2.getXDouble() == l1.getXDouble()) {
			data.isVerticalLine = true;
			data.m = Double.POSITIVE_INFINITY;
			data.b = l1.getXDouble();
		} else {
			data.isVerticalLine = false;
			data.m = (l2.getYDouble() - l1.getYDouble()) / (l2.getXDouble() - l1.getXDouble());
			data.b = l1.getYDouble() - data.m * l1.getXDouble();
		}
		return data;
	}
	
	/**<p>
	Computes the slope and intercept of the line through l1 and l2 into data, and returns data.
	</p>*/
	public static SlopeInterceptData slopeIntercept(SlopeInterceptData data, java.awt.Point l1, java.awt.Point l2) {
		if (l2.x == l1.x) {
			data.isVerticalLine = true;
			data.m = Double.POSITIVE_INFINITY;
			data.b = l1.x;
		} else {
			data.isVerticalLine = false;
			// Casting before dividing keeps the fraction: from (0,0) to (2,3) m is 1.5, not 1.
			data.m = (double)(l2.y - l1.y) / (l2.x - l1.x);
			data.b = l1.y - data.m * l1.x;
		}
		return data;
	}
	
	/**<p>
	Computes the slope and intercept of the line through l1 and l2 into data, with longitude as x and latitude
	as y, and returns data.
	</p>*/
	public static SlopeInterceptData slopeIntercept(SlopeInterceptData data, GeoLocation l1, GeoLocation l2) {
		if (l2.getLon() == l1.getLon()) {
			data.isVerticalLine = true;
			data.m = Double.POSITIVE_INFINITY;
			data.b = l1.getLon();
		} else {
			data.isVerticalLine = false;
			data.m = (l2.getLat() - l1.getLat()) / (l2.getLon() - l1.getLon());
			data.b = l1.getLat() - data.m * l1.getLon();
		}
		return data;
	}
	
	/**<p>
	Computes the slope and intercept of the line through l1 and l2 into data, dispatching on the classes of l1 and l2.
	</p>*/
	public static SlopeInterceptData slopeIntercept(SlopeInterceptData data, Location l1, Location l2) {
		if (l1 instanceof GeoLocation && l2 instanceof GeoLocation)
			return slopeIntercept(data, (GeoLocation)l1, (GeoLocation)l2);
		else if (l1 instanceof CartLocation && l2 instanceof CartLocation)
			return slopeIntercept(data, (CartLocation)l1, (CartLocation)l2);
		else
			throw new IllegalArgumentException("Invalid argument class");
	}
	
	/**<p>
	Convenience method that allocates a new SlopeInterceptData for the line through l1 and l2.
	</p>*/
	public static SlopeInterceptData slopeIntercept(java.awt.Point l1, java.awt.Point l2) {
		SlopeInterceptData data = new SlopeInterceptData();
		return slopeIntercept(data, l1, l2);
	}
	
	/**<p>
	Convenience method that allocates a new SlopeInterceptData for the line through l1 and l2.
	</p>*/
	public static SlopeInterceptData slopeIntercept(CartLocation l1, CartLocation l2) {
		SlopeInterceptData data = new SlopeInterceptData();
		return slopeIntercept(data, l1, l2);
	}
	
	/**<p>
	Convenience method that allocates a new SlopeInterceptData for the line through l1 and l2.
	</p>*/
	public static SlopeInterceptData slopeIntercept(GeoLocation l1, GeoLocation l2) {
		SlopeInterceptData data = new SlopeInterceptData();
		return slopeIntercept(data, l1, l2);
	}
	
	/**<p>
	Convenience method that allocates a new SlopeInterceptData for the line through l1 and l2.
	</p>*/
	public static SlopeInterceptData slopeIntercept(Location l1, Location l2) {
		SlopeInterceptData data = new SlopeInterceptData();
		return slopeIntercept(data, l1, l2);
	}
	
	/**<p>
	Returns a new polyline that is the part of the polyline gpts between bdistKM and edistKM along it: the
	interpolated point at bdistKM, the original points lying within that range, and the interpolated point at
	edistKM.  Returns null if either distance is beyond the polyline's length.
	</p>*/
	public static List subPolyLineOf(List gpts, double bdistKM, double edistKM) {
		// The swap lets the two distances come in either order.
		if (bdistKM > edistKM) {
			double t = bdistKM;
			bdistKM = edistKM;
			edistKM = t;
		}
		GeoLocation bgpt = geopointOnPolylineAtDistanceInKM(gpts, bdistKM);
		GeoLocation egpt = geopointOnPolylineAtDistanceInKM(gpts, edistKM);
		if (bgpt == null || egpt == null)
			return null;
		GeoLocation last = null, next;
		double tdistKM = 0d;
		ArrayList l = new ArrayList();
		l.add(bgpt);
		for (Iterator i = gpts.iterator(); i.hasNext(); ) {
			next = (GeoLocation)i.next();
			if (last != null) {
				tdistKM += last.distanceInKMGreatCircle(next);
			}
			// Original vertices are kept by cumulative distance, inclusive. A vertex exactly at
			// bdistKM or edistKM therefore appears twice, once interpolated and once as itself.
			if (tdistKM >= bdistKM && tdistKM <= edistKM) {
				l.add(next);
			}
			last = next;
		}
		l.add(egpt);
		return l;
	}
	
}
