package anl.spatial.geometry;

import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.coordsys.GeocentricCoordSys;
import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/** Ellipse class.
* In cases where a zero length radius is desired <code>Point</code> should be used in order to
* perform hit testing more efficiently.
*/
public class Ellipse extends SimpleGeometry {

	private static final long serialVersionUID = 1L;

	/**
	 * Cache of points() lists, one entry per ellipse. Keys are weak, so an entry goes once its
	 * ellipse is no longer reachable. Every change to center, radii or angles must clear both
	 * caches through removePointsCaches.
	 */
	static transient WeakHashMap pointsCache = new WeakHashMap(); // default capacity = 16
	static transient WeakHashMap pointsArrayCache = new WeakHashMap(); // default capacity = 16

	private double radiusX; // points due east and due west
	private double radiusY; // points due north and due south

	private float startAngle = 0; // from due east, pos in positive CCW, in degrees
	private float sweepAngle = 360; // in positive CCW, in degrees

	private Location center;

	/** Constructor for use by subclasses */
	protected Ellipse() {
		super();
	}

	protected Ellipse(Ellipse e) {
		this.radiusX = e.radiusX;
		this.radiusY = e.radiusY;
		this.startAngle = e.startAngle;
		this.sweepAngle = e.sweepAngle;
		this.center = e.center.copy();
	}

	/** Constructs a simple ellipse.
	 * @param center Location representing location of the center, <code>non-null</code>.
	 * @param radiusX double representing radius X, <code>non-negative</code>.
	 */
	public Ellipse(Location center, double radiusX) {
		// A full circle: equal radii, start 0 and sweep 360.
		this(center, radiusX, radiusX, 0, 360);
	}

	/** Constructs an ellipse.
	 * @param center Location representing location of the center, <code>non-null</code>.
	 * @param radiusX double representing radius X, <code>non-negative</code>.
	 * @param radiusY double representing radius Y, <code>non-negative</code>.
	 * @param startAngle float representing starting angle, <code>non-negative</code>.
	 * @param sweepAngle float representing sweeping angle, <code>non-negative</code>.
	 */
	public Ellipse(Location center, double radiusX, double radiusY, float startAngle, float sweepAngle) {
		this.center = center;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
	}

	/** Creates a circular arc.
	 */
	public Ellipse(Location center, double radiusX, float startAngle, float sweepAngle) {
		// A circular arc: both radii equal radiusX.
		this(center,radiusX,radiusX,startAngle,sweepAngle);
	}

	/* ------- static methods ---------*/

	private static void addPoints(Ellipse ellipse) {
		pointsCache.put(ellipse,ellipse.buildPoints());
	}

	private static void addPointsArray(Ellipse ellipse) {
		pointsArrayCache.put(ellipse,ellipse.buildPointsArray());
	}

	/* ------- non-static methods ---------*/

	/** Method that returns the points with respect to the <b>Left Handed Coordinate
	 * System</b> representation.
	 *
	 * This will return a <code>List</code> of <code>Location</code> objects of the following
	 * representation:
	 * <ul>
	 * <li>The center point
	 * <li>The top-left point
	 * <li>The bottom-right point
	 * </ul>
	 *
	 * If this is a <code>CartLocation</code> metrics are absolute.
	 * If this is a <code>GeoLocation</code>, metrics are in <i>latitude</i> and <i>longitude</i> in degrees.
	 */
	private List buildPoints() {
		// center, top-left, and bottom-right
		List points = new ArrayList(3);
		Location rightPt = GeometryUtils.pointAtDistanceDueEastOf(getRadiusX(),getCenter());
		Location leftPt = GeometryUtils.pointAtDistanceDueWestOf(getRadiusX(),getCenter());
		Location topPt = GeometryUtils.pointAtDistanceDueNorthOf(getRadiusY(),getCenter());
		Location bottomPt = GeometryUtils.pointAtDistanceDueSouthOf(getRadiusY(),getCenter());
		// The center is always index 0. The two corners follow in the order the class comment
		// lists.
		points.add(getCenter());
		if (getCenter() instanceof CartLocation) {
			// this paradigm allows us to "plot and extend" a line even if the extended points
			// are off the viewspace
			// top-left (Y-up)
			points.add(Location.newCartLocation(((CartLocation)leftPt).getXDouble(),((CartLocation)topPt).getYDouble()));
			// bottom-right (Y-up)
			points.add(Location.newCartLocation(((CartLocation)rightPt).getXDouble(),((CartLocation)bottomPt).getYDouble()));
		} else {
			// top-left (Y-up)
			points.add(Location.newGeoLocation(((GeoLocation)topPt).getLat(),((GeoLocation)leftPt).getLon()));
			// bottom-right (Y-up)
			points.add(Location.newGeoLocation(((GeoLocation)bottomPt).getLat(),((GeoLocation)rightPt).getLon()));
		}
		return points;
	}
	/** Method that returns the Array of points with respect to the <b>Left Handed Coordinate
	 * System</b> representation.
	 *
	 * This will return an Array of <code>Location</code> objects of the following
	 * representation:
	 * <ul>
	 * <li>The center point
	 * <li>The top-left point
	 * <li>The bottom-right point
	 * </ul>
	 *
	 * If this is a <code>CartLocation</code> metrics are absolute.
	 * If this is a <code>GeoLocation</code>, metrics are in <i>latitude</i> and <i>longitude</i> in degrees.
	 */
	private Location[] buildPointsArray() {
		// The array is built from points(), so this also fills pointsCache on a miss. The array
		// cache is therefore always derived from the list cache.
		List pts = points();
		if (pts.size() > 1) {
			if (pts.get(0) instanceof CartLocation) {
				// The array's runtime type follows the first point, the center. All points from
				// buildPoints share that kind, so toArray cannot hit a mixed type.
				return (Location[]) pts.toArray(new CartLocation[0]);
			} else {
				return (Location[]) pts.toArray(new GeoLocation[0]);
			}
		} else {
			return new CartLocation[0];
		}
	}

