/*
 * Holds a two-dimensional point with float x and y, and does arithmetic on it in place against any
 * Cart2DLocation. The operand is read through getXFloat/getYFloat, so a double operand is rounded
 * to float before use. Large int or long operands may also lose precision. Division by zero
 * follows IEEE rules and yields infinity or NaN rather than throwing. Each arithmetic method
 * changes and returns this object, and the narrowing getters cast away any fraction.
 */
package anl.spatial.location;

public class Cart2DFloatLocation extends CartLocation implements Cart2DLocation {
    private static final long serialVersionUID = 7576497801339318122L;
    private float x;
    private float y;

    protected Cart2DFloatLocation() {
    }

    Cart2DFloatLocation( float x, float y ) {
	this.x = x;
	this.y = y;
    }


    public int dimensions() {
	return 2;
    }

    Location div0( Location that ) {
	// The quotient is truncated toward zero through long before it is stored back as float, so
	// 7f/2f gives 3.0 and -7f/2f gives -3.0. NaN becomes 0.
	x = (long)( x / ( (Cart2DLocation)that ).getXFloat() );
	y = (long)( y / ( (Cart2DLocation)that ).getYFloat() );
	return this;
    }

    Location divide0( Location that ) {
	// Keeps the fraction, so 7f/2f gives 3.5.
	x /= ( (Cart2DLocation)that ).getXFloat();
	y /= ( (Cart2DLocation)that ).getYFloat();
	return this;
    }


    /**
     * Rank 9, between long's 7 and double's 11.
     */
    int generality() {
	return 9;
    }


    public Number getXasNumber() {
	return new Float( x );
    }

    public byte getXByte() {
	return (byte)x;
    }

    public double getXDouble() {
	return (double)x;
    }

    public float getXFloat() {
	return x;
    }



    public int getXInteger() {
	return (int)x;
    }

    public long getXLong() {
	return (long)x;
    }

    public short getXShort() {
	return (short)x;
    }

    public Number getYasNumber() {
	return new Float( y );
    }

    public byte getYByte() {
	return (byte)y;
    }

    public double getYDouble() {
	return (double)y;
    }

    public float getYFloat() {
	return y;
    }

    public int getYInteger() {
	return (int)y;
    }

    public long getYLong() {
	return (long)y;
    }

    public short getYShort() {
	return (short)y;
    }

    public boolean isInfinite() {
	// NaN coordinates are not infinite, so they make this return false.
	return
	    Float.isInfinite( x )
	    ||
	    Float.isInfinite( y );
    }

    Location multiply0( Location that ) {
	x *= ( (Cart2DLocation)that ).getXFloat();
	y *= ( (Cart2DLocation)that ).getYFloat();
	return this;
    }

    Location offset0( Location offs ) {
	x += ( (Cart2DLocation)offs ).getXFloat();
	y += ( (Cart2DLocation)offs ).getYFloat();
	return this;
    }

    public Location setFrom( Location that, boolean ignoreDimensionMismatch ) {
	if ( !ignoreDimensionMismatch ) {
	    verify( that );
	}
	// A double source is rounded to the nearest float.
	this.x = ( (Cart2DLocation)that ).getXFloat();
	this.y = ( (Cart2DLocation)that ).getYFloat();
	return this;
    }

    public void setX( byte x ) {
	this.x = (float)x;
    }

    public void setX( double x ) {
	// Rounds to the nearest float, and values beyond float range become infinity: 1e39 is stored
	// as Infinity.
	this.x = (float)x;
    }

    public void setX( float x ) {
	this.x = x;
    }

    public void setX( int x ) {
	// Ints above 2^24 round, so 16777217 is stored as 16777216.
	this.x = (float)x;
    }

    public void setX( long x ) {
	this.x = (float)x;
    }

    public void setX( Number x ) {
	this.x = x.floatValue();
    }

    public void setX( short x ) {
	this.x = (float)x;
    }

    public void setY( byte y ) {
	this.y = (float)y;
    }

    public void setY( double y ) {
	this.y = (float)y;
    }

    public void setY( float y ) {
	this.y = y;
    }

    public void setY( int y ) {
	this.y = (float)y;
    }

    public void setY( long y ) {
	this.y = (float)y;
    }

    public void setY( Number y ) {
	this.y = y.floatValue();
    }

    public void setY( short y ) {
	this.y = (float)y;
    }

    Location subtract0( Location that ) {
	x -= ( (Cart2DLocation)that ).getXFloat();
	y -= ( (Cart2DLocation)that ).getYFloat();
	return this;
    }
}
