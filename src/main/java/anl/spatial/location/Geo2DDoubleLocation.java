/*
 * Holds a two-dimensional geographic point as double latitude and longitude, kept normalized by
 * the inherited normalizeLat and normalizeLon helpers. The constructor, the normalizing setters
 * and every arithmetic or copy step pass their results through those helpers. The Unnormalized
 * setters store the value as given. The arithmetic steps combine each component with the other
 * location's latitude or longitude, normalize, and return this same object. Unlike the Cartesian
 * classes, the cast of the operand is not caught, so a location that is not a Geo2DLocation throws
 * ClassCastException.
 */
package anl.spatial.location;

/**
 * Implementation of the {@link Geo2DLocation} interface, for Geographic 2 dimensional double locations.<BR>
 * Use the 2 argument {@link Location#newGeoLocation newGeoLocation()} static method,
 * or more generally {@link Location#newGeoLocation(double, double) newGeoLocation()}, to construct an instance.
 */
public class Geo2DDoubleLocation extends GeoLocation implements Geo2DLocation {

    private static final long serialVersionUID = 1025697826255827842L;

    private double lat, lon;


    protected Geo2DDoubleLocation() { }

    // Note: parameters must be in lat, lon order for normalization to work correctly!
    Geo2DDoubleLocation(double lat, double lon) {
        this.lat = normalizeLat(lat);
        this.lon = normalizeLon(lon);
    }

    public int dimensions() {
        return 2;
    }

    Location div0(Location that) {
        // Plain division with no truncation, so div0 and divide0 give the same result here. For
        // example, lat 40 divided by lat 2 gives 20 before normalizing.
        lat = lat / (((Geo2DLocation)that).getLat());
        lon = lon / (((Geo2DLocation)that).getLon());
        lat = normalizeLat(lat);
        lon = normalizeLon(lon);
        return this;
    }

    Location divide0(Location that) {
        lat = lat / (((Geo2DLocation)that).getLat());
        lon = lon / (((Geo2DLocation)that).getLon());
        lat = normalizeLat(lat);
        lon = normalizeLon(lon);
        return this;
    }

    /**
     * Ranks between the Cartesian float (10) and double (12) classes when the more general of two
     * locations is chosen.
     */
    int generality() { return 11; }

    public double getLat() {
        return lat;
    }

    public Number getLatAsNumber() {
        return new Double(lat);
    }

    public double getLon() {
        return lon;
    }

    public Number getLonAsNumber() {
        return new Double(lon);
    }

    Location multiply0(Location that) {
        lat = lat * (((Geo2DLocation)that).getLat());
        lon = lon * (((Geo2DLocation)that).getLon());
        lat = normalizeLat(lat);
        lon = normalizeLon(lon);
        return this;
    }

    Location offset0(Location offs) {
        lat = lat + (((Geo2DLocation)offs).getLat());
        lon = lon + (((Geo2DLocation)offs).getLon());
        lat = normalizeLat(lat);
        lon = normalizeLon(lon);
        return this;
    }

    public Location setFrom(Location that, boolean ignoreDimensionMismatch) {
        // The caller can skip the dimension check done by verify, but the cast below still
        // requires a Geo2DLocation.
        if (!ignoreDimensionMismatch) {
            verify(that);
        }
        lat = ((Geo2DLocation)that).getLat();
        lon = ((Geo2DLocation)that).getLon();
        lat = normalizeLat(lat);
        lon = normalizeLon(lon);
        return this;
    }

    public void setLat(double lat) {
        this.lat = normalizeLat(lat);
    }

    public void setLat(float lat) {
        this.lat = normalizeLat(lat);
    }

    public void setLat(Number lat) {
        this.lat = normalizeLat(lat.doubleValue());
    }

    /**
     * Stores the value without normalizing, so the latitude may lie outside whatever range
     * normalizeLat enforces until the next arithmetic or normalizing step.
     */
    public void setLatUnnormalized(double lat) {
        this.lat = lat;
    }

    public void setLatUnnormalized(float lat) {
        this.lat = lat;
    }

    public void setLatUnnormalized(Number lat) {
        this.lat = lat.doubleValue();
    }

    public void setLon(double lon) {
        this.lon = normalizeLon(lon);
    }

    public void setLon(float lon) {
        this.lon = normalizeLon(lon);
    }

    public void setLon(Number lon) {
        this.lon = normalizeLon(lon.doubleValue());
    }

    public void setLonUnnormalized(double lon) {
        this.lon = lon;
    }

    public void setLonUnnormalized(float lon) {
        this.lon = lon;
    }

    public void setLonUnnormalized(Number lon) {
        this.lon = lon.doubleValue();
    }

    Location subtract0(Location that) {
        lat = lat - (((Geo2DLocation)that).getLat());
        lon = lon - (((Geo2DLocation)that).getLon());
        lat = normalizeLat(lat);
        lon = normalizeLon(lon);
        return this;
    }

} // class Geo2DDoubleLocation
