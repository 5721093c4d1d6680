/*
 * Holds a three-dimensional Cartesian point whose z ordinate is a double, with x and y stored by
 * the two-dimensional double superclass. Each in-place arithmetic step (divide, multiply, offset,
 * subtract, copy) lets the superclass update x and y first. It then combines z with the other
 * location's z, read as a double. When the other location has no z, the cast fails, the exception
 * is swallowed and z keeps its value, so a 2D operand leaves z untouched. Every such step changes
 * and returns this same object rather than a new one.
 */
package anl.spatial.location;

/**
 * Implementation of the {@link Cart3DLocation} interface, for Cartesian 3 dimensional double locations.<BR>
 * Use the 3 argument {@link Location#newCartLocation newCartLocation()} static method,
 * or more generally {@link Location#newCartLocation(double, double) newCartLocation()}, to construct an instance.
 */
public class Cart3DDoubleLocation extends Cart2DDoubleLocation implements Cart3DLocation {

    private static final long serialVersionUID = 1555254762464504097L;

    private double z;


    protected Cart3DDoubleLocation() { }

    Cart3DDoubleLocation(double x, double y, double z) {
        super(x, y);
        this.z = z;
    }

    public int dimensions() {
        return 3;
    }

    Location div0(Location that) {
        super.div0(that);
        try {
            // Truncating division: the quotient is cut toward zero through a long, e.g. 7.0 / 2.0
            // = 3.5 is stored as 3.0. A NaN quotient becomes 0 and an infinite one saturates at
            // the long limits.
            z = (long)(z / (((Cart3DLocation)that).getZDouble()));
        } catch (ClassCastException e) { }
        return this;
    }

    Location divide0(Location that) {
        super.divide0(that);
        try {
            z = z / (((Cart3DLocation)that).getZDouble());
        } catch (ClassCastException e) { }
        return this;
    }

    /**
     * Rank used when picking the more general of two locations. It is above 8, so
     * CartLocation.divide keeps this class's double arithmetic instead of first converting to
     * floats.
     */
    int generality() { return 12; }

    public Number getZasNumber() {
        return new Double(z);
    }

    public byte getZByte() {
        return (byte) z;
    }

    public double getZDouble() {
        return (double) z;
    }

    public float getZFloat() {
        return (float) z;
    }

    public int getZInteger() {
        return (int) z;
    }

    public long getZLong() {
        return (long) z;
    }

    public short getZShort() {
        return (short) z;
    }

    public boolean isInfinite() {
        if (super.isInfinite() || Double.isInfinite(z)) {
            return true;
        } else {
            return false;
        }
    }

    Location multiply0(Location that) {
        super.multiply0(that);
        try {
            z = z * (((Cart3DLocation)that).getZDouble());
        } catch (ClassCastException e) { }
        return this;
    }

    Location offset0(Location offs) {
        super.offset0(offs);
        try {
            z = z + (((Cart3DLocation)offs).getZDouble());
        } catch (ClassCastException e) { }
        return this;
    }

    public Location setFrom(Location that, boolean ignoreDimensionMismatch) {
        super.setFrom(that, ignoreDimensionMismatch);
        try {
            z = ((Cart3DLocation)that).getZDouble();
        } catch (ClassCastException e) { }
        return this;
    }

    public void setZ(byte z) {
        this.z = z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setZ(long z) {
        this.z = z;
    }

    public void setZ(Number z) {
        this.z = z.doubleValue();
    }

    public void setZ(short z) {
        this.z = z;
    }

    Location subtract0(Location that) {
        super.subtract0(that);
        try {
            z = z - (((Cart3DLocation)that).getZDouble());
        } catch (ClassCastException e) { }
        return this;
    }

} // class Cart3DDoubleLocation
