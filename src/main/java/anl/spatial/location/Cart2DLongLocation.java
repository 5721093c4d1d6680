/*
 * Holds a two-dimensional point with long x and y, and does arithmetic on it in place against any
 * Cart2DLocation. The operand is read through getXLong/getYLong, so narrower integer operands
 * widen exactly. Float or double operands are truncated toward zero before use. Overflow wraps
 * silently, and a zero divisor throws ArithmeticException. Each arithmetic method changes and
 * returns this object.
 */
package anl.spatial.location;

public class Cart2DLongLocation extends CartLocation implements Cart2DLocation {
    private static final long serialVersionUID = 5160764454700184057L;
    private long x;
    private long y;

    protected Cart2DLongLocation() {
    }

    Cart2DLongLocation( long x, long y ) {
	this.x = x;
	this.y = y;
    }


    public int dimensions() {
	return 2;
    }

    /**
     * Long division already truncates toward zero, so the truncating form reuses divide0.
     */
    Location div0( Location that ) {
	return divide0( that );
    }

    Location divide0( Location that ) {
	// Long.MIN_VALUE / -1 overflows back to Long.MIN_VALUE. A zero y divisor throws only after x
	// has been divided.
	x /= ( (Cart2DLocation)that ).getXLong();
	y /= ( (Cart2DLocation)that ).getYLong();
	return this;
    }


    /**
     * Rank 7, between int's 5 and float's 9.
     */
    int generality() {
	return 7;
    }


    public Number getXasNumber() {
	return new Long( x );
    }

    public byte getXByte() {
	return (byte)x;
    }

    public double getXDouble() {
	return (double)x;
    }

    public float getXFloat() {
	return (float)x;
    }



    public int getXInteger() {
	return (int)x;
    }

    public long getXLong() {
	return x;
    }

    public short getXShort() {
	return (short)x;
    }

    public Number getYasNumber() {
	return new Long( y );
    }

    public byte getYByte() {
	return (byte)y;
    }

    public double getYDouble() {
	return (double)y;
    }

    public float getYFloat() {
	return (float)y;
    }

    public int getYInteger() {
	return (int)y;
    }

    public long getYLong() {
	return y;
    }

    public short getYShort() {
	return (short)y;
    }

    public boolean isInfinite() {
	return false;
    }

    Location multiply0( Location that ) {
	// Overflow wraps: 2^32 times 2^32 gives 0.
	x *= ( (Cart2DLocation)that ).getXLong();
	y *= ( (Cart2DLocation)that ).getYLong();
	return this;
    }

    Location offset0( Location offs ) {
	// A double operand at 2.9 adds 2, and an infinite double operand adds Long.MAX_VALUE.
	x += ( (Cart2DLocation)offs ).getXLong();
	y += ( (Cart2DLocation)offs ).getYLong();
	return this;
    }

    public Location setFrom( Location that, boolean ignoreDimensionMismatch ) {
	if ( !ignoreDimensionMismatch ) {
	    verify( that );
	}
	// Copying from a float or double location drops the fraction.
	this.x = ( (Cart2DLocation)that ).getXLong();
	this.y = ( (Cart2DLocation)that ).getYLong();
	return this;
    }

    public void setX( byte x ) {
	this.x = (long)x;
    }

    public void setX( double x ) {
	// The cast truncates and saturates: 1e30 gives Long.MAX_VALUE, and NaN gives 0.
	this.x = (long)x;
    }

    public void setX( float x ) {
	this.x = (long)x;
    }

    public void setX( int x ) {
	this.x = (long)x;
    }

    public void setX( long x ) {
	this.x = x;
    }

    public void setX( Number x ) {
	this.x = x.longValue();
    }

    public void setX( short x ) {
	this.x = (long)x;
    }

    public void setY( byte y ) {
	this.y = (long)y;
    }

    public void setY( double y ) {
	this.y = (long)y;
    }

    public void setY( float y ) {
	this.y = (long)y;
    }

    public void setY( int y ) {
	this.y = (long)y;
    }

    public void setY( long y ) {
	this.y = y;
    }

    public void setY( Number y ) {
	this.y = y.longValue();
    }

    public void setY( short y ) {
	this.y = (long)y;
    }

    Location subtract0( Location that ) {
	x -= ( (Cart2DLocation)that ).getXLong();
	y -= ( (Cart2DLocation)that ).getYLong();
	return this;
    }
}
