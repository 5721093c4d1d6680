/*
 * Holds a two-dimensional point with double x and y, and does arithmetic on it in place against
 * any Cart2DLocation. The operand is read through getXDouble/getYDouble, so byte, short, int and
 * float operands widen exactly. Arithmetic follows IEEE rules: dividing by zero yields infinity or
 * NaN instead of throwing. Each arithmetic method changes and returns this object. The narrowing
 * getters cast, which drops fractions, saturates at the int and long limits, and then wraps for
 * short and byte.
 */
package anl.spatial.location;

public class Cart2DDoubleLocation extends CartLocation implements Cart2DLocation {
    private static final long serialVersionUID = -1181051450163367293L;
    private double x;
    private double y;

    protected Cart2DDoubleLocation() {
    }

    Cart2DDoubleLocation( double x, double y ) {
	this.x = x;
	this.y = y;
    }


    public int dimensions() {
	return 2;
    }

    Location div0( Location that ) {
	// Whole-number division: the quotient is truncated toward zero through long, so 7.0/2.0 gives
	// 3.0 and -7.0/2.0 gives -3.0. An infinite quotient becomes Long.MAX_VALUE or Long.MIN_VALUE,
	// and NaN becomes 0.
	x = (long)( x / ( (Cart2DLocation)that ).getXDouble() );
	y = (long)( y / ( (Cart2DLocation)that ).getYDouble() );
	return this;
    }

    Location divide0( Location that ) {
	// Keeps the fraction, so 7.0/2.0 gives 3.5, and 1.0/0.0 gives positive infinity.
	x /= ( (Cart2DLocation)that ).getXDouble();
	y /= ( (Cart2DLocation)that ).getYDouble();
	return this;
    }


    /**
     * Highest rank among the location classes here, above float's 9.
     */
    int generality() {
	return 11;
    }


    public Number getXasNumber() {
	return new Double( x );
    }

    public byte getXByte() {
	return (byte)x;
    }

    public double getXDouble() {
	return x;
    }

    public float getXFloat() {
	return (float)x;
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
	return new Double( y );
    }

    public byte getYByte() {
	return (byte)y;
    }

    public double getYDouble() {
	return y;
    }

    public float getYFloat() {
	return (float)y;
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
	// NaN coordinates, such as from 0.0/0.0, are not infinite, so they make this return false.
	return
	    Double.isInfinite( x )
	    ||
	    Double.isInfinite( y );
    }

    Location multiply0( Location that ) {
	x *= ( (Cart2DLocation)that ).getXDouble();
	y *= ( (Cart2DLocation)that ).getYDouble();
	return this;
    }

    Location offset0( Location offs ) {
	x += ( (Cart2DLocation)offs ).getXDouble();
	y += ( (Cart2DLocation)offs ).getYDouble();
	return this;
    }

    public Location setFrom( Location that, boolean ignoreDimensionMismatch ) {
	if ( !ignoreDimensionMismatch ) {
	    verify( that );
	}
	// Copying from a byte, short, int or float location is exact. Long coordinates above 2^53 are
	// rounded.
	this.x = ( (Cart2DLocation)that ).getXDouble();
	this.y = ( (Cart2DLocation)that ).getYDouble();
	return this;
    }

    public void setX( byte x ) {
	this.x = (double)x;
    }

    public void setX( double x ) {
	this.x = x;
    }

    public void setX( float x ) {
	this.x = (double)x;
    }

    public void setX( int x ) {
	this.x = (double)x;
    }

    public void setX( long x ) {
	// Longs beyond 2^53 round to a nearby double, so 2^53 + 1 is stored as 2^53.
	this.x = (double)x;
    }

    public void setX( Number x ) {
	this.x = x.doubleValue();
    }

    public void setX( short x ) {
	this.x = (double)x;
    }

    public void setY( byte y ) {
	this.y = (double)y;
    }

    public void setY( double y ) {
	this.y = y;
    }

    public void setY( float y ) {
	this.y = (double)y;
    }

    public void setY( int y ) {
	this.y = (double)y;
    }

    public void setY( long y ) {
	this.y = (double)y;
    }

    public void setY( Number y ) {
	this.y = y.doubleValue();
    }

    public void setY( short y ) {
	this.y = (double)y;
    }

    Location subtract0( Location that ) {
	x -= ( (Cart2DLocation)that ).getXDouble();
	y -= ( (Cart2DLocation)that ).getYDouble();
	return this;
    }
}
