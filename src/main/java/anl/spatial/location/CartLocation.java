package anl.spatial.location;

/**
 * Superclass for all cartesian locations.
 */
public abstract class CartLocation extends Location {

    private static final long serialVersionUID = 6409537412952239737L;


    /**
     * Protected constructor.  (Must be subclassed for use.)
     */
    protected CartLocation() { }

    /**
     * Adds a difference made up of distance and direction to this location.
     * Only x,y deltas are computed, rising and falling are ignored.
     * This allows rapid implementation of dead reckoning algorithms etc.
     * @param distance magnitude of difference from this location
     * @param direction direction of difference (in degrees, 0 being due East proceeding CCW)
     * @return this location with difference added
     */
    public final Location add(double distance, double direction) {
        // Degrees to radians, with 0 due East and angles growing counter-clockwise, so distance 10
        // at 90 gives roughly (0, 10). The delta is always 2D, so z never changes.
        double theta = direction * Math.PI / 180.0;
        return Location.newCartLocation(distance * Math.cos(theta), distance * Math.sin(theta)).add(this);
    }

    /**
     * Divides this location by another, componentwise, into a new location.
     * Locations of low generality are divided as floats.
     */
    public final Location divide(Location that, boolean ignoreDimensionMismatch) {
        if (!ignoreDimensionMismatch) {
            verify(that);
        }
        // Types ranked above 8 divide in their own arithmetic; types at or below 8 (short, int and
        // long here) are first copied into a float location so that the quotient keeps its
        // fraction, for example 7 / 2 gives 3.5 rather than 3.
        if (this.generality() > 8 || that.generality() > 8) {
            return copyMostGeneral(that).divide0(that);
        } else {
            float x = ((Cart2DLocation)this).getXFloat();
            float y = ((Cart2DLocation)this).getYFloat();
            // The result is 3D if either side is 3D. A 2D receiver contributes z = 0, so the
            // result's z is 0 divided by that z, which is NaN when that z is also 0.
            if (this.dimensions() == 3 || that.dimensions() == 3) {
                float z;
                try {
                    z = ((Cart3DLocation)this).getZFloat();
                } catch (ClassCastException cce) {
                    z = 0f;
                }
                return Location.newCartLocation(x, y, z).divide0(that);
            } else {
                return Location.newCartLocation(x, y).divide0(that);
            }
        }
    }

    public boolean equals(Location that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Coordinates are compared as doubles, so an int location (3,4) equals a double location
        // (3.0,4.0). Because the comparison uses ==, NaN never matches itself while 0.0 matches
        // -0.0.
        if (!(that instanceof CartLocation)) {
            return false;
        }
        // Any dimension mismatch reported by verify becomes a plain false instead of an exception.
        try {
            verify(that);
        } catch (IllegalArgumentException e) {
            return false;
        }
        boolean rv = ((Cart2DLocation)this).getXDouble() == ((Cart2DLocation)that).getXDouble()
                  && ((Cart2DLocation)this).getYDouble() == ((Cart2DLocation)that).getYDouble();
        // Checked after verify has passed, so when this is 3D that is treated as 3D too.
        if (this instanceof Cart3DLocation) {
            rv = rv && ((Cart3DLocation)this).getZDouble() == ((Cart3DLocation)that).getZDouble();
        }
        return rv;
    }

    public boolean equals(Object that) {
        // Casting picks the equals(Location) overload; without it this method would call itself.
        if (that instanceof CartLocation) {
            return this.equals((CartLocation)that);
        }
        return super.equals(that);
    }

    /**
     * First ordinate, as a Number (will be wrapper of whatever datatype used internally).
     * @return the x ordinate
     */
    public abstract Number getXasNumber();

    /**
     * First ordinate, as a byte (may overflow)
     * If you have doubts, use getXasNumber() instead.
     * @return the x ordinate
     */
    public abstract byte getXByte();

    /**
     * First ordinate, as a double
     * @return the x ordinate
     */
    public abstract double getXDouble();

    /**
     * First ordinate, as a float (may overflow)
     * If you have doubts, use getXasNumber() instead.
     * @return the x ordinate
     */
    public abstract float getXFloat();

