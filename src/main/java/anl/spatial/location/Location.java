package anl.spatial.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for Cartesian and geographic location coordinates.
 */
public abstract class Location implements Cloneable, Serializable {
	private static final long serialVersionUID = 6637609974495544205L;

	protected Location() {
	}

	public abstract Location add(double distance, double direction);

	/**
	 * Same as add(offs, false).
	 */
	public final Location add(Location offs) {
		return (add(offs, false));
	}

	/**
	 * Adds <code>that</code> to a copy of this location and returns the copy.
	 * 
	 * @param that the location to add
	 * @param ignoreDimensionMismatch skip the dimension check when true
	 * @return the sum, in a new location
	 */
	public final Location add(Location that, boolean ignoreDimensionMismatch) {
		if (!ignoreDimensionMismatch)
			verify(that);
		// copyMostGeneral returns a fresh copy, so offset0 mutates only the copy and this location
		// is unchanged.
		return (copyMostGeneral(that).offset0(that));
	}

	/**
	 * Returns a clone of this location, or null if cloning is not supported.
	 */
	public Location copy() {
		// A shallow clone; the location types shown hold only primitive fields.
		try {
			return ((Location) clone());
		} catch (CloneNotSupportedException cnse) {
			return (null);
		}
	}

	/**
	 * Returns a copy holding this location's coordinates, of whichever type of <code>this</code> and
	 * <code>that</code> is more general.
	 * 
	 * @param that the location whose type is used when it is more general.
	 * @return a new location
	 * @see Location#setFrom setFrom().
	 */
	protected Location copyMostGeneral(Location that) {
		// Ties keep this location's type. When that is more general, say generality 12 against 9,
		// a copy of that's type is filled with this location's coordinates. setFrom(this) always
		// runs the dimension check, whatever flag the caller passed.
		if (this.generality() >= that.generality())
			return (this.copy());
		return (that.copy().setFrom(this));
	}

	/**
	 * Returns the dimension of this <code>Location</code>: 2 or 3.
	 * 
	 * @return the dimension of this <code>Location</code>
	 */
	public abstract int dimensions();

	/**
	 * Returns the distance between this location and <code>that</code>.
	 * 
	 * @throws IllegalArgumentException if the dimensions differ
	 */
	public double distanceTo(Location that) {
		// Uses raw ordinate differences, so for geo locations the result is in degrees, not
		// kilometres. From (0,0) to (3,4) it gives 5.
		if (this.dimensions() != that.dimensions()) {
			throw new IllegalArgumentException("Cannot compute the distance between two locations of different dimensions");
		}
		return (this.subtract(that)).r();
	}

	/**
	 * Same as div(div, false).
	 */
	public final Location div(Location div) {
		return (div(div, false));
	}

	/**
	 * Divides a copy of this location by <code>that</code> and returns the copy.
	 * 
	 * @param that the location to divide by
	 * @param ignoreDimensionMismatch skip the dimension check when true
	 * @return the quotient, in a new location
	 */
	public final Location div(Location that, boolean ignoreDimensionMismatch) {
		if (!ignoreDimensionMismatch)
			this.verify(that);
		// Always works on a copy of the more general type, while divide() leaves the copying to
		// subclasses.
		return (this.copyMostGeneral(that).div0(that));
	}

	abstract Location div0(Location that);

	/**
	 * Same as divide(divisor, false).
	 */
	public final Location divide(Location divisor) {
		return (divide(divisor, false));
	}

	/**
	 * Divides <code>this</code> by <code>divisor</code> and returns the result in a new location.
	 * 
	 * @param divisor the location to divide by
	 * @param ignoreDimensionMismatch skip the dimension check when true
	 */
	public abstract Location divide(Location divisor, boolean ignoreDimensionMismatch);

	abstract Location divide0(Location that);

	public abstract boolean equals(Location that);

	/**
	 * A higher value means more general, and copyMostGeneral uses it to pick the result type.
	 * Geo2DFloatLocation reports 9 and both 3D geo types report 12.
	 */
	abstract int generality();

	public abstract boolean inBox2D(double lat1, double lon1, double lat2, double lon2, double epsilon);

	public abstract boolean inBox2D(Location pt1, Location pt2, double epsilon);

	public boolean is2D() {
		if (this.dimensions() == 2)
			return true;
		return false;
	}

	public boolean is3D() {
		if (this.dimensions() == 3)
			return true;
		return false;
	}

	public abstract boolean isGeocentric();

	public abstract boolean isInfinite();

	/**
	 * Same as multiply(multiplier, false).
	 */
	public final Location multiply(Location multiplier) {
		return (this.multiply(multiplier, false));
	}