	/**
	 * The location must be the same kind as the center. Each overload throws
	 * IllegalArgumentException otherwise, and any other Location kind is rejected here.
	 */
	public boolean containsLocation(Location loc) {
        if (loc instanceof CartLocation) {
            return ellipseContains((CartLocation)loc);
        } else if (loc instanceof GeoLocation) {
            return ellipseContains((GeoLocation)loc);
        } else {
            throw new IllegalArgumentException("Invalid location class");
        }
    }

    /** Returns whether the ellipse contains a <code>CartLocation</code>.
     * This includes points on arc endpoints.
	 * @param loc Location representing location to test, <code>non-null</code>.
     */
    public boolean ellipseContains(CartLocation loc) {
        // A Cartesian location cannot be tested against a geographic center.
        if (!(center instanceof CartLocation)) {
            throw new IllegalArgumentException("Invalid location class");
        }
		double x = loc.getXDouble();
		double y = loc.getYDouble();
        CartLocation unitVector = (CartLocation) loc.subtract(center);
        double dist = unitVector.r();
        // if exactly at center, return true
        if (dist == 0) return true;
        double angle = theta(unitVector.getXDouble(), unitVector.getYDouble());
        // convert to Y-up degrees
        angle = Math.toDegrees(angle);
        // get the angle, and make sure it's within the angle range
        if ((angle >= startAngle && angle <= (startAngle + sweepAngle)) ||
            (angle <= (startAngle + sweepAngle - 360))) {
            // get correct radius along angle, and then test whether distance is contained
            double radius = radiusForAngle(angle);
			if (dist <= radius)
                return true;
			else
				return false;
        } else {
            return false;
        }
    }

    /** Returns whether the ellipse contains a <code>GeoLocation</code>.
     * This includes points on arc endpoints.
	 * @param loc Location representing location to test, <code>non-null</code>.
     */
    public boolean ellipseContains(GeoLocation loc) {
        // A geographic location cannot be tested against a Cartesian center.
        if (!(center instanceof GeoLocation)) {
            throw new IllegalArgumentException("Invalid location class");
        }
        // The location is tested against this ellipse itself, taking geocentric as the source
        // system. Any distance at or below zero counts as contained.
        if (distanceToInKMGreatCircle(loc,new GeocentricCoordSys()) <= 0.0) {
            return true;
        } else {
            return false;
        }
    }

