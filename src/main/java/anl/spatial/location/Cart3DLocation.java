package anl.spatial.location;

/**
 * Interface definition for Cartesian 3 dimensional locations
 * <br>Methods are provided for getting and setting x, y &amp; z coordinates
 * in a handful of different Java datatypes, in an attempt to take 
 * advantage of the strengths of the various Java primitive types.
 * Where neither the x nor y should be required to be in the same locale
 * as the z, there is a separate getZ methods.<br>
 */
public interface Cart3DLocation extends Cart2DLocation {


    /**
     * Third ordinate, as a Number (will be wrapper of whatever datatype used internally).
     * @return the z ordinate
     */
    public Number getZasNumber();

    /**
     * Third ordinate, as a byte (may overflow)
     * If you have doubts, use getZasNumber() instead.
     * @return the z ordinate
     */
    public byte getZByte();

    /**
     * Third ordinate, as a double
     * @return the z ordinate
     */
    public double getZDouble();

    /**
     * Third ordinate, as a float (may overflow)
     * If you have doubts, use getZasNumber() instead.
     * @return the z ordinate
     */
    public float getZFloat();

    /**
     * Third ordinate, as an integer (may overflow)
     * If you have doubts, use getZasNumber() instead.
     * @return the z ordinate
     */
    public int getZInteger();

    /**
     * Third ordinate, as a long integer
     * @return the z ordinate
     */
    public long getZLong();

    /**
     * Third ordinate, as a short integer (may overflow)
     * If you have doubts, use getZasNumber() instead.
     * @return the z ordinate
     */
    public short getZShort();

    /**
     * Sets the z ordinate.  Not checked for overflow.
     * @param z the z ordinate
     */
    public void setZ(byte z);

    /**
     * Sets the z ordinate.  Not checked for overflow.
     * @param z the z ordinate
     */
    public void setZ(double z);

    /**
     * Sets the z ordinate.  Not checked for overflow.
     * @param z the z ordinate
     */
    public void setZ(float z);

    /**
     * Sets the z ordinate.  Not checked for overflow.
     * @param z the z ordinate
     */
    public void setZ(int z);

    /**
     * Sets the z ordinate.  Not checked for overflow.
     * @param z the z ordinate
     */
    public void setZ(long z);

    /**
     * Sets the z ordinate.  Not checked for overflow.
     * @param z the z ordinate
     */
    public void setZ(Number z);

    /**
     * Sets the z ordinate.  Not checked for overflow.
     * @param z the z ordinate
     */
    public void setZ(short z);

} // interface Cart3DLocation
