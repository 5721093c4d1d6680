package anl.spatial.coordsys;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.spatial.projections.GeographicProjection;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  <p>Abstract parent class for all coordinate systems.  Provides the static routine,
 *  <code>newCoordinateSystem</code>, for generating an instance of a coordinate system from a String
 *  representation, and provides methods that are globally available to
 *  <a href="../location/package.html">Location</a> (such as transform) as well as to all
 *  coordinate systems (such as getProjection).  Also provides utility methods such as getName.</p>
 *
 *  <table width="100%" cellpadding="0" cellspacing="1" border="0"> <tr><td
 *  class="TableHeadingColor" colspan="5"> <strong>CoordinateSystem -
 *  </strong>The driving/generic coordinate system for an entire simulation.  This coordinate system is used to
 *  describe all positions.  Coordinate systems that differ from the global coordinate system are
 *  transformed when their locations are set to the locations of the global coordinate system.  This transform
 *  is performed in reverse when the location from the global coordinate system is read for that coordinate
 *  system.</font></td> </tr> </table>
 *
 *
 * @see GeocentricCoordSys
 * @see anl.spatial.location.Location
 * @see anl.spatial.location.GeoLocation
 */
public abstract class CoordinateSystem implements Serializable {

  /**
   * The UID is fixed, so serialized coordinate systems keep reading back across class changes only
   * while their fields stay compatible. Subclasses declare their own.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Checks to see if coordSysParams contains a String equalsIgnoreCase to str.  Strings are converted
   * to UpperCase prior to a comparison.
   *
   * @param  coordSysParams  Array of Strings to search through to determine if str is present.
   * @param  str             The string to search coordSysParams for.
   * @return  Whether coordSysParams contains a string equal to str.
   */
  private static boolean coordSysParamsContains(String[] coordSysParams, String str) {
    // Both sides are upper-cased, so "projection", "PROJECTION" and "Projection" all match. Only a
    // whole token matches, so "Projections" does not count as "Projection". An empty array returns
    // false.
    String ustr = str.toUpperCase();
    for (int i = 0; i < coordSysParams.length; i++) {
      if (coordSysParams[i].toUpperCase().equals(ustr)) {
        return true;
      }
    }
    return false;
  }

  /**
   *  Determines if the input object is a equivalent coordinate system.  Classes that implement this
   *  method should be aware of the contract for Object.equals, which is
   *  as follows: "The equals() method implements an equivalence relation on non-null object references:
   *  <ul>
   *  <li>It is reflexive: for any non-null reference value x, x.equals(x) should return true.</li>
   *  <li>It is symmetric: for any non-null reference values x and y, x.equals(y) should return true if and
   *  only if y.equals(x) returns true.</li>
   *  <li>It is transitive: for any non-null reference values x, y, z, if x.equals(y) returns true and
   *  y.equals(z) returns true, then x.equals(z) should return true.</li>
   *  <li>It is consistent: for any non-null reference values x and y, multiple calls to x.equals(y)
   *  consistently return true or consistently return false, provided no information used in equals comparisons
   *  on the objects is modified.</li>
   *  <li>For any non-null reference value x, x.equals(null) should return false.</li>
   *  </ul>
   *  The default equals method implements the most discriminating possible equivalence relation on objects;
   *  that is, for any non-null reference values x and y, this method returns true if and only if x and y refer
   *  to the same object (x==y)."
   *
   * @param  obj  The object to test to determine if it is equivalent to "this" object.
   * @return      Whether obj is equivalent to "this" object.
   */
  public abstract boolean equals(Object obj);

  /**
   *  Generates a name describing the coordinate system.
   *
   * @return    The name of the coordinate system
   */
  public String getName() {
    // Strips the package from the runtime class name, so each subclass reports its own simple
    // name. For example, "anl.spatial.coordsys.GeocentricCoordSys" gives "GeocentricCoordSys". For
    // a class with no package, lastIndexOf gives -1 and the whole name is kept.
    String className = getClass().getName();
    return className.substring(className.lastIndexOf('.') + 1, className.length());
  }

  /**
   * Unifies the use of the getProjection method across CoordinateSystems.  Returns
   * <em>null</em> for those coordinate systems that do not use a GeographicProjection.
   */
  public GeographicProjection getProjection() {
    // Default for systems without a projection, so callers must handle null before projecting.
    // Systems with a projection override this.
    return null;
  }