	/** Computes the shortest distance between this geometry and the specified location.
	 * @return double distance.
	 */
	public double distanceToInKMGreatCircle(GeoLocation loc, CoordinateSystem fromCoordSys) {
        // Only the center is converted; the radii and angles carry over unchanged.
        Ellipse xformed = (Ellipse) transform(fromCoordSys,new GeocentricCoordSys());
		double tx = loc.getLon();
		double ty = loc.getLat();
        GeoLocation unitVector = (GeoLocation) loc.subtract(xformed.center);
        // Find the kilometers-per-lat and kilometers-per-lon at the specified location
        double kmPerDegreeLat = GeometryUtils.kmPerDegreeLatAtLon(loc.getLon());
        double kmPerDegreeLon = GeometryUtils.kmPerDegreeLonAtLat(loc.getLat());
        // Get the triangle we're interested in
        CartLocation kmDelta = Location.newCartLocation(kmPerDegreeLon*unitVector.getLon(),
            kmPerDegreeLat*unitVector.getLat());
        // Both the offset and this distance are in kilometres. The radii are compared with them
        // directly, so in the geographic case they are taken as kilometres.
        double dist = kmDelta.r();
        // if exactly at center, distance is zero
        if (dist == 0) return 0.0;
        // The angle is taken from the km offsets, not raw degrees, so it matches the shape on the
        // ground.
        double angle = xformed.theta(kmDelta.getXDouble(), kmDelta.getYDouble());
        // convert to Y-up degrees
        angle = Math.toDegrees(angle);
System.out.println(""+xformed.startAngle+" "+angle+" "+(xformed.startAngle+xformed.sweepAngle)+" "+loc);
        // get the angle, and make sure it's within the angle range of -- or + 360
        if ((angle >= xformed.startAngle && angle <= (xformed.startAngle + xformed.sweepAngle)) || (
				angle <= (xformed.startAngle + xformed.sweepAngle - 360))) {
            // get correct radius along angle, and then test whether distance is contained
            double radius = xformed.radiusForAngle(angle);
			// Inside the radius the distance is 0. Otherwise it is the radial gap to the perimeter
			// along this angle.
			if (dist < radius)
                return 0.0;
			else
				return (dist-radius);
        } else {
			// are outside of the arc; find the min distance from the arc endpoints
			GeoLocation cpt = GeometryUtils.closestPointOnLineSegment(loc,(GeoLocation)xformed.center,
				(GeoLocation) xformed.getStartAngleLocation(),false);
			if (cpt != null) {
				double ptDist = cpt.distanceInKMGreatCircle(loc);
				if (ptDist < dist) dist = ptDist;
				if (dist == 0) return 0.0;
			}
			cpt = GeometryUtils.closestPointOnLineSegment(loc,(GeoLocation)xformed.center,
				(GeoLocation) xformed.getEndAngleLocation(),false);
			if (cpt != null) {
				double ptDist = cpt.distanceInKMGreatCircle(loc);
				if (ptDist < dist) dist = ptDist;
				if (dist == 0) return 0.0;
			}
		}
		return dist;
	}

	/** Returns the location of the start angle.
	 * If the object is an <code>Ellipse</code>, this will be at the start angle on the perimeter,
	 * if the object is an <code>Arc</code>, this will be at the start angle as a
	 * chord on the perimeter.
	 * @return Location representing an endpoint that connects to the center.
	 */
	public Location getStartAngleLocation() {
		return getAngleLocation(startAngle);
	}

	/** Returns the location of the end angle.
	 * If the object is an <code>Ellipse</code>, this will be at the end angle on the perimeter,
	 * if the object is an <code>Arc</code>, this will be at the end angle as a
	 * chord on the perimeter.
	 * @return Location representing an endpoint that connects to the center.
	 */
	public Location getEndAngleLocation() {
		return getAngleLocation(startAngle+sweepAngle);
	}

	/** Calculate location of angle on perimeter.
	 * There may be a faster more elegant way of doing this with a great circle,
	 * but we'd really not gain that much.
	 * nav units: 0 angle = North, positive angle = East, theta = Y-up
	 * nav is complement of passed in angle
	 * nav = Math.PI/2 - theta
	 * sin(nav) = cos(theta)
	 * sin(theta) = cos(nav)
	 */
	public Location getAngleLocation(double angle) {
		// need top, bottom, left, and right points to calc displacement
		Location rightPt = GeometryUtils.pointAtDistanceDueEastOf(getRadiusX(),getCenter());
		Location leftPt = GeometryUtils.pointAtDistanceDueWestOf(getRadiusX(),getCenter());
		Location topPt = GeometryUtils.pointAtDistanceDueNorthOf(getRadiusY(),getCenter());
		Location bottomPt = GeometryUtils.pointAtDistanceDueSouthOf(getRadiusY(),getCenter());
		if (center instanceof CartLocation) {
			double deltaY = ((CartLocation) topPt.subtract(center)).getYDouble()*Math.sin(Math.toRadians(angle));
			double deltaX = ((CartLocation) rightPt.subtract(center)).getXDouble()*Math.cos(Math.toRadians(angle));
			return Location.newCartLocation(((CartLocation)center).getXDouble()+deltaX,
				((CartLocation)center).getYDouble() + deltaY);
		} else {
            double deltaLat = ((GeoLocation) topPt.subtract(center)).getLat()*Math.sin(Math.toRadians(angle));
            double deltaLon = ((GeoLocation) rightPt.subtract(center)).getLon()*Math.cos(Math.toRadians(angle));
            return Location.newGeoLocation(((GeoLocation) center).getLat()+deltaLat,
                ((GeoLocation) center).getLon() + deltaLon);
        }
	}

