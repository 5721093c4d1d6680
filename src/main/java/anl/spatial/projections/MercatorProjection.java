package anl.spatial.projections;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;

/**
 * Mercator projection defined by a central meridian and a latitude of true scale. The fields hold
 * degrees and meters, and update() copies them into the native library.
 */
public class MercatorProjection extends GCTPProjection
{
  private static final long serialVersionUID = 1L;

  /**
   * The central meridian (or origin longitude) in degrees.
   */
  private double centralMeridian;

  /**
   * The latitude of true scale (degrees).
   */
  private double trueScale;

  /**
   * The false easting (meters).
   */
  private double falseEasting;

  /**
   * The false northing (meters).
   */
  private double falseNorthing;

  /**
   * Constructor.
   * 
   * @param p
   *          parameters as an array
   */
  public MercatorProjection(String ellipsoidName, String[] p)
  {
    super(ellipsoidName);
    // p needs at least four numeric strings: central meridian, true-scale latitude, false easting,
    // false northing. Fewer entries throw ArrayIndexOutOfBoundsException, and non-numeric text
    // throws NumberFormatException before update() runs.
    centralMeridian = Double.parseDouble(p[0]);
    trueScale = Double.parseDouble(p[1]);
    falseEasting = Double.parseDouble(p[2]);
    falseNorthing = Double.parseDouble(p[3]);
    // This must come after the fields are set, because it sends their current values to the native
    // side.
    update();

  }

  /**
   * Constructor.
   * 
   * @param ellipsoidName
   *          ellipsoid name
   * @param centralMeridian
   *          the central meridian (or origin longitude) in degrees
   * @param trueScale
   *          the latitude of true scale (degrees)
   * @param falseEasting
   *          the false easting (meters)
   * @param falseNorthing
   *          the false northing (meters)
   */
  public MercatorProjection(String ellipsoidName,
      double centralMeridian,
      double trueScale,
      double falseEasting,
      double falseNorthing)
  {
    // The ellipsoid is resolved first, since update() reads the spheroid code and radii from it.
    super(ellipsoidName);
    this.centralMeridian = centralMeridian;
    this.trueScale = trueScale;
    this.falseEasting = falseEasting;
    this.falseNorthing = falseNorthing;
    update();
  }

  protected native void cleanup();

  /**
   * Indicates whether some other object is "equal to" this one.
   * 
   * @param o
   *          the reference object with which to compare.
   * @return true if this object is the same as the obj argument; false otherwise.
   */
  public boolean equals(Object o)
  {
    // Classes must match exactly, so instances of subclasses never compare equal to this class.
    if (o.getClass() != this.getClass()) return false;
    MercatorProjection p = (MercatorProjection) o;
    // Doubles are compared with ==, so values that differ only by rounding make two projections
    // unequal.
    if (super.equals(o)
        && centralMeridian == p.getCentralMeridian()
        && trueScale == p.getTrueScale()
        && falseEasting == p.getFalseEasting()
        && falseNorthing == p.getFalseNorthing())
    {
      return true;
    }
    else
      return false;
  }

  /**
   * The central meridian (or origin longitude) in degrees.
   * 
   * @return double
   */
  public double getCentralMeridian()
  {
    return centralMeridian;
  }

  /**
   * The false easting (meters).
   * 
   * @return double
   */
  public double getFalseEasting()
  {
    return falseEasting;
  }

  /**
   * The false northing (meters).
   * 
   * @return double
   */
  public double getFalseNorthing()
  {
    return falseNorthing;
  }

  /**
   * Get the long name for this projection.
   * 
   * @return String -- long name
   */
  public String getLongName()
  {
    return "Mercator";
  }

  /**
   * The latitude of true scale (degrees).
   * 
   * @return double
   */
  public double getTrueScale()
  {
    return trueScale;
  }

  /**
   * Get the short name for this projection.
   * 
   * @return String -- short name
   */
  public String getShortName()
  {
    return "Mercator";
  }

  /**
   * Returns a hash code value for the object.
   * 
   * @return int -- a hash code value for this object.
   */
  public int hashCode()
  {
    // The sum is truncated to int, which keeps equal projections on equal codes. For example, -96
    // + 0 + 0 + 0 gives -96, and fractional differences collide.
    int code = (int) (centralMeridian + trueScale + falseEasting + falseNorthing);
    return code + super.hashCode();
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
    pWriter.println("Central Meridian:\t" + centralMeridian);
    pWriter.println("True Scale Latitude:\t" + trueScale);
    pWriter.println("False Easting:\t" + falseEasting);
    pWriter.println("False Northing:\t" + falseNorthing);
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
   * This method reloads the projection internal parameters into the native library. It also converts decimal degrees
   * into GCTP Packed Degrees-Minutes-Seconds format (as a double). It is called from the constructors and after a read
   * object operation (unmarshalling); without it the projection would be non-functional. Note that the method is
   * declared at package level, not public!
   */
  void update()
  {
    // Both angles are sent as packed DMS, and the false offsets are sent in meters. The argument
    // order must follow the seven-argument updateC.
    updateC(this.getSpheroidCode(),
        this.getSph_a(),
        this.getSph_b(),
        this.asUSGSPackedDMS(this.centralMeridian),
        this.asUSGSPackedDMS(this.trueScale),
        this.falseEasting,
        this.falseNorthing);
  }

  /**
   * This is the overload that update() calls.
   */
  private native void updateC(short spheroidCode,
      double radiusA,
      double radiusB,
      double centralMeridian,
      double trueScale,
      double falseEasting,
      double falseNorthing);

  private native void updateC(short spheroidCode,
      double radiusA,
      double radiusB,
      double centralMeridian,
      double trueScale,
      double scaleFactor,
      double originLat,
      double falseEasting,
      double falseNorthing);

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

    // defaultReadObject restores only the Java fields, so this call reloads them into the native
    // library. It also runs after the ClassNotFoundException branch.
    update(); // reset the projection
  }

  /* (non-Javadoc)
   * @see anl.spatial.projections.GCTPProjection#asPropertiesString()
   */
  public String asPropertiesString()
  {
    // The values are written in the same order the String[] constructor reads them.
    return "Mercator," + super.asPropertiesString() + "," + centralMeridian + "," + trueScale + "," + falseEasting +
        "," + falseNorthing;
  }
}
