package anl.spatial.coordsys;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.spatial.projections.GeographicProjection;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 *  <p>An instance of a GPS/geocentric coordinate system.  This means the system implements WGS84 as the geographic datum
 *  and works with locations of type GeoLocation.</p>
 *
 *  <table width="100%" cellpadding="0" cellspacing="1" border="0"> <tr><td
 *  class="TableHeadingColor" colspan="5"> <strong>GeocentricCoordSys -
 *  </strong>An instance of a coordinate system that implements WGS84 (a.k.a GPS), and returns locations that
 *  implement GeoLocation (combination of geographic and ellipsoidal height, not a geocentric (X,Y,Z)
 *  coordinate system).</font></td> </tr> </table>
 *
 * @see anl.spatial.location.GeoLocation
 */
public final class GeocentricCoordSys extends CoordinateSystem {
  private static final long serialVersionUID = 1L;

  /**
   *  Default Constructor that creates a new GeocentricCoordSys
   */
  public GeocentricCoordSys() {
    super();
  }

  /**
   *  Constructor that creates a new GeocentricCoordSys.
   *
   * @param args This coordinate system has no required parameters.
   * @exception IllegalArgumentException Thrown if args is not empty.
   */
  public GeocentricCoordSys(String[] args) {
    // newCoordinateSystem passes every token after "Geocentric", so "Geocentric" alone is the only
    // accepted specification.
    if (args.length > 0)
      throw new IllegalArgumentException("No arguments are required to create a GeocentricCoordinateSystem");
  }

  /**
   *  All GeocentricCoordSys instances are equal to each other.
   *
   * @param  that  The object to compare with.
   * @return       Whether that is a GeocentricCoordSys.
   */
  public boolean equals(Object that) {
    // Requires an exact class match. With no state, any two instances are equal.
    if (that == null || that.getClass() != getClass())
      return false;
    return true;
  }

  /**
   *  Generates the hash code for this coordinate system
   *
   * @return    The hash code for this coordinate system
   */
  public int hashCode() {
    // A constant hash stays consistent with equals, since every instance equals every other.
    return 8279;
  }

  /**
   *  Whether this object represents a cartesian coordinate system.
   *
   * @return    Returns false always for this coordinate system.
   */
  public boolean isCartesian() {
    return false;
  }

  /**
   *  Whether this object represents a geocentric coordinate system.
   *
   * @return    Returns true always for this coordinate system.
   */
  public boolean isGeocentric() {
    return true;
  }

  /**
   *  Returns true if this coordinate system is GeoCentric.
   */
  public boolean isGeoCentric() {
    // Delegates so the two spellings can never disagree.
    return isGeocentric();
  }

  /**
   *  Whether this object represents a projected coordinate system.
   *
   * @return    Returns false always for this coordinate system.
   */
  public boolean isProjected() {
    return false;
  }

  /**
   *  Prints some information about the instance of this coordinate system use for testing.
   *
   * @param  str  The stream to print the information on.
   */
  public void printParameters(final PrintStream str) {
    str.println("GeocentricCoordSys");
  }

  /**
   *  Transforms inLocations into coordinates that are specified by coordSys.
   *
   * @see anl.spatial.coordsys.CoordinateSystem#transform(Location[], Location[], CoordinateSystem)
   */
  public Location[] transform(Location[] inLocations, Location[] outLocations, CoordinateSystem coordSys) {
    // The conversion is done by coordSys's transformToGeocentric, with this system passed as the
    // destination. The cast requires the array object itself to be a GeoLocation[]; a Location[]
    // holding GeoLocations throws ClassCastException.
    return coordSys.transformToGeocentric(inLocations, (GeoLocation[]) outLocations, this);
  }

  /**
   * Transforms the input locations into another coordinate system, using a newly created array of
   * GeoLocations to receive the results.
   */
  public Location[] transform(Location[] locations, CoordinateSystem coordSys) {
    // The fresh array is all null, so every output location is allocated by the conversion rather
    // than reused.
    return transform(locations, new GeoLocation[locations.length], coordSys);
  }

  /**
   * @see CoordinateSystem#transform(anl.spatial.location.Location, anl.spatial.location.Location, anl.spatial.coordsys.CoordinateSystem)
   */
  public Location transform(Location inLocation, Location outLocation, CoordinateSystem coordSys) {
    // A null outLocation passes the cast, which the single-location transform(Location,
    // CoordinateSystem) relies on.
    return coordSys.transformToGeocentric(inLocation, (GeoLocation) outLocation, this);
  }