	/** Returns the center location.
	 * @return Location representing the center of this instance, <code>non-null</code>.
	 */
	public Location getCenter() {
		return center;
	}

	/**
	 * Builds and stores the entry on a miss, then reads it back. The list returned is the cached
	 * instance, shared by every caller until the next change clears it.
	 */
	private static List getPoints(Ellipse ellipse) {
		List pts = (List) pointsCache.get(ellipse);
		if (pts == null) {
			addPoints(ellipse);
			pts = (List) pointsCache.get(ellipse);
		}
		return pts;
	}

	/**
	 * This mirrors getPoints for the array cache. Building on a miss may also fill pointsCache.
	 */
	private static Location[] getPointsArray(Ellipse ellipse) {
		Location[] pts = (Location[]) pointsArrayCache.get(ellipse);
		if (pts == null) {
			addPointsArray(ellipse);
			pts = (Location[]) pointsArrayCache.get(ellipse);
		}
		return pts;
	}

	/** Returns radius X length.
	 * @return double representing length of radius X, <code>non-negative</code>.
	 */
	public double getRadiusX() {
		return radiusX;
	}

	/** Returns radius Y length.
	 * @return double representing length of radius Y, <code>non-negative</code>.
	 */
	public double getRadiusY() {
		return radiusY;
	}

	/** Returns starting angle.
	 * @return float representing starting angle in degrees, measured from due-East.
	 */
	public float getStartAngle() {
		return startAngle;
	}

	/** Returns sweeping angle.
	 * @return float representing sweeping angle in degrees, measured from the starting angle.
	 */
	public float getSweepAngle() {
		return sweepAngle;
	}

	private List intersectionPointsWithLine(CartLocation start, CartLocation end,
		GeometryUtils.SlopeInterceptData sid, double ra, double rb) {
		List result = Collections.EMPTY_LIST;
		if (!(center instanceof CartLocation)) {
			throw new IllegalArgumentException("Invalid location class");
		}
		double cx = ((CartLocation)center).getXDouble();
		double cy = ((CartLocation)center).getYDouble();
		if (!sid.isVerticalLine) {
			double ras = ra*ra;
			double rbs = rb*rb;
			double f = sid.b-cy;
			// The line y = m·x + b is substituted into (x-cx)²/ra² + (y-cy)²/rb² = 1, giving qa·x²
			// + qb·x + qc = 0 with f = b - cy. Here ra acts as the x semi-axis and rb as the y
			// semi-axis.
			double qa = ras*(sid.m*sid.m)+rbs;
			double qb = 2*(ras*f*sid.m-rbs*cx);
			double qc = rbs*(cx*cx-ras)+ras*(f*f);
			double x1,x2,y1,y2,radical;
			radical = qb*qb-4*qa*qc;
			// A negative discriminant means the line misses the ellipse, and the immutable empty
			// list is returned. A zero discriminant gives one tangent point.
			if (radical >= 0) {
				radical = Math.sqrt(radical);
				result = new ArrayList();
				x1 = (-qb+radical)/(2*qa);
				y1 = sid.m*x1+sid.b;
				result.add(Location.newCartLocation(x1,y1));
				x2 = (-qb-radical)/(2*qa);
				y2 = sid.m*x2+sid.b;
				// skip the second root only when it is the same point
				if (x2 != x1 || y2 != y1)
					result.add(Location.newCartLocation(x2,y2));
			}
		} else {
			double x1,x2,y1,y2,rad;
			x1 = x2 = start.getXDouble();
			rad = (x1-cx)/ra;
			rad = 1.0-rad*rad;
			if (rad >= 0) {
				rad = rb*Math.sqrt(rad);
				y1 = cy+rad;
				y2 = cy-rad;
				result = new ArrayList();
				result.add(Location.newCartLocation(x1,y1));
				result.add(Location.newCartLocation(x2,y2));
			}
		}
		return result;
	}

