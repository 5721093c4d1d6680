package anl.spatial.location;

/**
 * Operations common to two-dimensional geographic locations.
 */
public interface Geo2DLocation {
	/**
	 * Calculates the great circle distance to another latitude/longitude;
	 * assumes the earth is a sphere.
	 * 
	 * @param l
	 *            the other location
	 */
	double distanceInKMGreatCircle(GeoLocation l);

	/**
	 * Returns <code>latitude</code> (y-ordinate) in an appropriate floating
	 * point representation of Degrees North.
	 */
	public double getLat();

	/**
	 * Returns <code>latitude</code> (y-ordinate) in a Number suitable for
	 * representing Degrees North.
	 * <p>
	 * <strong>Note:</strong> this method returns a Number, which is fairly
	 * slow. It should be used for ad-hoc presentation purposes such as
	 * <code>toString()</code>.
	 */
	public Number getLatAsNumber();

	/**
	 * Returns <code>longitude</code> (x-ordinate) in an appropriate floating
	 * point representation of Degrees East.
	 */
	public double getLon();

	/**
	 * Returns <code>longitude</code> (x-ordinate) in a Number suitable for
	 * representing Degrees East.
	 * <p>
	 * <strong>Note:</strong> this method returns a Number, which is fairly
	 * slow. It should be used for ad-hoc presentation purposes such as
	 * <code>toString()</code>.
	 */
	public Number getLonAsNumber();

	/**
	 * In GeoLocation this is true when lat or lon is positive or negative infinity, and
	 * distanceInKMGreatCircle rejects such locations. NaN does not count as infinite.
	 */
	public boolean isInfinite();

	/**
	 * Accepts latitude in Degrees North and normalizes it as setLat(float) describes. A
	 * float-backed implementation also narrows the value to float, dropping digits beyond about
	 * seven.
	 */
	public void setLat(double lat);

	/**
	 * Accepts latitude (y-ordinate) value in an appropriate floating point
	 * representation of Degrees North.
	 * <p>
	 * <strong>Note:</strong> value is normalized to fall between -90 and +90
	 * (inclusive). This method is slower than accepting unnormalized values
	 * with <code>setLatUnnormalized()</code>.
	 * 
	 * @see #setLat(double)
	 */
	public void setLat(float lat);

	/**
	 * Accepts latitude (y-ordinate) value in a Number suitable for
	 * representing Degrees North.
	 * <p>
	 * <strong>Note:</strong> value is normalized to fall between -90 and +90
	 * (inclusive). This method is slower than accepting unnormalized values
	 * with <code>setLatUnnormalized()</code>.
	 * 
	 * @see #setLat(double)
	 */
	public void setLat(Number lat);

	/**
	 * Stores latitude in Degrees North as given, with no normalization and no check. The caller
	 * must keep it within -90 to +90. Infinities are stored too, and isInfinite() reports them.
	 */
	public void setLatUnnormalized(double lat);

	/**
	 * Accepts latitude (y-ordinate) value in an appropriate floating point
	 * representation of Degrees North.
	 * <p>
	 * <strong>Note:</strong> value is assumed to already be normalized to fall
	 * between -90 and +90 (inclusive), as no checking is performed in the
	 * setter. Use method <code>setLat()</code> to automatically normalize the
	 * passed value.
	 * 
	 * @see #setLat(double)
	 */
	public void setLatUnnormalized(float lat);

	/**
	 * Accepts latitude (y-ordinate) value in a Number suitable for
	 * representing Degrees North.
	 * <p>
	 * <strong>Note:</strong> value is assumed to already be normalized to fall
	 * between -90 and +90 (inclusive), as no checking is performed in the
	 * setter. Use method <code>setLat()</code> to automatically normalize the
	 * passed value.
	 * 
	 * @see #setLat(double)
	 */
	public void setLatUnnormalized(Number lat);

	/**
	 * Accepts longitude in Degrees East and normalizes it as setLon(float) describes. A
	 * float-backed implementation narrows the value to float before storing it.
	 */
	public void setLon(double lon);

	/**
	 * Accepts longitude (x-ordinate) value in an appropriate floating point
	 * representation of Degrees East.
	 * <p>
	 * <strong>Note:</strong> value is normalized to fall between -180 and +180
	 * (inclusive). This method is slower than accepting unnormalized values
	 * with <code>setLonUnnormalized()</code>.
	 * 
	 * @see #setLon(double)
	 */
	public void setLon(float lon);

	/**
	 * Accepts longitude (x-ordinate) value in a Number suitable for
	 * representing Degrees East.
	 * <p>
	 * <strong>Note:</strong> value is normalized to fall between -180 and +180
	 * (inclusive). This method is slower than accepting unnormalized values
	 * with <code>setLonUnnormalized()</code>.
	 * 
	 * @see #setLon(double)
	 */
	public void setLon(Number lon);

	/**
	 * Accepts longitude (x-ordinate) value in an appropriate floating point
	 * representation of Degrees East.
	 * <p>
	 * <strong>Note:</strong> value is assumed to already be normalized to fall
	 * between -180 and +180 (inclusive), as no checking is performed in the
	 * setter. Use method <code>setLon()</code> to automatically normalize the
	 * passed value.
	 * 
	 * @see #setLon(double)
	 */
	public void setLonUnnormalized(double lon);

	/**
	 * Accepts longitude (x-ordinate) value in an appropriate floating point
	 * representation of Degrees East.
	 * <p>
	 * <strong>Note:</strong> value is assumed to already be normalized to fall
	 * between -180 and +180 (inclusive), as no checking is performed in the
	 * setter. Use method <code>setLon()</code> to automatically normalize the
	 * passed value.
	 * 
	 * @see #setLon(double)
	 */
	public void setLonUnnormalized(float lon);

	/**
	 * Accepts longitude (x-ordinate) value in a Number suitable for
	 * representing Degrees East.
	 * <p>
	 * <strong>Note:</strong> value is assumed to already be normalized to fall
	 * between -180 and +180 (inclusive), as no checking is performed in the
	 * setter. Use method <code>setLon()</code> to automatically normalize the
	 * passed value.
	 * 
	 * @see #setLon(double)
	 */
	public void setLonUnnormalized(Number lon);
}
