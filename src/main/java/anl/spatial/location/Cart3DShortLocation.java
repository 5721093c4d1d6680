/*
 * Holds a three-dimensional Cartesian point with a short z ordinate, extending the two-dimensional
 * short class that keeps x and y. Arithmetic and copy steps update x and y in the superclass
 * first, then combine z with the other location's z read through getZShort. Java promotes short
 * arithmetic to int, so each result is cast back to short and wraps on overflow. A two-dimensional
 * operand leaves z unchanged because the failed cast is caught. Each step returns this object.
 */
package anl.spatial.location;

/**
 * Implementation of the {@link Cart3DLocation} interface, for cartesian 3 dimensional short locations.<BR>
 * Use the 3 argument {@link Location#newCartLocation newCartLocation()} static method,
 * or more generally {@link Location#newCartLocation(double, double) newCartLocation()}, to construct an instance.
 */
public class Cart3DShortLocation extends Cart2DShortLocation implements Cart3DLocation {

    private static final long serialVersionUID = 7418364619435400914L;

    private short z;


    protected Cart3DShortLocation() { }

    Cart3DShortLocation(short x, short y, short z) {
        super(x, y);
        this.z = z;
    }

    public int dimensions() {
        return 3;
    }

    Location divide0(Location that) {
        super.divide0(that);
        try {
            // Integer division truncates toward zero; a zero divisor throws ArithmeticException,
            // which escapes the catch.
            z = (short)(z / (((Cart3DLocation)that).getZShort()));
        } catch (ClassCastException e) { }
        return this;
    }

    int generality() { return 4; }

    public Number getZasNumber() {
        return new Short(z);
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
        return z;
    }

    Location multiply0(Location that) {
        super.multiply0(that);
        try {
            z = (short)(z * (((Cart3DLocation)that).getZShort()));
        } catch (ClassCastException e) { }
        return this;
    }

    Location offset0(Location offs) {
        super.offset0(offs);
        try {
            // The cast back keeps the low 16 bits, e.g. 30000 + 10000 = 40000 is stored as -25536.
            z = (short)(z + (((Cart3DLocation)offs).getZShort()));
        } catch (ClassCastException e) { }
        return this;
    }

    public Location setFrom(Location that, boolean ignoreDimensionMismatch) {
        super.setFrom(that, ignoreDimensionMismatch);
        try {
            z = ((Cart3DLocation)that).getZShort();
        } catch (ClassCastException e) { }
        return this;
    }

    public void setZ(byte z) {
        this.z = z;
    }

    public void setZ(double z) {
        // Casting through int first truncates the fraction, then keeps the low 16 bits, e.g.
        // 70000.9 becomes 70000 and then 4464.
        this.z = (short)(int)z;
    }

    public void setZ(float z) {
        this.z = (short)(int)z;
    }

    public void setZ(int z) {
        this.z = (short)z;
    }

    public void setZ(long z) {
        this.z = (short)(int)z;
    }

    public void setZ(Number z) {
        this.z = z.shortValue();
    }

    public void setZ(short z) {
        this.z = z;
    }

    Location subtract0(Location that) {
        super.subtract0(that);
        try {
            z = (short)(z - (((Cart3DLocation)that).getZShort()));
        } catch (ClassCastException e) { }
        return this;
    }

} // class Cart3DShortLocation