	private List intersectionPointsWithLine(GeoLocation start, GeoLocation end,
		GeometryUtils.SlopeInterceptData sid, double ra, double rb) {
		List result = Collections.EMPTY_LIST;
		if (!(center instanceof GeoLocation)) {
			throw new IllegalArgumentException("Invalid location class");
		}
		// x is longitude and y is latitude here. newGeoLocation takes latitude first, hence (y, x)
		// below.
		double cx = ((GeoLocation)center).getLon();
		double cy = ((GeoLocation)center).getLat();
		// The radii are in kilometres; convert them to degrees at the center.
		ra = ra/GeometryUtils.kmPerDegreeLonAtLat(cy);
		rb = rb/GeometryUtils.kmPerDegreeLatAtLon(cx);
		if (!sid.isVerticalLine) {
			double ras = ra*ra;
			double rbs = rb*rb;
			double f = sid.b-cy;
			double qa = ras*(sid.m*sid.m)+rbs;
			double qb = 2*(ras*f*sid.m-rbs*cx);
			double qc = rbs*(cx*cx-ras)+ras*(f*f);
			double x1,x2,y1,y2,radical;
			radical = qb*qb-4*qa*qc;
			if (radical >= 0) {
				radical = Math.sqrt(radical);
				result = new ArrayList();
				x1 = (-qb+radical)/(2*qa);
				y1 = sid.m*x1+sid.b;
				result.add(Location.newGeoLocation(y1,x1));
				x2 = (-qb-radical)/(2*qa);
				y2 = sid.m*x2+sid.b;
				// skip the second root only when it is the same point
				if (x2 != x1 || y2 != y1)
					result.add(Location.newGeoLocation(y2,x2));
			}
		} else {
			double x1,x2,y1,y2,rad;
			x1 = x2 = start.getLon();
			rad = (x1-cx)/ra;
			rad = 1.0-rad*rad;
			if (rad >= 0) {
				rad = rb*Math.sqrt(rad);
				y1 = cy+rad;
				y2 = cy-rad;
				result = new ArrayList();
				result.add(Location.newGeoLocation(y1,x1));
				result.add(Location.newGeoLocation(y2,x2));
			}
		}
		return result;
	}



	/** Returns the intersection points if the line extends to either side of the center of the ellipse.
	 * @return List of intersection points. The List will contain 0, 1, or 2 Location objects.
	 */
	private List intersectionPointsWithLine(Location start, Location end) {
		List intercepts = new ArrayList();
		GeometryUtils.SlopeInterceptData sid = GeometryUtils.slopeIntercept(start,end);
		double ra,rb;
		// ra is the x semi-axis and rb the y semi-axis.
		ra = radiusX;
		rb = radiusY;

		if (start instanceof CartLocation) {
			intercepts = intersectionPointsWithLine((CartLocation) start, (CartLocation) end, sid, ra, rb);
		} else {
			intercepts = intersectionPointsWithLine((GeoLocation) start, (GeoLocation) end, sid, ra, rb);
		}

		return intercepts;
	}

	/**
	 * Keeps only those line intersections whose x and y both lie between the segment endpoints,
	 * inclusive, in either direction.
	 */
	private List intersectionPointsWithLineSegment(Location start, Location end) {
		List segIntercepts = new ArrayList();
		List intersectionPts = intersectionPointsWithLine(start,end);
		boolean isGeo = (start instanceof GeoLocation);
		double startx,starty,endx,endy,x,y;
		if (isGeo) {
			startx = ((GeoLocation)start).getLon();
			starty = ((GeoLocation)start).getLat();
			endx = ((GeoLocation)end).getLon();
			endy = ((GeoLocation)end).getLat();
		} else {
			startx = ((CartLocation)start).getXDouble();
			starty = ((CartLocation)start).getYDouble();
			endx = ((CartLocation)end).getXDouble();
			endy = ((CartLocation)end).getYDouble();
		}
		for (Iterator it = intersectionPts.iterator(); it.hasNext(); ) {
			Location l = (Location) it.next();
			if (isGeo) {
				x = ((GeoLocation)l).getLon();
				y = ((GeoLocation)l).getLat();
			} else {
				x = ((CartLocation)l).getXDouble();
				y = ((CartLocation)l).getYDouble();
			}
			if (((startx <= x && x <= endx) || (startx >= x && x >= endx)) &&
				((starty <= y && y <= endy) || (starty >= y && y >= endy)))
				segIntercepts.add(l);
		}
		return segIntercepts;
	}

