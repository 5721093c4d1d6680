package anl.spatial.location;

/**
 * Operations common to three-dimensional geographic locations: a
 * {@link Geo2DLocation} with an additional z-ordinate.
 */
public interface Geo3DLocation extends Geo2DLocation {

	/**
	 * Returns the <code>z-ordinate</code> in an appropriate floating point
	 * representation.
	 */
	double getZ();

	/**
	 * Returns the <code>z-ordinate</code> as a Number.
	 * <p>
	 * <strong>Note:</strong> this method returns a Number, which is fairly
	 * slow. It should be used for ad-hoc presentation purposes such as
	 * <code>toString()</code>.
	 */
	Number getZasNumber();

	/**
	 * Sets the <code>z-ordinate</code>.
	 * 
	 * @param z
	 *            the value to store in the <code>z-ordinate</code>
	 */
	void setZ(double z);

	/**
	 * Sets the <code>z-ordinate</code>.
	 * 
	 * @param z
	 *            the value to store in the <code>z-ordinate</code>
	 */
	void setZ(float z);

	/**
	 * Sets the <code>z-ordinate</code>.
	 * 
	 * @param z
	 *            the value to store in the <code>z-ordinate</code>
	 */
	void setZ(Number z);
}
