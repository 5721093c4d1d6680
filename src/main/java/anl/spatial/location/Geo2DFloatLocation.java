/*
 * Stores a geographic latitude and longitude as two floats and keeps them normalized through the
 * constructor, the normalizing setters, setFrom and every arithmetic step. The package-private
 * offset0, subtract0, multiply0, div0 and divide0 change this object in place: each combines it
 * component-wise with another Geo2DLocation in double precision, normalizes, then narrows back to
 * float. Location's add, subtract, multiply and div run them on the copy that copyMostGeneral
 * returns, while offset runs offset0 on this object itself. The Unnormalized setters store values
 * unchecked.
 */
package anl.spatial.location;

/**
 * Implements Geo2D operations with float accuracy.
 */
public class Geo2DFloatLocation extends GeoLocation implements Geo2DLocation {
	private static final long serialVersionUID = -5344320001115501355L;
	private float lat, lon;

	protected Geo2DFloatLocation() {
	}

	Geo2DFloatLocation(float lat, float lon) {
		this.lat = (float) normalizeLat(lat);
		this.lon = (float) normalizeLon(lon);
	}

	public int dimensions() {
		return 2;
	}

	/**
	 * Dividing by a zero ordinate gives an infinity, which normalizeLat and normalizeLon return
	 * unchanged, or NaN when the dividend is also zero.
	 */
	Location div0(Location that) {
		lat = (float) (lat / ((Geo2DLocation) that).getLat());
		lon = (float) (lon / ((Geo2DLocation) that).getLon());
		lat = (float) normalizeLat(lat);
		lon = (float) normalizeLon(lon);
		return this;
	}

	Location divide0(Location that) {
		lat = (float) (lat / ((Geo2DLocation) that).getLat());
		lon = (float) (lon / ((Geo2DLocation) that).getLon());
		lat = (float) normalizeLat(lat);
		lon = (float) normalizeLon(lon);
		return this;
	}

	/**
	 * copyMostGeneral keeps this type only when the other location ranks 9 or lower; the 3D geo
	 * types rank 12.
	 */
	int generality() {
		return 9;
	}

	public double getLat() {
		return lat;
	}

	public Number getLatAsNumber() {
		return new Float(lat);
	}

	public double getLon() {
		return lon;
	}

	public Number getLonAsNumber() {
		return new Float(lon);
	}

	Location multiply0(Location that) {
		lat = (float) (lat * ((Geo2DLocation) that).getLat());
		lon = (float) (lon * ((Geo2DLocation) that).getLon());
		lat = (float) normalizeLat(lat);
		lon = (float) normalizeLon(lon);
		return this;
	}

	/**
	 * Example: lon 170 offset by 20 gives 190, which normalizeLon turns into -170.
	 */
	Location offset0(Location offs) {
		lat = (float) (lat + ((Geo2DLocation) offs).getLat());
		lon = (float) (lon + ((Geo2DLocation) offs).getLon());
		lat = (float) normalizeLat(lat);
		lon = (float) normalizeLon(lon);
		return this;
	}

	/**
	 * A location that is not a Geo2DLocation fails the cast with ClassCastException.
	 */
	public Location setFrom(Location that, boolean ignoreDimensionMismatch) {
		if (!ignoreDimensionMismatch)
			verify(that);
		this.lat = (float) ((Geo2DLocation) that).getLat();
		this.lon = (float) ((Geo2DLocation) that).getLon();
		this.lat = (float) normalizeLat(lat);
		this.lon = (float) normalizeLon(lon);
		return this;
	}

	public void setLat(double lat) {
		this.lat = (float) normalizeLat(lat);
	}

	public void setLat(float lat) {
		this.lat = (float) normalizeLat(lat);
	}

	public void setLat(Number lat) {
		this.lat = (float) normalizeLat(lat.floatValue());
	}

	public void setLatUnnormalized(double lat) {
		this.lat = (float) lat;
	}

	public void setLatUnnormalized(float lat) {
		this.lat = lat;
	}

	public void setLatUnnormalized(Number lat) {
		this.lat = lat.floatValue();
	}

	public void setLon(double lon) {
		this.lon = (float) normalizeLon(lon);
	}

	public void setLon(float lon) {
		this.lon = (float) normalizeLon(lon);
	}

	public void setLon(Number lon) {
		this.lon = (float) normalizeLon(lon.floatValue());
	}

	public void setLonUnnormalized(double lon) {
		this.lon = (float) lon;
	}

	public void setLonUnnormalized(float lon) {
		this.lon = lon;
	}

	public void setLonUnnormalized(Number lon) {
		this.lon = lon.floatValue();
	}

	Location subtract0(Location that) {
		lat = (float) (lat - ((Geo2DLocation) that).getLat());
		lon = (float) (lon - ((Geo2DLocation) that).getLon());
		lat = (float) normalizeLat(lat);
		lon = (float) normalizeLon(lon);
		return this;
	}
}