	/** Determines whether this geometry intersects the subject polygon.
	 * @param polygon <code>Polygon</code> to test.
	 * @return boolean indicator.
	 */
	public boolean intersects(AbstractPolygon polygon) {
		// The polygon's vertices are tested as an open polyline.
		return intersectsPolylinePoints(polygon.points());
	}

	public boolean intersects(AbstractPolyline polyline) {
		return intersectsPolylinePoints(polyline.points());
	}

	/** Determines whether this geometry intersects the subject ellipse.
	 * Not implemented; always returns false.
	 * @param ellipse <code>Ellipse</code> to test.
	 * @return boolean indicator.
	 */
	public boolean intersects(Ellipse ellipse) {
		return false;
	}

	public boolean intersects(GridGeometry grid) {
		// The grid is tested through its perimeter points.
		return intersectsPolylinePoints(grid.perimeterPolygonList());
	}

	public boolean intersects(Point aPoint) {
		// A point intersects exactly when it is contained, which includes a point on the arc
		// endpoints.
		return containsLocation(aPoint.getPoint());
	}

	// used by intersects overloaded methods, passes points to test as a polyline
	private boolean intersectsPolylinePoints(List pts) {
		boolean retval = false;
		Location prev = null;
		for (Iterator it = pts.iterator(); it.hasNext(); ) {
			Location pt = (Location) it.next();
			if (containsLocation(pt)) {
				retval = true;
				break;
			}
			if (prev != null) {
				// segment case, see if it intersects a segment
				List intersectionPts = intersectionPointsWithLineSegment(prev,pt);
				for (Iterator it2 = intersectionPts.iterator(); it2.hasNext(); ) {
					// if any of these are true, we're in
					Location p = (Location) it2.next();
					// just check for angle
					Location deltap = p.subtract(center);
					double deltax,deltay;
					if (p instanceof CartLocation) {
						deltax = ((CartLocation) deltap).getXDouble();
						deltay = ((CartLocation) deltap).getYDouble();
					} else {
						// find degreesLon at this lon
						deltax = ((GeoLocation) deltap).getLon() *
							GeometryUtils.kmPerDegreeLonAtLat(((GeoLocation) p).getLat());
						deltay = ((GeoLocation) deltap).getLat() *
							GeometryUtils.kmPerDegreeLatAtLon(((GeoLocation) p).getLon());
					}
					double angle = theta(deltax,deltay);
					angle = Math.toDegrees(angle);
					// start..start+sweep is matched, including a range that runs past 360.
					if ((angle >= startAngle && angle <= startAngle + sweepAngle) ||
						angle <= startAngle + sweepAngle - 360) {
						retval = true;
						break;
					}
				}
				if (retval) {
					break;
				}
			}
			prev = pt;
		}
		return retval;
	}

	/**
	 * Only the exact pair start 0 and sweep 360 counts as a full ellipse. Start 360 with sweep 360
	 * is reported as an arc.
	 */
	public boolean isArc() {
		// if both angle values are default, returns false
		return ((getStartAngle() != 0) || (getSweepAngle() != 360));
	}

	public boolean isEllipse() {
		return true;
	}

	/**
	 * This must stay equal to the count buildPoints adds: center, top-left and bottom-right.
	 */
	public int numPoints() {
		// as defined by points()
		return 3;
	}

	/** Method that returns the points with respect to the <b>Left Handed Coordinate
	 * System</b> representation.
	 *
	 * This will return a <code>List</code> of <code>Location</code> objects of the following
	 * representation:
	 * <ul>
	 * <li>The center point
	 * <li>The top-left point
	 * <li>The bottom-right point
	 * </ul>
	 *
	 * If this is a <code>CartLocation</code> metrics are absolute.
	 * If this is a <code>GeoLocation</code>, metrics are in <i>latitude</i> and <i>longitude</i> in degrees.
	 */
	public List points() {
		return getPoints(this);
	}

	/** Method that returns the Array of points with respect to the <b>Left Handed Coordinate
	 * System</b> representation.
	 *
	 * This will return an Array of <code>Location</code> objects of the following
	 * representation:
	 * <ul>
	 * <li>The center point
	 * <li>The top-left point
	 * <li>The bottom-right point
	 * </ul>
	 *
	 * If this is a <code>CartLocation</code> metrics are absolute.
	 * If this is a <code>GeoLocation</code>, metrics are in <i>latitude</i> and <i>longitude</i> in degrees.
	 */
	public Location[] pointsArray() {
		return getPointsArray(this);
	}

