/*
 * Adds a float z-ordinate to Geo2DFloatLocation; z is never normalized, and the inherited
 * arithmetic changes only lat and lon, leaving z as it was.
 */
package anl.spatial.location;

/**
 * Implements Geo3D operations with float accuracy.
 *
 * @see anl.spatial.location.Geo2DFloatLocation
 */
public class Geo3DFloatLocation extends Geo2DFloatLocation implements
		Geo3DLocation {
	private static final long serialVersionUID = 4394601786484255781L;
	private float z;

	protected Geo3DFloatLocation() {
	}

	Geo3DFloatLocation(float lat, float lon, float z) {
		super(lat, lon);
		this.z = z;
	}

	public int dimensions() {
		return 3;
	}

	int generality() {
		return 12;
	}

	public double getZ() {
		return z;
	}

	public Number getZasNumber() {
		return new Float(z);
	}

	/**
	 * Narrowing to float rounds values to float precision and turns magnitudes beyond float range
	 * into infinities.
	 */
	public void setZ(double z) {
		this.z = (float) z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setZ(Number z) {
		this.z = z.floatValue();
	}
}
