/*
 * Holds a two-dimensional point whose x and y are Java bytes, and does arithmetic on it in place
 * against any other Cart2DLocation. Each arithmetic method reads the operand through
 * getXByte/getYByte, so the operand is narrowed to byte first. The result is then narrowed again
 * when stored, so values wrap rather than fail. The methods change this object and return it, so
 * calls can be chained. Getters widen the stored byte without loss, and setters narrow their
 * argument to byte.
 */
package anl.spatial.location;

public class Cart2DByteLocation extends CartLocation implements Cart2DLocation {
    private static final long serialVersionUID = 4426468925395968211L;
    private byte x;
    private byte y;

    protected Cart2DByteLocation() {
    }

    Cart2DByteLocation( byte x, byte y ) {
        this.x = x;
        this.y = y;
    }


    public int dimensions() {
        return 2;
    }

    /**
     * Byte division already truncates toward zero, so the truncating form reuses divide0
     * unchanged.
     */
    Location div0( Location that ) {
        return divide0( that );
    }

    Location divide0( Location that ) {
        // The compound operator divides in int and casts back, so -128 / -1 gives 128, stored as
        // -128. A zero x divisor throws ArithmeticException before anything changes, but a zero y
        // divisor throws after x is already divided.
        x /= ( (Cart2DLocation)that ).getXByte();
        y /= ( (Cart2DLocation)that ).getYByte();
        return this;
    }

    Location divideBy0( Location that ) {
        x /= ( (Cart2DLocation)that ).getXByte();
        y /= ( (Cart2DLocation)that ).getYByte();
        return this;
    }


    /**
     * Rank that grows with coordinate width across the location classes: 1 here, 3 for short, 5
     * int, 7 long, 9 float, 11 double.
     */
    int generality() {
        return 1;
    }


    public Number getXasNumber() {
        return new Byte( x );
    }

    public byte getXByte() {
        return x;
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
        return (short)x;
    }

    public Number getYasNumber() {
        return new Byte( y );
    }

    public byte getYByte() {
        return y;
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
        return (short)y;
    }

    public boolean isInfinite() {
        return false;
    }

    Location multiply0( Location that ) {
        // Products wrap: x = 100 times 2 is 200 in int, stored as -56.
        x *= ( (Cart2DLocation)that ).getXByte();
        y *= ( (Cart2DLocation)that ).getYByte();
        return this;
    }

    Location offset0( Location offs ) {
        // A wider operand is narrowed first, so offsetting by an integer location at (257, 0) adds
        // 1 to x.
        x += ( (Cart2DLocation)offs ).getXByte();
        y += ( (Cart2DLocation)offs ).getYByte();
        return this;
    }

    public Location setFrom( Location that, boolean ignoreDimensionMismatch ) {
        // The dimension check runs only when mismatches are not ignored. Either way, the cast
        // below throws ClassCastException unless that is a Cart2DLocation, and a 3D source gives
        // only its x and y.
        if ( !ignoreDimensionMismatch ) {
            verify( that );
        }
        this.x = ( (Cart2DLocation)that ).getXByte();
        this.y = ( (Cart2DLocation)that ).getYByte();
        return this;
    }

    public void setX( byte x ) {
        this.x = x;
    }

    public void setX( double x ) {
        // A double goes to int and then to byte: 300.7 becomes 300, then 44.
        this.x = (byte)x;
    }

    public void setX( float x ) {
        this.x = (byte)x;
    }

    public void setX( int x ) {
        this.x = (byte)x;
    }

    public void setX( long x ) {
        this.x = (byte)x;
    }

    public void setX( Number x ) {
        // Relies on the Number's own byteValue, so a null argument throws NullPointerException.
        this.x = x.byteValue();
    }

    public void setX( short x ) {
        this.x = (byte)x;
    }

    public void setY( byte y ) {
        this.y = y;
    }

    public void setY( double y ) {
        this.y = (byte)y;
    }

    public void setY( float y ) {
        this.y = (byte)y;
    }

    public void setY( int y ) {
        this.y = (byte)y;
    }

    public void setY( long y ) {
        this.y = (byte)y;
    }

    public void setY( Number y ) {
        this.y = y.byteValue();
    }

    public void setY( short y ) {
        this.y = (byte)y;
    }

    Location subtract0( Location that ) {
        x -= ( (Cart2DLocation)that ).getXByte();
        y -= ( (Cart2DLocation)that ).getYByte();
        return this;
    }
}