  /**
   * Coordinate systems call this method to throw the generic
   * <a href="../coordsys/InvalidCoordinateSystemConversionException.html">InvalidCoordinateSystemConversionException</a>
   * exception when a conversion not supported is requested.
   */
  public void invalidConversion(CoordinateSystem from, CoordinateSystem to) {
    // Always throws. The exception is unchecked, so any transform method can call this without
    // declaring it. The message uses each system's toString.
    throw new InvalidCoordinateSystemConversionException("Cannot convert from " + from + " to " + to + ".");
  }

  /**
   * Whether this coordinate system is cartesian.
   */
  public abstract boolean isCartesian();

  /**
   * Whether this coordinate system is geocentric.
   */
  public abstract boolean isGeocentric();


  /**
   * Returns true if this coordinate system is GeoCentric.
   */
  public abstract boolean isGeoCentric();


  /**
   * Whether this coordinate system is projected.
   */
  public abstract boolean isProjected();

  /**
   *  Generates the coordinate system specified by coordSysStr.  The first space separated token selects the
   *  type of coordinate system (Geocentric or Cartesian); the remaining tokens are passed to its constructor.
   *
   * @param  coordSysStr  The String that specifies the coordinate system parameters.
   * @return              The coordinate system specified by coordSysStr.
   */
  public static CoordinateSystem newCoordinateSystem(String coordSysStr) {
    // Only the space character separates tokens, so tabs stay inside tokens, and runs of spaces
    // yield no empty tokens. An empty or all-space string makes nextToken throw
    // NoSuchElementException before any type check.
    StringTokenizer st = new StringTokenizer(coordSysStr, " ");
    String coordSysType = st.nextToken();
    // countTokens is taken after the type token was consumed, so the array holds exactly the
    // remaining parameters. "Geocentric" alone gives an empty array.
    String[] coordSysParams = new String[st.countTokens()];
    // The loop ends on hasMoreTokens, which agrees with the count taken above, so i never runs
    // past the array.
    for (int i = 0; st.hasMoreTokens(); i++)
      coordSysParams[i] = st.nextToken();

    // Type matching ignores case, so "geocentric" and "GEOCENTRIC" both work and
    // asPropertiesString output can be read back.
    if (coordSysType.toUpperCase().equals("GEOCENTRIC")) {
      return new GeocentricCoordSys(coordSysParams);
    }
    else if (coordSysType.toUpperCase().equals("CARTESIAN")) {
      // The Cartesian subtype is chosen by two marker tokens found anywhere in the parameters, not
      // by position. The full parameter array, markers included, goes to the chosen constructor.
      // For example, "Cartesian Projection ... Transform ..." selects
      // CartesianProjectedTransformedCoordSys.
      boolean projected = coordSysParamsContains(coordSysParams, "Projection");
      boolean transformed = coordSysParamsContains(coordSysParams, "Transform");
      // The two flags select one of exactly four Cartesian classes; each combination maps to its
      // own constructor.
      if (projected) {
        if (transformed)
          return new CartesianProjectedTransformedCoordSys(coordSysParams);
        else
          return new CartesianProjectedCoordSys(coordSysParams);
      }
      else {
        if (transformed)
          return new CartesianTransformedCoordSys(coordSysParams);
        else
          return new CartesianCoordSys(coordSysParams);
      }
    }
    else {
      // Any other first token is rejected rather than defaulted, so a misspelled type fails at
      // creation.
      throw new IllegalArgumentException("CoordinateSystem MUST be one of Geocentric or Cartesian: " + coordSysType);
    }
  }

  /**
   *  Utility method that prints a textual representation of coordinate system parameters.
   *
   * @param  str  Where to print the parameters.
   */
  public abstract void printParameters(final PrintStream str);

