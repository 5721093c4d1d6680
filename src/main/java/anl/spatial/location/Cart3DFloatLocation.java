/*
 * Holds a three-dimensional Cartesian point whose z ordinate is a float, extending the
 * two-dimensional float class that holds x and y. The arithmetic and copy steps update x and y in
 * the superclass first. They then combine z with the other location's z read through getZFloat, so
 * a double operand is narrowed to float precision before use. A 2D operand makes the z cast fail;
 * the exception is dropped and z is left as it was. Each step changes this object and returns it.
 */
package anl.spatial.location;

/**
 * Implementation of the {@link Cart3DLocation} interface, for Cartesian 3 dimensional float locations.<BR>
 * Use the 3 argument {@link Location#newCartLocation newCartLocation()} static method,
 * or more generally {@link Location#newCartLocation(double, double) newCartLocation()}, to construct an instance.
 */
public class Cart3DFloatLocation extends Cart2DFloatLocation implements Cart3DLocation {

    private static final long serialVersionUID = -1141821429564523081L;

    private float z;


    protected Cart3DFloatLocation() { }

    Cart3DFloatLocation(float x, float y, float z) {
        super(x, y);
        this.z = z;
    }

    public int dimensions() {
        return 3;
    }

    Location div0(Location that) {
        super.div0(that);
        try {
            // The float quotient is truncated toward zero via a long before being stored, e.g. 7 /
            // 2 = 3.5 becomes 3.0.
            z = (long)(z / (((Cart3DLocation)that).getZFloat()));
        } catch (ClassCastException e) { }
        return this;
    }

    Location divide0(Location that) {
        super.divide0(that);
        try {
            z = z / (((Cart3DLocation)that).getZFloat());
        } catch (ClassCastException e) { }
        return this;
    }

    /**
     * Ranks below the double Cartesian class (12) but above long (8), so CartLocation.divide still
     * divides it through copyMostGeneral rather than converting to floats.
     */
    int generality() { return 10; }

    public Number getZasNumber() {
        return new Float(z);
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
        if (super.isInfinite() || Float.isInfinite(z)) {
            return true;
        } else {
            return false;
        }
    }

    Location multiply0(Location that) {
        super.multiply0(that);
        try {
            z = z * (((Cart3DLocation)that).getZFloat());
        } catch (ClassCastException e) { }
        return this;
    }

    Location offset0(Location offs) {
        super.offset0(offs);
        try {
            z = z + (((Cart3DLocation)offs).getZFloat());
        } catch (ClassCastException e) { }
        return this;
    }

    public Location setFrom(Location that, boolean ignoreDimensionMismatch) {
        super.setFrom(that, ignoreDimensionMismatch);
        try {
            z = ((Cart3DLocation)that).getZFloat();
        } catch (ClassCastException e) { }
        return this;
    }

    public void setZ(byte z) {
        this.z = z;
    }

    public void setZ(double z) {
        // Narrowing conversion: values beyond float range become infinite and extra precision is
        // rounded away.
        this.z = (float)z;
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
        this.z = z.floatValue();
    }

    public void setZ(short z) {
        this.z = z;
    }

    public Location subtract0(Location that) {
        super.subtract0(that);
        try {
            z = z - (((Cart3DLocation)that).getZFloat());
        } catch (ClassCastException e) { }
        return this;
    }

} // class Cart3DFloatLocation
