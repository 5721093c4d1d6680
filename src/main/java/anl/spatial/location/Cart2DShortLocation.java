/*
 * Holds a two-dimensional point with short x and y, and does arithmetic on it in place against any
 * Cart2DLocation. The operand is read through getXShort/getYShort, so wider operands are narrowed
 * before use. Each compound operation computes in int and casts back to short, so out-of-range
 * results wrap. Each arithmetic method returns this object after changing it.
 */
package anl.spatial.location;

public class Cart2DShortLocation extends CartLocation implements Cart2DLocation {
    private static final long serialVersionUID = -2942568317515594250L;
    private short x;
    private short y;

    protected Cart2DShortLocation() {
    }

    Cart2DShortLocation( short x, short y ) {
	this.x = x;
	this.y = y;
    }


    public int dimensions() {
	return 2;
    }

    /**
     * Short division already truncates toward zero, so the truncating form reuses divide0.
     */
    Location div0( Location that ) {
	return divide0( that );
    }

    Location divide0( Location that ) {
	// -32768 / -1 gives 32768 in int, stored as -32768. A zero divisor throws ArithmeticException.
	x /= ( (Cart2DLocation)that ).getXShort();
	y /= ( (Cart2DLocation)that ).getYShort();
	return this;
    }


    /**
     * Rank 3, between byte's 1 and int's 5.
     */
    int generality() {
	return 3;
    }


    public Number getXasNumber() {
	return new Short( x );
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
	return (long)x;
    }

    public short getXShort() {
	return x;
    }

    public Number getYasNumber() {
	return new Short( y );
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
	return (long)y;
    }

    public short getYShort() {
	return y;
    }

    public boolean isInfinite() {
	return false;
    }

    Location multiply0( Location that ) {
	// Products wrap: 200 times 200 is 40000, stored as -25536.
	x *= ( (Cart2DLocation)that ).getXShort();
	y *= ( (Cart2DLocation)that ).getYShort();
	return this;
    }

    Location offset0( Location offs ) {
	// Sums wrap: 30000 plus 30000 is 60000, stored as -5536.
	x += ( (Cart2DLocation)offs ).getXShort();
	y += ( (Cart2DLocation)offs ).getYShort();
	return this;
    }

    public Location setFrom( Location that, boolean ignoreDimensionMismatch ) {
	if ( !ignoreDimensionMismatch ) {
	    verify( that );
	}
	this.x = ( (Cart2DLocation)that ).getXShort();
	this.y = ( (Cart2DLocation)that ).getYShort();
	return this;
    }

    public void setX( byte x ) {
	this.x = (short)x;
    }

    public void setX( double x ) {
	// The double goes to int and then to short: 70000.0 becomes 70000, then 4464.
	this.x = (short)x;
    }

    public void setX( float x ) {
	this.x = (short)x;
    }

    public void setX( int x ) {
	// Keeps the low 16 bits, so 65537 is stored as 1.
	this.x = (short)x;
    }

    public void setX( long x ) {
	this.x = (short)x;
    }

    public void setX( Number x ) {
	this.x = x.shortValue();
    }

    public void setX( short x ) {
	this.x = x;
    }

    public void setY( byte y ) {
	this.y = (short)y;
    }

    public void setY( double y ) {
	this.y = (short)y;
    }

    public void setY( float y ) {
	this.y = (short)y;
    }

    public void setY( int y ) {
	this.y = (short)y;
    }

    public void setY( long y ) {
	this.y = (short)y;
    }

    public void setY( Number y ) {
	this.y = y.shortValue();
    }

    public void setY( short y ) {
	this.y = y;
    }

    Location subtract0( Location that ) {
	x -= ( (Cart2DLocation)that ).getXShort();
	y -= ( (Cart2DLocation)that ).getYShort();
	return this;
    }
}