	/**
	 * Radius of the ellipse along the given angle in degrees: r = a·b / sqrt(a²·sin² + b²·cos²),
	 * with a = radiusX and b = radiusY. With a = 2 and b = 1, 0° gives 2 and 90° gives 1. When
	 * both radii are 0 the result is NaN, so every distance comparison against it is false.
	 */
	private double radiusForAngle(double angle) {
		// get X and Y components of angle
        double ra = Math.toRadians(angle);
        double sinra = Math.sin(ra);
        double cosra = Math.cos(ra);
		return (radiusX*radiusY/(Math.sqrt(radiusX*radiusX*(sinra*sinra)+radiusY*radiusY*(cosra*cosra))));
	}

	/**
	 * Points depend on the center and radii, so every mutator calls this after it writes.
	 */
	private void removePointsCaches() {
		pointsCache.remove(this);
		pointsArrayCache.remove(this);
	}

	/** Modifies the center location.
	 * @param newCenter Location representing new center, <code>non-null</code>
	 */
	public void setCenter(Location newCenter) {
		center = newCenter;
		removePointsCaches();
	}

	/** Modifies the radius-X.
	 * @param newRadiusX double representing new length of radius X, <code>non-negative</code>
	 */
	public void setRadiusX(double newRadiusX) {
		radiusX = newRadiusX;
		removePointsCaches();
	}

	/** Modifies the radius-Y.
	 * @param newRadiusY double representing new length of radius Y, <code>non-negative</code>
	 */
	public void setRadiusY(double newRadiusY) {
		radiusY = newRadiusY;
		removePointsCaches();
	}

	/** Modifies the starting beginning angle.
	 * @param newStartAngle float representing starting angle in degrees, measured from due-East.
	 */
	public void setStartAngle(float newStartAngle) {
		startAngle = newStartAngle;
		removePointsCaches();
	}

	/** Modifies the sweeping angle.
	 * @param newSweepAngle float representing angle in degrees measured in degrees from starting angle.
	 */
	public void setSweepAngle(float newSweepAngle) {
		sweepAngle = newSweepAngle;
		removePointsCaches();
	}

	/**
	 * Returns the direction of (deltax, deltay) in radians, in [0, 2π), counter-clockwise from +x.
	 * For example, (-1, 1) gives atan(-1) + π = 3π/4, which is 135°, and (1, -1) gives -π/4 + 2π,
	 * which is 315°. (0, 0) falls into the 270° case, so callers test for zero distance first.
	 */
	private double theta(double deltax, double deltay) {
        double angle = 0.0;
        if (deltax == 0) {
            angle = deltay > 0 ? 90.0*Math.PI/180.0 : 270.0*Math.PI/180.0;
        } else {
            angle = Math.atan(deltay/deltax);
            // if we're in the 2nd or third quadrant, switch angle to other side
            if (deltax < 0) {
                angle += Math.PI;
            } else if (angle < 0) {
                // we're in the 4th quandrant, convert to positive CCW
                angle += 2*Math.PI;
            }
        }
		return angle;
    }

	/**
	 * Only the center is transformed. Radii and angles are copied unchanged into a new ellipse.
	 */
	public Geometry transform(CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys) {
		// transform the center point only
		Location newCenter = toCoordSys.transform(center,fromCoordSys);
		// create new ellipse
		return new Ellipse(newCenter,radiusX,radiusY,startAngle,sweepAngle);
	}

    /**
     * Transforms the cached center and corner points, not a sampled perimeter.
     */
    public Location[] transformLocations(CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys) {
		return toCoordSys.transform(pointsArray(),fromCoordSys);
	}

    public Location[] transformLocations(CoordinateSystem fromCoordSys, CoordinateSystem toCoordSys, Location[] toLocations) {
		return toCoordSys.transform(pointsArray(),toLocations,fromCoordSys);
	}

	/** Determines whether this geometry is within the subject polygon.
	 * @param polygon <code>Polygon</code> to test.
	 * @return boolean indicator.
	 */
	public boolean within(AbstractPolygon polygon) {
		// if all closest points of perimeter are contained, returns true, else false
		// since we don't have "sides" we just test the four corner points
		Location rightPt = GeometryUtils.pointAtDistanceDueEastOf(getRadiusX(),getCenter());
		Location leftPt = GeometryUtils.pointAtDistanceDueWestOf(getRadiusX(),getCenter());
		Location topPt = GeometryUtils.pointAtDistanceDueNorthOf(getRadiusY(),getCenter());
		Location bottomPt = GeometryUtils.pointAtDistanceDueSouthOf(getRadiusY(),getCenter());
		// Only the four axis endpoints are tested, whatever the start and sweep angles.
		if (polygon.containsLocation(rightPt) && polygon.containsLocation(leftPt) &&
			polygon.containsLocation(topPt) && polygon.containsLocation(bottomPt))
			return true;
		else
			return false;
	}