  /**
   *  Transforms the locations in inLocations to their representation in coordSys.  The parameter outLocations
   *  is returned as the transformed locations, and also so a pool of reusable locations may be used.  The
   *  contents of outLocations are unspecified and may contain partially transformed locations if an error
   *  occurs during the transform.  See
   *  <a href="../location/GeoLocation.html">GeoLocation</a>, <a
   *  href="../coordsys/GeocentricCoordSys.html">GeocentricCoordSys</a>,
   *  <a href="../coordsys/CartesianCoordinateSystem.html">CartesianCoordinateSystem</a>, and <a
   *  href="../coordsys/CoordSysTransform.html">CoordSysTransform</a> for more information.
   *
   * @param  inLocations   The locations to transform.
   * @param  outLocations  The transformed locations returned by the method.
   * @param  coordSys      The coordinate system into which to transform inLocations.
   * @return               The transformed locations (same result value as outLocations).
   */
  public abstract Location[] transform(Location[] inLocations, Location[] outLocations, CoordinateSystem coordSys);

  /**
   *  Transforms a copy of the locations in locations to their representation in coordSys.  The method
   *  behaves like the other array transform method except the receiving and returned locations array is not
   *  specified.  An array of locations will be instantiated for you to use.
   *
   * @param  locations  The locations to transform
   * @param  coordSys   The coordinate system into which to transform locations.
   * @return            The transformed locations (new copies of locations).
   */
  public abstract Location[] transform(Location[] locations, CoordinateSystem coordSys);

  /**
   * Transforms the location inLocation to its representation in coordSys.  Use this method if you have no
   * reusable Location to transform inLocation into, otherwise use the other transform(2 Locations plus
   * CoordinateSystem, where the first two locations are input/output locations).
   *
   * @param  inLocation  The location to transform.
   * @param  coordSys    The coordinate system into which to transform inLocation.
   * @return             The transformed location.
   */
  public Location transform(Location inLocation, CoordinateSystem coordSys) {
    // Passes null as the output location, so every single-location transform must accept a null
    // outLocation and allocate the result itself.
    return transform(inLocation, null, coordSys);
  }

  /**
   *  Transforms the location inLocation to its representation in coordSys.  The parameter outLocation is
   *  returned as the transformed location, and also so a pool of reusable locations may be used.  The
   *  contents of outLocation are unspecified and may contain a partially transformed location if an error
   *  occurs during the transform.  See
   *  <a href="../location/GeoLocation.html">GeoLocation</a>,
   *  <a href="../coordsys/GeocentricCoordSys.html">GeocentricCoordSys</a>,
   *  <a href="../coordsys/CartesianCoordinateSystem.html">CartesianCoordinateSystem</a>, and
   *  <a href="../coordsys/CoordSysTransform.html">CoordSysTransform</a> for more information.
   *
   * @param  inLocation   The location to transform.
   * @param  outLocation  The transformed location returned by the method, or null.
   * @param  coordSys     The coordinate system into which to transform inLocation.
   * @return              The transformed location.
   */
  public abstract Location transform(Location inLocation, Location outLocation, CoordinateSystem coordSys);


  /**
   * Transform a List of locations into a new (instantiated inside the method) List of corresponding
   * locations.  This method does not attempt to optimize the list like some of the other transform methods,
   * but is provided to eliminate the "cast-hassle" that is often associated with using an array of locations
   * and instead provide a more flexible container type.
   *
   * @param locations A list of locations to transform.
   * @param coordSys  Specifies the coordinate system into which to transform the lists locations.
   * @return A new list of locations specified by coordSys that correspond to the locations in the list passed
   *         through the method parameters locations.
   */
  public abstract List transform(List locations, CoordinateSystem coordSys);

  /**
   * Transform a List of locations using a client passed List of corresponding locations.  This method does not
   * attempt to optimize the list like some of the other transform methods, but is provided to eliminate the
   * "cast-hassle" that is often associated with using an array of locations and instead provide a more
   * flexible container type.
   *
   * @param inLocations A list of locations to transform.
   * @param outLocations A list of locations to fill in by the transformation process.  This list should be
   *                     the same length as inLocations.
   * @param coordSys  Specifies the coordinate system into which to transform the lists locations.
   * @return A list of locations that correspond to the locations in inLocations.
   */
  public abstract List transform(List inLocations, List outLocations, CoordinateSystem coordSys);

