package anl.spatial.projections;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;

/**
 * Lambert conformal conic projection with two standard parallels. The fields hold decimal degrees
 * and meters, and update() copies them into the native library.
 */
public class LambertCCProjection extends GCTPProjection
{
  private static final long serialVersionUID = 1L;
  
  /**
   * The first standard parallel (for projection) in degrees.
   */
  private double stdParallel_1;

  /**
   * The second standard parallel (for projection) in degrees.
   */
  private double stdParallel_2;

  /**
   * The central meridian (or origin longitude) in degrees.
   */
  private double centralMeridian;

  /**
   * The origin latitude (degrees).
   */
  private double originLat;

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
   * @param ellipsoidName
   *          ellipsoid name
   * @param p
   *          parameters as an array
   */
  public LambertCCProjection(String ellipsoidName, String[] p)
  {
    super(ellipsoidName);
    
    // p needs at least six numeric strings in this order. Fewer entries throw
    // ArrayIndexOutOfBoundsException, and a non-numeric entry throws NumberFormatException, both
    // before update() runs. asPropertiesString writes the same six values in the same order.
    stdParallel_1 = Double.parseDouble(p[0]);
    stdParallel_2 = Double.parseDouble(p[1]);
    centralMeridian = Double.parseDouble(p[2]);
    originLat = Double.parseDouble(p[3]);
    falseEasting = Double.parseDouble(p[4]);
    falseNorthing = Double.parseDouble(p[5]);
    // This must come after every field is set, because it sends the current field values to the
    // native side.
    update();

  }

  /**
   * Constructor.
   * 
   * @param ellipsoidName
   *          ellipsoid name
   * @param stdParallel_1
   *          the first standard parallel (for projection) in degrees
   * @param stdParallel_2
   *          the second standard parallel (for projection) in degrees
   * @param centralMeridian
   *          the central meridian (or origin longitude) in degrees
   * @param originLat
   *          the origin latitude (degrees)
   * @param falseEasting
   *          the false easting (meters)
   * @param falseNorthing
   *          the false northing (meters)
   */
  public LambertCCProjection(String ellipsoidName,
      double stdParallel_1,
      double stdParallel_2,
      double centralMeridian,
      double originLat,
      double falseEasting,
      double falseNorthing)
  {
    // The ellipsoid is resolved in the superclass first, since update() reads the spheroid code
    // and radii from it.
    super(ellipsoidName);
    
    this.stdParallel_1 = stdParallel_1;
    this.stdParallel_2 = stdParallel_2;
    this.centralMeridian = centralMeridian;
    this.originLat = originLat;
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
    // Classes must match exactly, so an instance of a subclass never equals a LambertCCProjection,
    // even with the same parameters.
    if (o.getClass() != this.getClass()) return false;
    LambertCCProjection p = (LambertCCProjection) o;
    // Doubles are compared with ==, so parameters that differ only by rounding make two
    // projections unequal.
    if (super.equals(o)
        && stdParallel_1 == p.getStdParallel_1()
        && stdParallel_2 == p.getStdParallel_2()
        && centralMeridian == p.getCentralMeridian()
        && originLat == p.getOriginLat()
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
    return "Lambert Conformal Conic";
  }

  /**
   * The origin latitude (degrees).
   * 
   * @return double
   */
  public double getOriginLat()
  {
    return originLat;
  }

  /**
   * Get the short name for this projection.
   * 
   * @return String -- short name
   */
  public String getShortName()
  {
    return "Lambert CC";
  }

  /**
   * The first standard parallel (for projection) in degrees.
   * 
   * @return double
   */
  public double getStdParallel_1()
  {
    return stdParallel_1;
  }

  /**
   * The second standard parallel (for projection) in degrees.
   * 
   * @return double
   */
  public double getStdParallel_2()
  {
    return stdParallel_2;
  }

  /**
   * Returns a hash code value for the object.
   * 
   * @return int -- a hash code value for this object.
   */
  public int hashCode()
  {
    // The sum is truncated to int, so equal projections always get equal codes. Parameters that
    // differ only in their fractions collide; for example 33 + 45 + (-96) + 23 + 0 + 0 gives 5. A
    // sum outside the int range is clamped to Integer.MAX_VALUE or MIN_VALUE.
    int code = (int) (stdParallel_1 + stdParallel_2 + centralMeridian + originLat + falseEasting + falseNorthing);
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
    pWriter.println("Standard Parallel 1:\t" + stdParallel_1);
    pWriter.println("Standard Parallel 2:\t" + stdParallel_2);
    pWriter.println("Central Meridian:\t" + centralMeridian);
    pWriter.println("Origin Latitude:\t" + originLat);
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
    // The four angles go to the native side as packed DMS, while false easting and northing stay
    // in meters. The argument order must match updateC's parameter list exactly.
    updateC(this.getSpheroidCode(),
        this.getSph_a(),
        this.getSph_b(),
        this.asUSGSPackedDMS(this.stdParallel_1),
        this.asUSGSPackedDMS(this.stdParallel_2),
        this.asUSGSPackedDMS(this.centralMeridian),
        this.asUSGSPackedDMS(this.originLat),
        this.falseEasting,
        this.falseNorthing);
  }

  private native void updateC(short spheroidCode,
      double radiusA,
      double radiusB,
      double stdParallel1,
      double stdParallel2,
      double centralMeridian,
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
    // library. It also runs after the ClassNotFoundException branch above.
    update(); // reset the projection
  }

  /* (non-Javadoc)
   * @see anl.spatial.projections.GCTPProjection#asPropertiesString()
   */
  public String asPropertiesString()
  {
    // The type tag comes first, then the superclass part, then the six parameters in the order the
    // String[] constructor reads them.
    return "LambertCC," + super.asPropertiesString() + "," + stdParallel_1 + "," + stdParallel_2 + "," +
        centralMeridian + "," + originLat + "," + falseEasting + "," + falseNorthing;
  }
}