  /**
   * Transform a List of locations into a new corresponding list that is instantiated by this method.  This
   * method does not attempt to optimize the list like some of the other transform methods, but is provided to
   * eliminate the "cast-hassle" that is often associated with using an array of locations and instead provide
   * a more flexible container type.  The list itself is never modified.
   *
   * @param locations A list of locations to transform.
   * @param coordSys  Specifies the coordinate system into which to transform the lists locations.
   * @return A new list of locations specified by coordSys that correspond to the locations in the list passed
   *         through the method parameters locations.
   */
  public List transform(List locations, CoordinateSystem coordSys) {
    //copy into a Location[] so the array form of transform can be used
    Object[] objs = locations.toArray();
    Location[] inLocs = new Location[objs.length];
    // arraycopy checks each element at run time, so a list element that is not a Location throws
    // ArrayStoreException.
    System.arraycopy(objs, 0, inLocs, 0, objs.length);
    Location[] outLocs = this.transform(inLocs, new GeoLocation[objs.length], coordSys);
    // Arrays.asList wraps the array without copying. The returned list is fixed-size, so add and
    // remove throw UnsupportedOperationException.
    return Arrays.asList(outLocs);
  }

  /**
   * Transform a List of locations using a client passed List of corresponding locations.  This method does not
   * attempt to optimize the list like some of the other transform methods, but is provided to eliminate the
   * "cast-hassle" that is often associated with using an array of locations and instead provide a more
   * flexible container type.
   *
   * @param inLocations A list of locations to transform.
   * @param outLocations A list of locations used as the output locations.  This list should be the same
   *                     length as inLocations.  The list itself is not modified; a new list is returned.
   * @param coordSys  Specifies the coordinate system into which to transform the lists locations.
   * @return A list of locations that correspond to the locations in inLocations.
   */
  public List transform(List inLocations, List outLocations, CoordinateSystem coordSys) {
    // toArray into a GeoLocation[] throws ArrayStoreException for any output element that is not a
    // GeoLocation. The list objects are untouched, but their elements serve as output slots and
    // may be changed in place, as transformToGeocentric below does with setFrom.
    Location[] result = coordSys.transformToGeocentric(
        (Location[])inLocations.toArray(new Location[inLocations.size()]),
        (GeoLocation[])outLocations.toArray(new GeoLocation[outLocations.size()]), this);
    return Arrays.asList(result);
  }

