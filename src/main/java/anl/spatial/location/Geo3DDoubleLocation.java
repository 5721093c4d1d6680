/*
 * Extends the double-precision 2D geographic location with a z-ordinate held as a double, stored
 * as given and never normalized. Reporting 3 dimensions and generality 12 makes copyMostGeneral
 * prefer this type over the 2D geo types.
 */
package anl.spatial.location;

/**
 * Implements Geo3D operations with double accuracy.
 *
 * @see anl.spatial.location.Geo2DDoubleLocation
 */
public class Geo3DDoubleLocation extends Geo2DDoubleLocation implements
		Geo3DLocation {
	private static final long serialVersionUID = -4926387097424609699L;
	private double z;

	protected Geo3DDoubleLocation() {
	}

	Geo3DDoubleLocation(double lat, double lon, double z) {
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
		return new Double(z);
	}

	public void setZ(double z) {
		this.z = z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setZ(Number z) {
		this.z = z.doubleValue();
	}
}
