/*
 * Holds a two-dimensional point with int x and y, and does arithmetic on it in place against any
 * Cart2DLocation. The operand is read through getXInteger/getYInteger, so long operands lose their
 * high bits and float or double operands lose their fraction before the operation. Results that
 * overflow wrap silently, and a zero divisor throws ArithmeticException. Each arithmetic method
 * changes and returns this object so calls chain.
 */
package anl.spatial.location;

public class Cart2DIntegerLocation extends CartLocation implements Cart2DLocation {
    private static final long serialVersionUID = -324960576989817885L;
    private int x;
    private int y;

    protected Cart2DIntegerLocation() {
    }

    Cart2DIntegerLocation( int x, int y ) {
        this.x = x;
        this.y = y;
    }


    public int dimensions() {
        return 2;
    }

    /**
     * Int division already truncates toward zero, so the truncating form reuses divide0.
     */
    Location div0( Location that ) {
        return divide0( that );
    }

    Location divide0( Location that ) {
        // Integer.MIN_VALUE / -1 overflows back to Integer.MIN_VALUE without an exception. A zero
        // y divisor throws after x has already been divided.
        x /= ( (Cart2DLocation)that ).getXInteger();
        y /= ( (Cart2DLocation)that ).getYInteger();
        return this;
    }


    /**
     * Rank 5, between short's 3 and long's 7.
     */
    int generality() {
        return 5;
    }


    public Number getXasNumber() {
        return new Integer( x );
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
        return x;
    }

    public long getXLong() {
        return (long)x;
    }

    public short getXShort() {
        return (short)x;
    }

    public Number getYasNumber() {
        return new Integer( y );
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
        return y;
    }

    public long getYLong() {
        return (long)y;
    }

    public short getYShort() {
        return (short)y;
    }

    public boolean isInfinite() {
        return false;
    }

    Location multiply0( Location that ) {
        // Overflow wraps: 65536 times 65536 gives 0.
        x *= ( (Cart2DLocation)that ).getXInteger();
        y *= ( (Cart2DLocation)that ).getYInteger();
        return this;
    }

    Location offset0( Location offs ) {
        // A long location at 2^32 + 5 contributes 5, and a double location at 2.9 contributes 2.
        x += ( (Cart2DLocation)offs ).getXInteger();
        y += ( (Cart2DLocation)offs ).getYInteger();
        return this;
    }

    /**
     * Copying from a long location keeps only the low 32 bits, and copying from a double location
     * drops the fraction.
     */
    public Location setFrom( Location that, boolean ignoreDimensionMismatch ) {
        if ( !ignoreDimensionMismatch ) {
            verify( that );
        }
        this.x = ( (Cart2DLocation)that ).getXInteger();
        this.y = ( (Cart2DLocation)that ).getYInteger();
        return this;
    }

    public void setX( byte x ) {
        this.x = (int)x;
    }

    public void setX( double x ) {
        // The cast truncates toward zero and saturates: -2.5 gives -2, 3e9 gives
        // Integer.MAX_VALUE, and NaN gives 0.
        this.x = (int)x;
    }

    public void setX( float x ) {
        this.x = (int)x;
    }

    public void setX( int x ) {
        this.x = x;
    }

    public void setX( long x ) {
        // Keeps the low 32 bits, so 4294967297L is stored as 1.
        this.x = (int)x;
    }

    public void setX( Number x ) {
        this.x = x.intValue();
    }

    public void setX( short x ) {
        this.x = (int)x;
    }

    public void setY( byte y ) {
        this.y = (int)y;
    }

    public void setY( double y ) {
        this.y = (int)y;
    }

    public void setY( float y ) {
        this.y = (int)y;
    }

    public void setY( int y ) {
        this.y = y;
    }

    public void setY( long y ) {
        this.y = (int)y;
    }

    public void setY( Number y ) {
        this.y = y.intValue();
    }

    public void setY( short y ) {
        this.y = (int)y;
    }

    Location subtract0( Location that ) {
        x -= ( (Cart2DLocation)that ).getXInteger();
        y -= ( (Cart2DLocation)that ).getYInteger();
        return this;
    }
}