	/**
	 * Multiplies a copy of this location by <code>multiplier</code> and returns the copy.
	 * 
	 * @param multiplier the location to multiply by
	 * @param ignoreDimensionMismatch skip the dimension check when true
	 * @return the product, in a new location
	 */
	public final Location multiply(Location multiplier, boolean ignoreDimensionMismatch) {
		if (!ignoreDimensionMismatch)
			verify(multiplier);
		return (this.copyMostGeneral(multiplier).multiply0(multiplier));
	}

	abstract Location multiply0(Location that);

	/**
	 * Create new CartLocation.
	 * 
	 * @param x as <code>byte</code> primitive
	 * @param y as <code>byte</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(byte x, byte y) {
		return (new Cart2DByteLocation(x, y));
	}

	/**
	 * Create new Cart3DLocation.
	 * 
	 * @param x as <code>byte</code> primitive
	 * @param y as <code>byte</code> primitive
	 * @param z as <code>byte</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(byte x, byte y, byte z) {
		return (new Cart3DByteLocation(x, y, z));
	}

	/**
	 * Create new CartLocation.
	 * 
	 * @param x as <code>double</code> primitive
	 * @param y as <code>double</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(double x, double y) {
		return (new Cart2DDoubleLocation(x, y));
	}

	/**
	 * Create new Cart3DLocation.
	 * 
	 * @param x as <code>double</code> primitive
	 * @param y as <code>double</code> primitive
	 * @param z as <code>double</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(double x, double y, double z) {
		return (new Cart3DDoubleLocation(x, y, z));
	}

	/**
	 * Create new CartLocation.
	 * 
	 * @param x as <code>float</code> primitive
	 * @param y as <code>float</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(float x, float y) {
		return (new Cart2DFloatLocation(x, y));
	}

	/**
	 * Create new Cart3DLocation.
	 * 
	 * @param x as <code>float</code> primitive
	 * @param y as <code>float</code> primitive
	 * @param z as <code>float</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(float x, float y, float z) {
		return (new Cart3DFloatLocation(x, y, z));
	}

	/**
	 * Create new CartLocation.
	 * 
	 * @param x as <code>int</code> primitive
	 * @param y as <code>int</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(int x, int y) {
		return (new Cart2DIntegerLocation(x, y));
	}

	/**
	 * Create new Cart3DLocation.
	 * 
	 * @param x as <code>int</code> primitive
	 * @param y as <code>int</code> primitive
	 * @param z as <code>int</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(int x, int y, int z) {
		return (new Cart3DIntegerLocation(x, y, z));
	}

	/**
	 * Create new CartLocation.
	 * 
	 * @param x as <code>long</code> primitive
	 * @param y as <code>long</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(long x, long y) {
		return (new Cart2DLongLocation(x, y));
	}

	/**
	 * Create new Cart3DLocation.
	 * 
	 * @param x as <code>long</code> primitive
	 * @param y as <code>long</code> primitive
	 * @param z as <code>long</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(long x, long y, long z) {
		return (new Cart3DLongLocation(x, y, z));
	}

	/**
	 * Create new CartLocation.
	 * 
	 * @param x as <code>short</code> primitive
	 * @param y as <code>short</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(short x, short y) {
		return (new Cart2DShortLocation(x, y));
	}

	/**
	 * Create new Cart3DLocation.
	 * 
	 * @param x as <code>short</code> primitive
	 * @param y as <code>short</code> primitive
	 * @param z as <code>short</code> primitive
	 * @return new CartLocation
	 */
	public static CartLocation newCartLocation(short x, short y, short z) {
		return (new Cart3DShortLocation(x, y, z));
	}

	/**
	 * Create new GeoLocation.
	 * 
	 * @param lat as <code>double</code> primitive
	 * @param lon as <code>double</code> primitive
	 * @return new GeoLocation
	 */
	public static GeoLocation newGeoLocation(double lat, double lon) {
		// Double arguments select the double-backed type, and float arguments select
		// Geo2DFloatLocation.
		return (new Geo2DDoubleLocation(lat, lon));
	}

	public static GeoLocation newGeoLocation(double lat, double lon, double z) {
		return (new Geo3DDoubleLocation(lat, lon, z));
	}

	/**
	 * Create new GeoLocation.
	 * 
	 * @param lat as <code>float</code> primitive
	 * @param lon as <code>float</code> primitive
	 * @return new GeoLocation
	 */
	public static GeoLocation newGeoLocation(float lat, float lon) {
		return (new Geo2DFloatLocation(lat, lon));
	}

	public static GeoLocation newGeoLocation(float lat, float lon, float z) {
		return (new Geo3DFloatLocation(lat, lon, z));
	}

	/**
	 * Returns a list holding copies of the locations in <code>l</code>, or null if <code>l</code> is null.
	 * 
	 * @param l a list of <code>Location</code>.
	 */
	public static ArrayList deepCopyList(List l) {
		if (l == null)
			return null;
		ArrayList points = new ArrayList();
		Iterator i = l.iterator();
		Location pt;
		while (i.hasNext()) {
			pt = (Location) i.next();
			// A null element throws NullPointerException, and a non-Location element throws
			// ClassCastException.
			points.add(pt.copy());
		}
		return points;
	}

