package anl.spatial.location;

/**
 * Two-dimensional Cartesian location. Implementations:
 * 
 * <ul>
 * <li>{@link Cart2DByteLocation} - x, y are bytes</li>
 * <li>{@link Cart2DDoubleLocation} - x, y are doubles</li>
 * <li>{@link Cart2DFloatLocation} - x, y are floats</li>
 * <li>{@link Cart2DIntegerLocation} - x, y are integers</li>
 * <li>{@link Cart2DLongLocation} - x, y are longs</li>
 * <li>{@link Cart2DShortLocation} - x, y are shorts</li>
 * </ul>
 */
public interface Cart2DLocation {

    public Number getXasNumber();

    /**
     * Getters return the coordinate converted by Java cast rules, so a value outside the target
     * range wraps or truncates.
     */
    public byte getXByte();

    public double getXDouble();

    public float getXFloat();

    public int getXInteger();

    public long getXLong();

    public short getXShort();

    public Number getYasNumber();

    public byte getYByte();

    public double getYDouble();

    public float getYFloat();

    public int getYInteger();

    public long getYLong();

    public short getYShort();

    /**
     * This is true only when a coordinate holds an infinite value. NaN is not infinite.
     */
    public boolean isInfinite();

    /**
     * Setters convert the argument to the implementation's storage type and may lose range or
     * precision.
     */
    public void setX( byte x );

    public void setX( double x );

    public void setX( float x );

    public void setX( int x );

    public void setX( long x );

    public void setX( Number x );

    public void setX( short x );

    public void setY( byte y );

    public void setY( double y );

    public void setY( float y );

    public void setY( int y );

    public void setY( long y );

    public void setY( Number y );

    public void setY( short y );

}
