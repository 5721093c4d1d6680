package anl.spatial.projections;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.util.collections.RangeTable;
import anl.util.collections.RangeTableClosedOpen;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;

/**
 * Universal Transverse Mercator projection defined only by a signed zone number. The sign of the
 * zone carries the hemisphere, as determineZone shows.
 */
public class UTMProjection extends GCTPProjection
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Prime zone map from Longitudes to zone numbers
   */
  static RangeTable zoneMap;
  /**
   * This runs once when the class loads, so zoneMap is ready before determineZone or any
   * constructor is used.
   */
  static
  {
    initialize();
  }
  
  /**
   * The prime zone used for projection.
   */
  private short zone;

  /**
   * Constructor.
   */
  protected UTMProjection()
  {
    // This constructor neither sets the zone, which stays 0, nor calls update().
    super();
  }

  /**
   * Constructor.
   * 
   * @param ellipsoidName
   *          ellipsoid name
   * @param p
   *          parameters as an array
   */
  public UTMProjection(String ellipsoidName, String[] p)
  {
    super(ellipsoidName);
    // Short.parseShort rejects text such as "16.0" and values outside the short range by throwing
    // NumberFormatException. p needs at least one entry.
    zone = Short.parseShort(p[0]);
    // This must come after the zone is set, because it sends the zone to the native side.
    update();
  }
  
  /**
   * Constructor.
   * 
   * @param ellipsoidName
   *          ellipsoid name
   * @param zone
   *          prime zone used for projection.
   */
  public UTMProjection(String ellipsoidName, short zone)
  {
    super(ellipsoidName);
    this.zone = zone;
    update();
  }
  
  protected native void cleanup();
  
  /**
   * Determine the prime UTM zone for given lat/lon
   * 
   * @param lat latitude in degrees
   * @param lon longitude in degrees
   * @return a valid prime UTM zone -- valid range is [60,-60]
   */
  public static short determineZone(float lat, float lon)
  {
    // The longitude picks its 6-degree band, and the latitude only sets the sign. For example, lon
    // -87.6 falls in [-90, -84), giving zone 16, and lat -33 makes it -16. Latitude 0 counts as
    // north.
    short zn = ((Short)zoneMap.get(lon)).shortValue();
    return (short)(lat < 0 ? -zn : zn);
  }
  
  /**
   * Indicates whether some other object is "equal to" this one.
   * 
   * @param o
   *          the reference object with which to compare.
   * @return true if this object is the same as the obj argument; false otherwise.
   */
  public boolean equals(Object o)
  {
    if (o.getClass() != this.getClass()) return false;
    UTMProjection p = (UTMProjection) o;
    if (super.equals(o)
        && zone == p.getZone())
    {
      return true;
    }
    else
      return false;
  }

  /**
   * Get the long name for this projection.
   * 
   * @return String -- long name
   */
  public String getLongName()
  {
    return "Universal Transverse Mercator";
  }

  /**
   * Get the short name for this projection.
   * 
   * @return String -- short name
   */
  public String getShortName()
  {
    return "UTM";
  }

  /**
   * Get the zone
   * 
   * @return the prime zone used for projection.
   */
  public short getZone()
  {
    return zone;
  }

  /**
   * Returns a hash code value for the object.
   * 
   * @return int -- a hash code value for this object.
   */
  public int hashCode()
  {
    // A negative zone simply lowers the sum, so equal projections still get equal codes.
    return zone + super.hashCode();
  }

  /**
   * Helper function to initialize the zone map
   */
  private static void initialize()
  {
    // 6-degree longitude bands, each mapped to its zone number
    float[] ranges = new float[]{-180F, -174F, -168F, -162F, -156F, -150F, -144F,
        -138F, -132F, -126F, -120F, -114F, -108F,
        -102F, -96F, -90F, -84F, -78F,
        -72F, -66F, -60F, -54F, -48F,
        -42F, -36F, -30F, -24F, -18F,
        -12F, -6F, 0F, 6F, 12F,
        18F, 24F, 30F, 36F, 42F,
        48F, 54F, 60F, 66F, 72F,
        78F, 84F, 90F, 96F, 102F,
        108F, 114F, 120F, 126F, 132F,
        138F, 144F, 150F, 156F, 162F,
        168F, 174F, 180F};
    // values[i] belongs to the band that starts at ranges[i]. There are 61 boundaries for 60
    // zones; for example, [12, 18) maps to 33.
    short[] values = new short[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
        11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
        21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
        31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
        41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
        51, 52, 53, 54, 55, 56, 57, 58, 59, 60};
    Short[] oValues = new Short[values.length];
    for (int i=0; i<values.length; i++)
    {
      oValues[i] = new Short(values[i]);
    }
    // The table must be assigned before any call to determineZone.
    zoneMap = new RangeTableClosedOpen(ranges, oValues);
  }
  
  /**
   * Print the parameters of this projection to a supplied print stream.
   * 
   * @param pWriter --
   *          the print stream.
   */
  public void printParameters(PrintStream pWriter)
  {
    super.printParameters(pWriter);
    pWriter.println("Zone:\t" + zone);
  }

  /**
   * Project a geographic location into cartesian (meter) space.
   * 
   * @param libNum
   *          the projection library handle
   * @param lat
   *          latitude
   * @param lon
   *          longitude
   * @param pl
   *          project location
   * @return <code>pl</code>
   */
  protected native CartLocation project(int libNum, double lat, double lon, CartLocation pl);

  /**
   * Project an array of geographical locations into cartesian (meter) space.
   * 
   * @param libNum
   *          the projection library handle
   * @param gl
   *          geographical locations
   * @param pl
   *          project locations
   * @return <code>pl</code>
   */
  protected native CartLocation[] projectArray(int libNum, GeoLocation[] gl, CartLocation[] pl);

  /**
   * Convert a cartesian (meter) location into a geographic (degree) location.
   * 
   * @param libNum
   *          the projection library handle
   * @param easting
   *          easting
   * @param northing
   *          northing
   * @param gl
   *          geographic location
   * @return <code>gl</code>
   */
  protected native GeoLocation unproject(int libNum, double easting, double northing, GeoLocation gl);

  /**
   * Convert an array of cartesian (meter) locations into geographic (degree) locations.
   * 
   * @param libNum
   *          the projection library handle
   * @param cl
   *          cartesian locations
   * @param gl
   *          geographic locations
   * @return <code>gl</code>
   */
  protected native GeoLocation[] unprojectArray(int libNum, Location[] cl, GeoLocation[] gl);

  /**
   * This method reloads the projection internal parameters (zone and spheroid code) into the native library. It is
   * called from the constructors and after a read object operation (unmarshalling); without it the projection would be
   * non-functional. Note that the method is declared at package level, not public!
   */
  void update()
  {
    // autozone is false, so the native side is given the stored zone rather than choosing one.
    updateC(zone, false, this.getSpheroidCode());
  }

  private void updateC(short zone, boolean autozone, short spheroidCode)
  {
    // The false easting and false northing are always passed as 0.0 on this path.
    updateC(zone, autozone, spheroidCode, 0.0, 0.0);
  }

  private native void updateC(short zone, boolean autozone, short spheroidCode, double falseEasting, double falseNorthing);

  private void readObject(ObjectInputStream stream) throws IOException
  {
    try
    {
      stream.defaultReadObject();
    }
    catch (ClassNotFoundException cnf)
    {
      System.out.println("error de-serializing " + this.getClass());
      cnf.printStackTrace();
    }

    // defaultReadObject restores only the Java fields, so this call reloads the zone into the
    // native library. It also runs after the ClassNotFoundException branch.
    update(); // reset the projection
  }

  /* (non-Javadoc)
   * @see anl.spatial.projections.GCTPProjection#asPropertiesString()
   */
  public String asPropertiesString()
  {
    // The zone is written last with its sign, so the hemisphere survives the round trip through
    // the String[] constructor.
    return "UTM," + super.asPropertiesString() + "," + zone;
  }
}
