/*
 * Holds a three-dimensional Cartesian point with an int z ordinate, on top of the two-dimensional
 * int class that holds x and y. Divide, multiply, offset, subtract and copy let the superclass
 * handle x and y first. They then combine z with the other location's z read through getZInteger,
 * which cuts a fractional z such as 2.9 down to 2 before use. If the other location is not
 * three-dimensional, the failed cast is ignored and z is unchanged. The object itself is changed
 * and returned.
 */
package anl.spatial.location;

/**
 * Implementation of the {@link Cart3DLocation} interface, for Cartesian 3 dimensional integer locations.<BR>
 * Use the 3 argument {@link Location#newCartLocation newCartLocation()} static method,
 * or more generally {@link Location#newCartLocation(double, double) newCartLocation()}, to construct an instance.
 *
 */
public class Cart3DIntegerLocation extends Cart2DIntegerLocation implements Cart3DLocation {

    private static final long serialVersionUID = 9016051233092740389L;

    private int z;


    protected Cart3DIntegerLocation() { }

    Cart3DIntegerLocation(int x, int y, int z) {
        super(x, y);
        this.z = z;
    }

    public int dimensions() {
        return 3;
    }

    Location divide0(Location that) {
        super.divide0(that);
        try {
            // Integer division truncates toward zero, e.g. 7 / 2 gives 3 and -7 / 2 gives -3. A
            // zero divisor throws ArithmeticException, which this catch does not absorb.
            z = z / (((Cart3DLocation)that).getZInteger());
        } catch (ClassCastException e) { }
        return this;
    }

    int generality() { return 6; }

    public Number getZasNumber() {
        return new Integer(z);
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
        return z;
    }

    public long getZLong() {
        return (long) z;
    }

    public short getZShort() {
        return (short) z;
    }

    Location multiply0(Location that) {
        super.multiply0(that);
        try {
            // Overflow wraps silently in int arithmetic.
            z = z * (((Cart3DLocation)that).getZInteger());
        } catch (ClassCastException e) { }
        return this;
    }

    Location offset0(Location offs) {
        super.offset0(offs);
        try {
            z = z + (((Cart3DLocation)offs).getZInteger());
        } catch (ClassCastException e) { }
        return this;
    }

    public Location setFrom(Location that, boolean ignoreDimensionMismatch) {
        super.setFrom(that, ignoreDimensionMismatch);
        try {
            z = ((Cart3DLocation)that).getZInteger();
        } catch (ClassCastException e) { }
        return this;
    }

    public void setZ(byte z) {
        this.z = z;
    }

    public void setZ(double z) {
        // The cast drops the fraction toward zero; NaN becomes 0 and values past int range clamp
        // to its limits.
        this.z = (int)z;
    }

    public void setZ(float z) {
        this.z = (int)z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setZ(long z) {
        this.z = (int)z;
    }

    public void setZ(Number z) {
        this.z = z.intValue();
    }

    public void setZ(short z) {
        this.z = z;
    }

    Location subtract0(Location that) {
        super.subtract0(that);
        try {
            z = z - (((Cart3DLocation)that).getZInteger());
        } catch (ClassCastException e) { }
        return this;
    }

} // class Cart3DIntegerLocation
