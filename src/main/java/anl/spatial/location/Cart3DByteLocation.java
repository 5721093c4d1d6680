/*
 * Extends the byte 2D location with a byte z coordinate. Arithmetic on x and y is delegated to the
 * superclass. Afterwards z is updated only when the operand is a Cart3DLocation, so a 2D operand
 * leaves z unchanged. Because the inherited div0 calls divide0, dynamic dispatch reaches the
 * override here and divides z too.
 */
package anl.spatial.location;

public class Cart3DByteLocation extends Cart2DByteLocation implements Cart3DLocation {
    private static final long serialVersionUID = -979657525220493395L;
    private byte z;

    protected Cart3DByteLocation() {
    }

    Cart3DByteLocation( byte x, byte y, byte z ) {
	super( x, y );
	this.z = z;
    }


    public int dimensions() {
	return 3;
    }

    Location divide0( Location that ) {
	// x and y are updated first, so a zero z divisor throws ArithmeticException after x and y have
	// already changed.
	super.divide0( that );

	try {
	    // Only ClassCastException from a 2D operand is swallowed, to skip z. Arithmetic exceptions
	    // still propagate.
	    z /= ( (Cart3DLocation)that ).getZByte();
	} catch ( java.lang.ClassCastException cce ) {
	}
	return this;
    }


    int generality() {
	// Rank 2, just above the 2D byte location's 1 and below short's 3.
	return 2;
    }


    public Number getZasNumber() {
	return new Byte( z );
    }

    public byte getZByte() {
	return z;
    }

    public double getZDouble() {
	return (double)z;
    }

    public float getZFloat() {
	return (float)z;
    }



    public int getZInteger() {
	return (int)z;
    }

    public long getZLong() {
	return (long)z;
    }

    public short getZShort() {
	return (short)z;
    }

    Location multiply0( Location that ) {
	super.multiply0( that );

	try {
	    // Wraps like x and y: 100 times 2 is stored as -56.
	    z *= ( (Cart3DLocation)that ).getZByte();
	} catch ( java.lang.ClassCastException cce ) {
	}
	return this;
    }

    Location offset0( Location offs ) {
	super.offset0( offs );

	try {
	    z += ( (Cart3DLocation)offs ).getZByte();
	} catch ( java.lang.ClassCastException cce ) {
	}
	return this;
    }

    public Location setFrom( Location that, boolean ignoreDimensionMismatch ) {
	// The superclass runs the dimension check unless it is ignored. With a 2D source, z keeps its
	// previous value.
	super.setFrom( that, ignoreDimensionMismatch );

	try {
	    this.z = ( (Cart3DLocation)that ).getZByte();
	} catch ( java.lang.ClassCastException cce ) {
	}
	return this;
    }

    public void setZ( byte z ) {
	this.z = z;
    }

    public void setZ( double z ) {
	this.z = (byte)z;
    }

    public void setZ( float z ) {
	this.z = (byte)z;
    }

    public void setZ( int z ) {
	this.z = (byte)z;
    }

    public void setZ( long z ) {
	this.z = (byte)z;
    }

    public void setZ( Number z ) {
	this.z = z.byteValue();
    }

    public void setZ( short z ) {
	this.z = (byte)z;
    }

    public Location subtract0( Location that ) {
	super.subtract0( that );

	try {
	    z -= ( (Cart3DLocation)that ).getZByte();
	} catch ( java.lang.ClassCastException cce ) {
	}
	return this;
    }
}
