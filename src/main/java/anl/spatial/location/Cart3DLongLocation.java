/*
 * Holds a three-dimensional Cartesian point with a long z ordinate, extending the two-dimensional
 * long class that keeps x and y. Each arithmetic or copy step updates x and y in the superclass
 * first. It then folds in the other location's z read through getZLong, so a fractional z is
 * truncated before use. A two-dimensional operand makes the z cast fail; that exception is
 * ignored, z stays as it was, and the step returns this same object.
 */
package anl.spatial.location;

/**
 * Implementation of the {@link Cart3DLocation} interface, for Cartesian 3 dimensional long locations.<BR>
 * Use the 3 argument {@link Location#newCartLocation newCartLocation()} static method,
 * or more generally {@link Location#newCartLocation(double, double) newCartLocation()}, to construct an instance.
 */
public class Cart3DLongLocation extends Cart2DLongLocation implements Cart3DLocation {

    private static final long serialVersionUID = 443417556049682919L;

    private long z;


    protected Cart3DLongLocation() { }

    Cart3DLongLocation(long x, long y, long z) {
        super(x, y);
        this.z = z;
    }

    public int dimensions() {
        return 3;
    }

    Location divide0(Location that) {
        super.divide0(that);
        try {
            // Long division truncates toward zero, e.g. 7 / 2 is 3. A zero divisor raises
            // ArithmeticException, which is not a ClassCastException and so escapes.
            z = z / (((Cart3DLocation)that).getZLong());
        } catch (ClassCastException e) { }
        return this;
    }

    /**
     * Rank 8 is the highest that CartLocation.divide still converts to floats before dividing.
     */
    int generality() { return 8; }

    public Number getZasNumber() {
        return new Long(z);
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
        return z;
    }

    public short getZShort() {
        return (short) z;
    }

    Location multiply0(Location that) {
        super.multiply0(that);
        try {
            z = z * (((Cart3DLocation)that).getZLong());
        } catch (ClassCastException e) { }
        return this;
    }

    Location offset0(Location offs) {
        super.offset0(offs);
        try {
            z = z + (((Cart3DLocation)offs).getZLong());
        } catch (ClassCastException e) { }
        return this;
    }

    public Location setFrom(Location that, boolean ignoreDimensionMismatch) {
        super.setFrom(that, ignoreDimensionMismatch);
        try {
            z = ((Cart3DLocation)that).getZLong();
        } catch (ClassCastException e) { }
        return this;
    }

    public void setZ(byte z) {
        this.z = z;
    }

    public void setZ(double z) {
        // The cast truncates toward zero; NaN gives 0 and out-of-range values clamp to the long
        // limits.
        this.z = (long)z;
    }

    public void setZ(float z) {
        this.z = (long)z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setZ(long z) {
        this.z = z;
    }

    public void setZ(Number z) {
        this.z = z.longValue();
    }

    public void setZ(short z) {
        this.z = z;
    }

    Location subtract0(Location that) {
        super.subtract0(that);
        try {
            z = z - (((Cart3DLocation)that).getZLong());
        } catch (ClassCastException e) { }
        return this;
    }

} // class Cart3DLongLocation