	/** Determines whether this geometry is within the subject polyline.
	 * @param polyline <code>Polyline</code> to test.
	 * @return boolean indicator.
	 */
	public boolean within(AbstractPolyline polyline) {
		// no area, no point in being within a polyline; always false
		return false;
	}

	/** Determines whether this geometry is within the subject ellipse.
	 * @param ellipse <code>Ellipse</code> to test.
	 * @return boolean indicator.
	 */
	public boolean within(Ellipse ellipse) {
		// if all points contained, return true
		// since we don't have "sides" we just test the four corner points
		Location rightPt = GeometryUtils.pointAtDistanceDueEastOf(getRadiusX(),getCenter());
		Location leftPt = GeometryUtils.pointAtDistanceDueWestOf(getRadiusX(),getCenter());
		Location topPt = GeometryUtils.pointAtDistanceDueNorthOf(getRadiusY(),getCenter());
		Location bottomPt = GeometryUtils.pointAtDistanceDueSouthOf(getRadiusY(),getCenter());
		// Same four-point test as within(AbstractPolygon), using the other ellipse's
		// containsLocation.
		if (ellipse.containsLocation(rightPt) && ellipse.containsLocation(leftPt) &&
			ellipse.containsLocation(topPt) && ellipse.containsLocation(bottomPt))
			return true;
		else
			return false;
	}

	/** Determines whether this geometry is within the subject Grid.
	 * @param grid <code>GridGeometry</code> to test.
	 * @return boolean indicator.
	 */
	public boolean within(GridGeometry grid) {
		// since we don't have "sides" we just test the four corner points for the ellipse
		Location rightPt = GeometryUtils.pointAtDistanceDueEastOf(getRadiusX(),getCenter());
		Location leftPt = GeometryUtils.pointAtDistanceDueWestOf(getRadiusX(),getCenter());
		Location topPt = GeometryUtils.pointAtDistanceDueNorthOf(getRadiusY(),getCenter());
		Location bottomPt = GeometryUtils.pointAtDistanceDueSouthOf(getRadiusY(),getCenter());
		// Same four-point test, against the grid.
		if (grid.containsLocation(rightPt) && grid.containsLocation(leftPt) &&
			grid.containsLocation(topPt) && grid.containsLocation(bottomPt))
			return true;
		else
			return false;
	}

	/** Determines whether this geometry is within the subject point.
	 * @param aPoint <code>Point</code> to test.
	 * @return boolean indicator.
	 */
	public boolean within(Point aPoint) {
		// ellipse can't be within a point, always false
		return false;
	}

	public Geometry deepCopy() {
		return new Ellipse(this);
	}

	public boolean isEditable() {
		return true;
	}

	protected boolean applyEdit0(Geometry geom) {
		// Only an exact class match is applied; a subclass or superclass instance returns false.
		// The center reference is taken from e as is, unlike the copy constructor, which calls
		// copy().
		if (geom.getClass().equals(getClass())) {
			Ellipse e = (Ellipse) geom;
			this.center = e.center;
			this.radiusX = e.radiusX;
			this.radiusY = e.radiusY;
			this.startAngle = e.startAngle;
			this.sweepAngle = e.sweepAngle;
			// Cached points were derived from the old values.
			removePointsCaches();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Edit type 1 is the only type accepted. It matches the only case handled in editGeometry.
	 */
	public boolean canEditGeometry(int type) {
		switch (type) {
			case 1:
				// can only re-define center point
				return true;
			default:
				return false;
		}

	}

	public boolean editGeometry(Geometry.EditData data, CoordinateSystem coordSys) {
		boolean rv;
		if (data != null && coordSys != null) {
			rv = false;
			switch (data.getEditType()) {
				case 1:
					rv = data.offsetPoint(center,coordSys);
					break;
				default:
					rv = false;
					break;
			}
			// Caches are cleared after any non-null edit request, even when the type is
			// unsupported or the edit returns false.
			removePointsCaches();
		} else {
			rv = false;
		}
		return rv;
	}
}