  /**
   * This method is the double-dispatch method that is called from the CartesianCoordSys implementation of the
   * transform method.  Each coordinate system defines a matching transformTo method for each coordinate
   * system class, and uses the specific type of the coordSys argument when performing the transform because
   * that information is part of the double-dispatch process.  These methods should not be called directly.
   *
   * @param  inLocations   See description in other transform.
   * @param  outLocations  See description in other transform.
   * @param  coordSys      See description in other transform.
   * @return               See description in other transform.
   */
  protected abstract CartLocation[] transformToCartesian(Location[] inLocations, CartLocation[] outLocations,
      CartesianCoordSys coordSys);

  /**
   *  Single-location form of the transformToCartesian double dispatch.
   **/
  protected abstract CartLocation transformToCartesian(Location inLocation, CartLocation outLocation,
      CartesianCoordSys coordSys);

  /**
   * Performs the double dispatch of transform implemented from the transform method taking
   * CartesianProjectedCoordSys.  For more details see description in transformToCartesian.
   */
  protected abstract CartLocation[] transformToCartesianProjected(Location[] inLocations, CartLocation[] outLocations,
      CartesianProjectedCoordSys coordSys);

  /**
   * Gets a projected location from this coordinate system's location.
   *
   * @see #transformToCartesian(anl.spatial.location.Location, anl.spatial.location.CartLocation,  anl.spatial.coordsys.CartesianCoordSys)
   */
  protected abstract CartLocation transformToCartesianProjected(Location inLocation, CartLocation outLocation,
      CartesianProjectedCoordSys coordSys);

  /**
   * Performs the double dispatch of transform implemented from the transform method taking
   * CartesianProjectedTransformedCoordSys.  For more details see description in transformToCartesian.
   */
  protected abstract CartLocation[] transformToCartesianProjectedTransformed(Location[] inLocations,
      CartLocation[] outLocations, CartesianProjectedTransformedCoordSys coordSys);

  /**
   * Gets a projected and transformed location from this coordinate system's location.
   *
   * @see #transformToCartesian(anl.spatial.location.Location, anl.spatial.location.CartLocation,  anl.spatial.coordsys.CartesianCoordSys)
   */
  protected abstract CartLocation transformToCartesianProjectedTransformed(Location inLocation,
      CartLocation outLocation, CartesianProjectedTransformedCoordSys coordSys);

  /**
   * Performs the double dispatch of transform implemented from the transform method taking
   * CartesianTransformedCoordSys.  For more details see description in transformToCartesian.
   */
  protected abstract CartLocation[] transformToCartesianTransformed(Location[] inLocations, CartLocation[] outLocations,
      CartesianTransformedCoordSys coordSys);

  /**
   * Gets a transformed CartesianTransformedCoordSys location from this coordinate system's location.
   *
   * @see #transformToCartesian(anl.spatial.location.Location, anl.spatial.location.CartLocation,  anl.spatial.coordsys.CartesianCoordSys)
   */
  protected abstract CartLocation transformToCartesianTransformed(Location inLocation, CartLocation outLocation,
      CartesianTransformedCoordSys coordSys);


  /**
   *  This method is the double-dispatch method that is called from the GeocentricCoordSys implementation of
   *  the transform method.
   *
   * @param  inLocations   See description in other transform.
   * @param  outLocations  See description in other transform.
   * @param  coordSys      See description in other transform.
   * @return               See description in other transform.
   */
  protected abstract GeoLocation[] transformToGeocentric(Location[] inLocations, GeoLocation[] outLocations,
      GeocentricCoordSys coordSys);

  /**
   * Gets a geocentric(WGS84) location from some type of input location.
   *
   * @see #transformToGeocentric(anl.spatial.location.Location[], anl.spatial.location.GeoLocation[],  anl.spatial.coordsys.GeocentricCoordSys)
   */
  protected abstract GeoLocation transformToGeocentric(Location inLocation, GeoLocation outLocation,
      GeocentricCoordSys coordSys);

  /**
   *  Makes a deep copy of the coordinate system.
   *
   * @return    Returns a deep copy.
   */
  public abstract CoordinateSystem deepCopy();


  /**
   * Returns this coordinate systems specification in a format that can be specified in a properties style
   * configuration file, the same representation that is used by CoordinateSystem.newCoordinateSystem(...)
   * to create new coordinate system instances.
   */
  public abstract String asPropertiesString();
}