    /**
     * First ordinate, as an integer (may overflow)
     * If you have doubts, use getXasNumber() instead.
     * @return the x ordinate
     */
    public abstract int getXInteger();

    /**
     * First ordinate, as a long integer
     * @return the x ordinate
     */
    public abstract long getXLong();

    /**
     * First ordinate, as a short integer (may overflow)
     * If you have doubts, use getXasNumber() instead.
     * @return the x ordinate
     */
    public abstract short getXShort();

    /**
     * Second ordinate, as a Number (will be wrapper of whatever datatype used internally).
     * @return the y ordinate
     */
    public abstract Number getYasNumber();

    /**
     * Second ordinate, as a byte (may overflow)
     * If you have doubts, use getYasNumber() instead.
     * @return the y ordinate
     */
    public abstract byte getYByte();

    /**
     * Second ordinate, as a double
     * @return the y ordinate
     */
    public abstract double getYDouble();

    /**
     * Second ordinate, as a float (may overflow)
     * If you have doubts, use getYasNumber() instead.
     * @return the y ordinate
     */
    public abstract float getYFloat();

    /**
     * Second ordinate, as an integer (may overflow)
     * If you have doubts, use getYasNumber() instead.
     * @return the y ordinate
     */
    public abstract int getYInteger();

    /**
     * Second ordinate, as a long integer
     * @return the y ordinate
     */
    public abstract long getYLong();

    /**
     * Second ordinate, as a short integer (may overflow)
     * If you have doubts, use getYasNumber() instead.
     * @return the y ordinate
     */
    public abstract short getYShort();

    /**
     * 2D checking to see if this location is contained within a box (within a few roundoff errors)
     * @param pt1  one corner
     * @param pt2  diagonally opposite corner
     * @param epsilon error allowance added to each side of the box
     * @return true if contained, false otherwise
     */
    public boolean inBox2D(CartLocation pt1, CartLocation pt2, double epsilon) {
        return inBox2D(pt1.getXDouble(), pt1.getYDouble(), pt2.getXDouble(), pt2.getYDouble(), epsilon);
    }

    /**
     * 2D checking to see if this location is contained within a box (within a few roundoff errors)
     * @param pt1  one corner
     * @param pt2  diagonally opposite corner
     * @param epsilon error allowance added to each side of the box
     * @return true if contained, false otherwise
     */
    public boolean inBox2D(Location pt1, Location pt2, double epsilon) {
        // Only Cartesian corners are accepted; any other location kind throws
        // IllegalArgumentException.
        if ((pt1 instanceof CartLocation) && (pt2 instanceof CartLocation)) {
            return inBox2D((CartLocation)pt1, (CartLocation)pt2, epsilon);
        } else {
            throw new IllegalArgumentException("Invalid location class");
        }
    }

