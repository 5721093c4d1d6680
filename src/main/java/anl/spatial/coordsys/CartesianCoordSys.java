package anl.spatial.coordsys;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no state, so every instance is equal to every other.
 */
public final class CartesianCoordSys extends CoordinateSystem {

  private static final long serialVersionUID = 1L;

  /**
   * No-argument constructor.
   *
   */
  public CartesianCoordSys() {
  }

  /**
   * Constructor for CartesianCoordinateSystem - must be constructed with
   * an empty array of arguments
   * 
   * @param args - an empty array of Strings
   */
  public CartesianCoordSys(String[] args) {
  	// Only an empty argument array is accepted.
  	if (args.length > 0)
  		throw new IllegalArgumentException("No arguments are required to create a CartesianCoordinateSystem");
  }

  /**
   * Equality is by class alone, matching the constant hashCode.
   */
  public boolean equals(Object that) {
    if (that.getClass() != getClass()) {
      return false;
    }

    return true;
  }

  public int hashCode() {
  	return 8735;
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#isCartesian()
   */
  public boolean isCartesian() {
    return true;
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#isGeocentric()
   */
  public boolean isGeocentric() {
    // Both spellings report the same answer, false.
    return isGeoCentric();
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#isGeocentric()
   */
  public boolean isGeoCentric() {
    return false;
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#isProjected()
   */
  public boolean isProjected() {
    return false;
  }


  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#printParameters()
   */
  public void printParameters(PrintStream stream) {
    stream.println("CartesianCoordSys");
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#transform(anl.spatial.location.Location[], anl.spatial.location.Location[], anl.spatial.coordsys.CoordinateSystem)
   */
  public Location[] transform(Location[] inLocations, Location[] outLocations, CoordinateSystem coordSys) {
    // Double dispatch: the source system coordSys picks the conversion into this system. The out
    // array's runtime type must be CartLocation[] for the cast to hold.
    return coordSys.transformToCartesian(inLocations, (CartLocation[])outLocations, this);
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#transform(anl.spatial.location.Location[], anl.spatial.coordsys.CoordinateSystem)
   */
  public Location[] transform(Location[] locations, CoordinateSystem coordSys) {
    // A fresh array of nulls, so each result is a new location, not the caller's.
    return transform(locations, new CartLocation[locations.length], coordSys);
  }

  /**
   * Transforms the specified Location to a different coordinate system. Returns
   * outLocation as a convenience. If outLoc is null a new Location is
   * instantiated and returned.
   *
   * @param the source Location to transform.
   * @param the destination location.
   * @return the destination location.
   */
  public Location transform(Location inLocation, Location outLocation,
                            CoordinateSystem coordSys) {
    return coordSys.transformToCartesian(inLocation, (CartLocation)outLocation,
                                         this);
  }

  /**
   * Transforms a list of inLocations to locations in this coordinate system.
   * Note that for some coordinate systems (such as CartesianCoordinateSystem)
   * this method may only return a list that is shallow-copied from inLocations.
   * For these types, modification (i.e., Location.setFrom() calls) of the returned
   * locations may actually effect the original locations in inLocations.  To prevent
   * such problems, the transform(List inLocations, List outLocations) should be
   * used.
   *
   * @param inLocations the list of locations to transform to this coordinate
   *                    system.
   * @return a list containing the transformed locations.
   */
  public List transform(List locations, CoordinateSystem coordSys) {
    // toArray gives Object[], which cannot be cast to Location[], so the elements are copied. The
    // returned list is fixed-size and backed by outLocs.
    Object[] objs = locations.toArray();
    Location[] inLocs = new Location[objs.length];
    System.arraycopy(objs, 0, inLocs, 0, objs.length);
    Location[] outLocs = transform(inLocs, new CartLocation[objs.length], coordSys);
    return Arrays.asList(outLocs);
  }

  /**
   * Transforms a list of inLocations to locations in this coordinate system
   * and deposits those results in the outLocations list. This is a version of
   * the transform method that is more deep-copy ed than the other transformToRef
   * to version. This ensures that the returned locations do not actually
   * contain the original locations in different coordinates.
   *
   * The inLocations and outLocations must be equal size.
   *
   * @param inLocations - the list of locations to transformToRef
   * @param outLocations - the list to deposit the transformed locations. Must
   * be equal inLocations.ize
   * @return outLocations.
   */
  public List transform(List inLocations, List outLocations,
                        CoordinateSystem coordSys) {
    Location[] result = coordSys.transformToCartesian( (Location[]) inLocations.
        toArray(new Location[inLocations.size()]), (CartLocation[])outLocations.toArray(new CartLocation[outLocations.size()]), this);
    return Arrays.asList(result);
  }

  /************* "TO" methods - used to transformToRef other CS's to this CS. ***************/

  /**
   * Transforms each Location in the inLocations array into a new Location
   * expressed in this coordinate system. The input locations are put into
   * corresponding slot in the ouputLocations array. If the outLocations are
   * null new Locations are constructed.
   *
   * @param the source Locations to transform.
   * @param the outLocations array that the transform locations are put
   * into. This may be a null array, in which case new locations are
   * constructed and returned, or an array of locations in which case the
   * transformToRef locations are put into the corresponding slot in the array.
   * @return the destination locations.
   */
  protected final CartLocation[] transformToCartesian(Location[] inLocations,
      CartLocation[] outLocations, CartesianCoordSys coordSys) {
    // Lengths are checked before any slot is written, so a mismatch leaves outLocations untouched.
    if (inLocations.length != outLocations.length)
      throw new IllegalArgumentException(
          "inLocations and outLocations are not the same size");

    for (int i = 0; i < inLocations.length; i++) {
      // Cartesian to Cartesian needs no arithmetic. A null slot gets a copy of the input;
      // otherwise the existing location is overwritten in place.
      if (outLocations[i] == null)
        outLocations[i] = (CartLocation) inLocations[i].copy();
      else
        outLocations[i].setFrom( (CartLocation) inLocations[i]);
    }

    return outLocations;
  }

  /**
   * Transforms the specified Location from a Cartesian coordinate system to
   * a Cartesian Coordinate System. Returns outLoc as a convenience. If outLoc is null
   * a new Cartesian Location is instantiated and
   * returned.
   *
   * @param inLocation the source Location to transform.
   * @param outLocation the destination CartLocation.
   * @return the destination CartLocation.
   */
  protected final CartLocation transformToCartesian(Location inLocation,
      CartLocation outLocation, CartesianCoordSys coordSys) {
  	CartLocation outLoc = outLocation;

    // A null outLocation gets a copy, so the input is never handed back.
    if (outLocation == null)
      outLoc = (CartLocation) inLocation.copy();
    else
      outLoc.setFrom(inLocation);

    return outLoc;
  }

  /**
   * Not supported; always throws InvalidCoordinateSystemConversionException.
   */
  protected final CartLocation[] transformToCartesianProjected(Location[] inLocations,
                                               CartLocation[] outLocations,
                                               CartesianProjectedCoordSys coordSys) {
     // Conversion from plain Cartesian to a projected system is rejected in both the array and
     // single forms.
     throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   * Not supported; always throws InvalidCoordinateSystemConversionException.
   */
   protected final CartLocation transformToCartesianProjected(
      Location inLocation, CartLocation outLocation,
      CartesianProjectedCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   * Not supported; always throws InvalidCoordinateSystemConversionException.
   */
  protected final CartLocation[] transformToCartesianProjectedTransformed(Location[] inLocations,
      CartLocation[] outLocations, CartesianProjectedTransformedCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   * Not supported; always throws InvalidCoordinateSystemConversionException.
   */
  protected final CartLocation transformToCartesianProjectedTransformed(Location inLocation,
      CartLocation outLocation, CartesianProjectedTransformedCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   * Transforms each Location in the inLocations array into a new Location
   * expressed in this coordinate system. The input locations are put into
   * corresponding slot in the ouputLocations array. If the outLocations are
   * null new Locations are constructed.
   *
   * @param the source Locations to transform.
   * @param the outLocations array that the transform locations are put
   * into. This may be a null array, in which case new locations are
   * constructed and returned, or an array of locations in which case the
   * transformToRef locations are put into the corresponding slot in the array.
   * @return the destination locations.
   *
   */
  protected final CartLocation[] transformToCartesianTransformed(Location[] inLocations,
      CartLocation[] outLocations, CartesianTransformedCoordSys coordSys) {
  	if (inLocations.length != outLocations.length)
  		throw new IllegalArgumentException("inLocations and outLocations are not the same size");
  	
  	// The transform is fetched once for the whole array. Each slot receives whatever the transform
  	// returns, which may replace the object passed in.
  	Transform3D transform = coordSys.getTransform();
  	for (int i = 0; i < inLocations.length; i++) {
  		outLocations[i] = (CartLocation) transform.transform((CartLocation)inLocations[i], outLocations[i]);
  	}

    return outLocations;
  }

  /**
   * Transforms the specified Location from a Cartesian coordinate system to
   * a Cartesian transformed Coordinate System. Returns outLoc as a convenience.
   *
   * @param inLocation the source CartLocation to transform.
   * @param outLocation the destination CartLocation.
   * @return the destination CartLocation.
   */
  protected final CartLocation transformToCartesianTransformed(Location inLocation,
      CartLocation outLocation, CartesianTransformedCoordSys coordSys) {
  	// The input must be a CartLocation, or the cast throws.
  	return (CartLocation) coordSys.getTransform().transform((CartLocation)inLocation, outLocation);
  }

  /**
   * Not supported; always throws InvalidCoordinateSystemConversionException.
   */
  protected final GeoLocation[] transformToGeocentric(Location[] inLocations,
                                               GeoLocation[] outLocations,
                                               GeocentricCoordSys coordSys) {
    // Plain Cartesian coordinates have no geographic reference, so geocentric output is rejected.
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  /**
   * Not supported; always throws InvalidCoordinateSystemConversionException.
   */
   protected final GeoLocation transformToGeocentric(Location inLocation,
      GeoLocation outLocation, GeocentricCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

	/* (non-Javadoc)
	 * @see anl.spatial.coordsys.CoordinateSystem#deepCopy()
	 */
	public CoordinateSystem deepCopy() {
		// With no state, the same instance serves as its own copy.
		return this;
	}
  
  public String asPropertiesString() {
  	return "Cartesian";
  }
}