	/**
	 * Returns an array holding copies of the locations in <code>l</code>, or null if <code>l</code> is null.
	 */
	public static Location[] deepCopyArray(Location[] l) {
		if (l == null)
			return null;
		Location[] points = new Location[l.length];
		for (int i = 0; i < points.length; ++i)
			points[i] = l[i].copy();
		return points;
	}

	/**
	 * Returns a 2D array holding copies of the locations in <code>l</code>, or null if <code>l</code> is null.
	 */
	public static Location[][] deepCopy2DArray(Location[][] l) {
		if (l == null)
			return null;
		Location[][] points = new Location[l.length][];
		for (int i = 0; i < points.length; ++i)
			points[i] = deepCopyArray(l[i]);
		return points;
	}

	public abstract Location offset(double distance, double direction);

	/**
	 * Same as offset(offs, false).
	 */
	public final Location offset(Location offs) {
		return (offset(offs, false));
	}

	/**
	 * Offsets <code>this</code> by <code>offs</code> in place.
	 * 
	 * @param offs the location to offset by
	 * @param ignoreDimensionMismatch skip the dimension check when true
	 * @return <code>this</code>
	 */
	public final Location offset(Location offs, boolean ignoreDimensionMismatch) {
		// Unlike add() and subtract(), which work on copies, this mutates and returns this
		// location.
		if (!ignoreDimensionMismatch)
			verify(offs);
		return (offset0(offs));
	}

	abstract Location offset0(Location offs);

	/**
	 * Returns the distance from the origin.
	 * 
	 * @see #squareOfDistance
	 */
	public double r() {
		return Math.sqrt(squareOfDistance());
	}

	/**
	 * Same as setFrom(that, false).
	 * 
	 * @param that the location to copy.
	 */
	public final Location setFrom(Location that) {
		return (setFrom(that, false));
	}

	/**
	 * Sets this location's coordinates from <code>that</code>.
	 * 
	 * @param that the location to copy.
	 * @param ignoreDimensionMismatch skip the dimension check when true
	 * @return <code>this</code>
	 */
	public abstract Location setFrom(Location that, boolean ignoreDimensionMismatch);

	/**
	 * Returns the square of the distance from the origin.
	 * 
	 * @see #r()
	 */
	public abstract double squareOfDistance();

	public abstract Location subtract(double distance, double direction);

	/**
	 * Same as subtract(offs, false).
	 */
	public final Location subtract(Location offs) {
		return (subtract(offs, false));
	}

	/**
	 * Subtracts <code>that</code> from a copy of this location and returns the copy.
	 * 
	 * @param that the location to subtract
	 * @param ignoreDimensionMismatch skip the dimension check when true
	 * @return the difference, in a new location
	 */
	public final Location subtract(Location that, boolean ignoreDimensionMismatch) {
		if (!ignoreDimensionMismatch)
			verify(that);
		return (copyMostGeneral(that).subtract0(that));
	}

	abstract Location subtract0(Location that);

	/**
	 * Returns the coordinates separated by tabs.
	 */
	public abstract String toTabString();

	/**
	 * Throws IllegalArgumentException if <code>that</code> has a different dimension.
	 */
	void verify(Location that) {
		// Only dimension counts are compared, so a geo and a Cartesian location of the same
		// dimension pass.
		if (this.dimensions() != that.dimensions()) {
			throw new IllegalArgumentException("Dimension mismatch");
		}
	}

	/**
	 * Helper method that assists {@linkplain #hashCode}.
	 */
	protected int hashCode(double value) {
		// Folds the 64-bit pattern into 32 bits as Double.hashCode does, so 0.0 hashes to 0.
		long bits = Double.doubleToLongBits(value);
		return (int) (bits ^ (bits >>> 32));
	}

	/**
	 * Returns {nearest Location, Double distance, Integer index}, or null if the list is empty.
	 */
	public Object[] nearestLocation(List points) {
		double minDist = Double.MAX_VALUE;
		Location l;
		Location minLoc = null;
		double dist;
		int minIdx = -1;
		int idx = 0;
		Iterator i = points.iterator();
		// Stops at the first exact match, and ties keep the earlier point. Starting at
		// Double.MAX_VALUE means infinite or NaN distances are never chosen, so a list of only
		// those returns null. distanceTo throws on a dimension mismatch.
		while (i.hasNext() && minDist > 0) {
			l = (Location) i.next();
			dist = distanceTo(l);
			if (dist < minDist) {
				minDist = dist;
				minLoc = l;
				minIdx = idx;
			}
			++idx;
		}
		if (minLoc == null)
			return (null);
		return (new Object[] { minLoc, new Double(minDist), new Integer(minIdx) });
	}
}