  /**
   *  Not supported; always throws InvalidCoordinateSystemConversionException.
   *
   * @param  inLocations   See description in other transform.
   * @param  outLocations  See description in other transform.
   * @param  coordSys      See description in other transform.
   * @return               Never returns normally.
   */
  protected final CartLocation[] transformToCartesian(Location[] inLocations, CartLocation[] outLocations,
      CartesianCoordSys coordSys) {
    // From geocentric locations only projected Cartesian targets are supported. Plain and
    // transformed-only Cartesian targets are rejected here and in the matching overloads below.
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   *  Not supported; always throws InvalidCoordinateSystemConversionException.
   */
  protected final CartLocation transformToCartesian(Location inLocation, CartLocation outLocation,
      CartesianCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   *  Projects geocentric locations into coordSys using its projection.
   *
   * @param  inLocations   See description in other transform.
   * @param  outLocations  See description in other transform.
   * @param  coordSys      See description in other transform.
   * @return               See description in other transform.
   */
  protected final CartLocation[] transformToCartesianProjected(Location[] inLocations, CartLocation[] outLocations,
      CartesianProjectedCoordSys coordSys) {
    // Sizes are checked before the loop, so a mismatch fails before any output slot is written.
    if (inLocations.length != outLocations.length)
      throw new IllegalArgumentException("inLocations and outLocations are not the same size");
    GeographicProjection inverseProj = coordSys.getProjection();
    // Each input must be a GeoLocation. The projection's return value is stored back, so each slot
    // ends up holding whatever project returns.
    for (int i = 0; i < inLocations.length; i++)
      outLocations[i] = inverseProj.project((GeoLocation) inLocations[i], outLocations[i]);
    return outLocations;
  }

  /**
   * Gets a projected location from a geocentric(WGS84) location.
   *
   * @see #transformToCartesian(anl.spatial.location.Location, anl.spatial.location.CartLocation,  anl.spatial.coordsys.CartesianCoordSys)
   */
  protected final CartLocation transformToCartesianProjected(Location inLocation, CartLocation outLocation,
      CartesianProjectedCoordSys coordSys) {
    return coordSys.getProjection().project((GeoLocation) inLocation, outLocation);
  }

  /**
   *  Projects geocentric locations with coordSys's projection and then applies its transform.
   *
   * @param  inLocations   See description in other transform.
   * @param  outLocations  See description in other transform.
   * @param  coordSys      See description in other transform.
   * @return               See description in other transform.
   */
  protected final CartLocation[] transformToCartesianProjectedTransformed(Location[] inLocations,
      CartLocation[] outLocations, CartesianProjectedTransformedCoordSys coordSys) {
    if (inLocations.length != outLocations.length)
      throw new IllegalArgumentException("inLocations and outLocations are not the same size");
    GeographicProjection inverseProj = coordSys.getProjection();
    CoordSysTransform transform = coordSys.getTransform();
    // Order matters: each location is projected first, then passed through coordSys's transform.
    // Only the transform writes into the output slot; the projected intermediate comes from the
    // one-argument project. The transform's result must be a CartLocation.
    for (int i = 0; i < inLocations.length; i++)
      outLocations[i] = (CartLocation) transform.transform(inverseProj.project((GeoLocation) inLocations[i]),
          outLocations[i]);
    return outLocations;
  }

  /**
   * Gets a projected and transformed location from a geocentric(WGS84) location.
   *
   * @see #transformToCartesian(anl.spatial.location.Location, anl.spatial.location.CartLocation,  anl.spatial.coordsys.CartesianCoordSys)
   */
  protected final CartLocation transformToCartesianProjectedTransformed(Location inLocation, CartLocation outLocation,
      CartesianProjectedTransformedCoordSys coordSys) {
    // Uses the same projection-then-transform order as the array version, and outLocation receives
    // only the transform's result.
    return (CartLocation) coordSys.getTransform().transform(
        coordSys.getProjection().project((GeoLocation) inLocation), outLocation);
  }

  /**
   *  Not supported; always throws InvalidCoordinateSystemConversionException.
   *
   * @param  inLocations   See description in other transform.
   * @param  outLocations  See description in other transform.
   * @param  coordSys      See description in other transform.
   * @return               Never returns normally.
   */
  protected final CartLocation[] transformToCartesianTransformed(Location[] inLocations, CartLocation[] outLocations,
      CartesianTransformedCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   *  Not supported; always throws InvalidCoordinateSystemConversionException.
   */
  protected final CartLocation transformToCartesianTransformed(Location inLocation, CartLocation outLocation,
      CartesianTransformedCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }


  /**
   *  Copies geocentric locations into outLocations, creating copies where an entry is null.
   *
   * @param  inLocations   See description in other transform.
   * @param  outLocations  See description in other transform.
   * @param  coordSys      See description in other transform.
   * @return               See description in other transform.
   */
  protected final GeoLocation[] transformToGeocentric(Location[] inLocations, GeoLocation[] outLocations,
      GeocentricCoordSys coordSys) {
    // The length is checked before any slot changes.
    if (inLocations.length != outLocations.length)
      throw new IllegalArgumentException("inLocations and outLocations are not the same size");
    for (int i = 0; i < inLocations.length; i++) {
      // Null slots get a fresh copy, while non-null slots are reused through setFrom, so callers
      // can pass a pool of locations. Each copy must be a GeoLocation or the cast fails.
      if (outLocations[i] == null) {
        outLocations[i] = (GeoLocation) inLocations[i].copy();
      }
      else {
        outLocations[i].setFrom(inLocations[i]);
      }
    }
    return outLocations;
  }

  /**
   * Gets a geocentric(WGS84) location from a geocentric input location.  If outLocation is null a copy of
   * inLocation is returned, otherwise outLocation is set from inLocation.
   *
   * @see #transformToGeocentric(anl.spatial.location.Location[], anl.spatial.location.GeoLocation[],  anl.spatial.coordsys.GeocentricCoordSys)
   */
  protected final GeoLocation transformToGeocentric(Location inLocation, GeoLocation outLocation,
      GeocentricCoordSys coordSys) {
    GeoLocation outLoc = outLocation;
    // Follows the same null-or-reuse rule as the array version.
    if (outLocation == null)
      outLoc = (GeoLocation) inLocation.copy();
    else
      outLoc.setFrom(inLocation);
    return outLoc;
  }

  /**
   *  Returns this instance; the coordinate system has no state to copy.
   */
  public CoordinateSystem deepCopy() {
    // Returning the shared instance suffices because the class is final and has no fields, so
    // nothing can change through a copy.
    return this;
  }

  /**
   *  Generates a String suitable for use in a properties configuration file that can then be turned into
   *  this coordinate system (see CoordinateSystem.newCoordinateSystem).
   *
   * @return    Returns the string "Geocentric".
   */
  public String asPropertiesString() {
    // Round-trips: newCoordinateSystem("Geocentric") builds an equal instance, since the type
    // matches case-insensitively and no parameters follow.
    return "Geocentric";
  }

}