    /**
     * Corners may be given in any order. Bounds are inclusive and widened by epsilon on every
     * side, so corners (5,0) and (0,5) with epsilon 0.1 contain (5.05, 2). Only x and y are
     * tested.
     */
    public boolean inBox2D(double x1, double y1, double x2, double y2, double epsilon) {
        double x = ((Cart2DLocation)this).getXDouble();
        double y = ((Cart2DLocation)this).getYDouble();
        double maxY, minY;
        if (y1 > y2) {
            maxY = y1;
            minY = y2;
        } else {
            maxY = y2;
            minY = y1;
        }
        double maxX, minX;
        if (x1 > x2) {
            maxX = x1;
            minX = x2;
        } else {
            maxX = x2;
            minX = x1;
        }
        if ((y >= minY - epsilon) && (y <= maxY + epsilon) &&
            (x >= minX - epsilon) && (x <= maxX + epsilon)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isGeocentric() { return false; }

    /**
     * Checks to see if any coordinates are set to infinite
     * @return true if infinite, false if not
     */

    public abstract boolean isInfinite();

    /**
     * Adds a difference made up of distance and direction to this location.
     * Only x,y deltas are computed, rising and falling are ignored.
     * This allows rapid implementation of dead reckoning algorithms etc.
     * @param distance magnitude of difference from this location
     * @param direction direction of difference (in degrees, 0 being due East proceeding CCW)
     * @return this location with difference added
     */
    public final Location offset(double distance, double direction) {
        // Same angle convention as add: degrees counter-clockwise from due East, with no z
        // component.
        double theta = direction * Math.PI / 180.0;
        return this.offset(Location.newCartLocation(distance * Math.cos(theta), distance * Math.sin(theta)));
    }

    /**
     * Retrieves the square of the distance to the origin (0,0 for 2D; 0,0,0 for 3D)
     * @return square of distance to origin
     */
    public double squareOfDistance() {

        // For 3D, z contributes as well, so (3,4,12) gives 169. A 2D location counts z as 0, so
        // (3,4) gives 25.
        Cart2DLocation l2d = (Cart2DLocation)this;
        double dx = l2d.getXDouble();
        dx = dx * dx;
        double dy = l2d.getYDouble();
        dy = dy * dy;
        double dz;
        try {
            dz = ((Cart3DLocation)this).getZDouble();
            dz = dz * dz;
        } catch (ClassCastException cce) {
            dz = 0.0;
        }
        return dx+dy+dz;
    }

    /**
     * Subtracts a difference made up of distance and direction from this location.
     * Only x,y deltas are computed, rising and falling are ignored.
     * This allows rapid implementation of dead reckoning algorithms etc.
     * @param distance magnitude of difference from this location
     * @param direction direction of difference (in degrees, 0 being due East proceeding CCW)
     * @return this location with difference subtracted
    */
    public final Location subtract(double distance, double direction) {
        double theta = direction * Math.PI / 180.0;
        return this.subtract(Location.newCartLocation(distance * Math.cos(theta), distance * Math.sin(theta)));
    }

    /**
     * Convert this location to a publically printable string.  Can be 2D or 3D. Does not include dimensionality idenifier.
     * @return a string representation of this location
     */
    public String toString() {
        // The 3D test must come first, because every Cart3DLocation is also a Cart2DLocation and
        // would otherwise print without z.
        if (this instanceof Cart3DLocation) {
            // Numbers print through their wrapper type, so a double location prints as
            // CartLocation (1.0,2.0,3.0) while an int one prints as CartLocation (1,2,3).
            return new StringBuffer("CartLocation (").append(((Cart3DLocation)this).getXasNumber()).append(",")
                                                     .append(((Cart3DLocation)this).getYasNumber()).append(",")
                                                     .append(((Cart3DLocation)this).getZasNumber()).append(")")
                                                     .toString();
        } else if (this instanceof Cart2DLocation) {
            return new StringBuffer("CartLocation (").append(((Cart2DLocation)this).getXasNumber()).append(",")
                                                     .append(((Cart2DLocation)this).getYasNumber()).append(")")
                                                     .toString();
        } else {
            return super.toString();
        }
    }

    /**
     * Convert this location to a publically printable string that is tab separated.  Can be 2D or 3D.
     * @return a string representation of this location
     */
    public String toTabString() {
        String tab = (new Character('\t')).toString();// '\t' == (char)9;
        // Same 3D-before-2D order as toString; values are tab separated with no label, for example
        // 1, tab, 2, tab, 3.
        if (this instanceof Cart3DLocation) {
            return new StringBuffer().append(((Cart3DLocation)this).getXasNumber()).append(tab)
                                     .append(((Cart3DLocation)this).getYasNumber()).append(tab)
                                     .append(((Cart3DLocation)this).getZasNumber())
                                     .toString();
        } else if (this instanceof Cart2DLocation) {
            return new StringBuffer().append(((Cart2DLocation)this).getXasNumber()).append(tab)
                                     .append(((Cart2DLocation)this).getYasNumber())
                                     .toString();
        } else {
            return super.toString();
        }
    }

    /**
     * Hashes the double views of the coordinates, the same values equals compares, so equal
     * locations held in different numeric types hash alike.
     */
    public int hashCode() {
        int rv = 0;
        if (this instanceof Cart3DLocation) {
            rv = hashCode(((Cart3DLocation)this).getZDouble());
        }
        rv = rv + hashCode(getXDouble()) + hashCode(getYDouble());
        return rv;
    }

}
