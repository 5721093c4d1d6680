package anl.spatial.coordsys;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.spatial.projections.GeographicProjection;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Cartesian coordinates in one geographic projection. Equality and hash follow the projection,
 * which must not be null.
 */
public final class CartesianProjectedCoordSys extends CoordinateSystem {
  
  private static final long serialVersionUID = 1L;
  private GeographicProjection projection;


  /**
   * Constructor for CartesianProjectedCoordinateSystem - must be constructed with
   * args -  PROJECTION {projection}
   * 
   * @param args - (PROJECTION UTM121)
   */
  public CartesianProjectedCoordSys(String[] args) {
  	// Expects the keyword PROJECTION in any case, followed by a projection name. More than two
  	// entries are rejected.
  	if (args.length > 2) 
  		throw new IllegalArgumentException("Too many arguments supplied to create a CartesianProjectedCoordinateSystem");

  	if (args[0].toUpperCase().equals("PROJECTION")) {
  		projection = GeographicProjection.newProjection(args[1]);
  	}
  	else {
  		throw new IllegalArgumentException("Expected Projection - got "+args[0]);
  	}
  }

  public CartesianProjectedCoordSys(GeographicProjection proj) {
  	this.projection = proj;
  }
  
  /**
   * Two systems are equal exactly when their projections are equal, so hashCode delegates to the
   * projection as well.
   */
  public boolean equals(Object that) {
    if (that.getClass() != getClass()) {
      return false;
    }

    CartesianProjectedCoordSys other = (CartesianProjectedCoordSys) that;
    return projection.equals(other.getProjection());
  }
  
  public GeographicProjection getProjection() {
    return projection;
  }
  
  public int hashCode() {
  	return projection.hashCode();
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
    return false;
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#isGeocentric()
   */
  public boolean isGeoCentric() {
    return isGeocentric();
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#isProjected()
   */
  public boolean isProjected() {
    return true;
  }

  /**
   * Prints the parameters needed to construct this object to the specified
   * PrintStream.
   * 
   * @param stream the stream to print to
   */
  public void printParameters(PrintStream stream) {
    stream.println("CartesianProjectedCoordSys");
    stream.println("projection: ");
    projection.printParameters(stream);
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#transform(anl.spatial.location.Location[], anl.spatial.location.Location[], anl.spatial.coordsys.CoordinateSystem)
   */
  public Location[] transform(Location[] inLocations, Location[] outLocations, CoordinateSystem coordSys) {
    // Double dispatch: the source system coordSys converts into this projection.
    return coordSys.transformToCartesianProjected(inLocations, (CartLocation[])outLocations, this);
  }

  /* (non-Javadoc)
   * @see anl.spatial.coordsys.CoordinateSystem#transform(anl.spatial.location.Location[], anl.spatial.coordsys.CoordinateSystem)
   */
  public Location[] transform(Location[] locations, CoordinateSystem coordSys) {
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
  public Location transform(Location inLocation, Location outLocation, CoordinateSystem coordSys) {
    // The out location must be a CartLocation, or the cast throws.
    return coordSys.transformToCartesianProjected(inLocation, (CartLocation)outLocation, this);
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
  public List transform(List inLocations, List outLocations, CoordinateSystem coordSys) {
    Location[] result = coordSys.transformToCartesianProjected((Location[]) inLocations.toArray(new Location[inLocations.size()]), 
                                                               (CartLocation[])outLocations.toArray(new CartLocation[outLocations.size()]), this);
    return Arrays.asList(result);
  }


  /************** "TO" methods - transform OTHER CS's to this CS **********/


  protected final CartLocation[] transformToCartesian(Location[] inLocations, CartLocation[] outLocations, CartesianCoordSys coordSys) {
    // A projected system cannot convert into plain Cartesian; the single form rejects it too.
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  protected final CartLocation transformToCartesian(Location inLocation, CartLocation outLocation, CartesianCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }
  
  /**
   * Here this is the source and coordSys is the target. Coordinates are unprojected with the
   * source projection, then projected with the target's.
   */
  protected CartLocation[] transformToCartesianProjected(Location[] inLocations, CartLocation[] outLocations, CartesianProjectedCoordSys coordSys) {
    if (inLocations.length != outLocations.length)
      throw new IllegalArgumentException("inLocations and outLocations are not the same size");
    
    GeographicProjection invProj = coordSys.getProjection();

    return invProj.project(projection.unproject(inLocations, new GeoLocation[inLocations.length]), outLocations);
  }
  
  protected CartLocation transformToCartesianProjected(Location inLocation, CartLocation outLocation, CartesianProjectedCoordSys coordSys) {
    return coordSys.getProjection().project(projection.unproject((CartLocation)inLocation), outLocation);
  }

  protected CartLocation[] transformToCartesianProjectedTransformed(Location[] inLocations, 
                                               CartLocation[] outLocations,
                                               CartesianProjectedTransformedCoordSys coordSys) {
    if (inLocations.length != outLocations.length)
      throw new IllegalArgumentException("inLocations and outLocations are not the same size");
    
    GeographicProjection invProj = coordSys.getProjection();
    CoordSysTransform transform = coordSys.getTransform();
    // The return value of project is not used; the loop below reads outLocations.
    invProj.project(projection.unproject(inLocations, new GeoLocation[inLocations.length]), outLocations);
    
    for (int i = 0; i < inLocations.length; i++) {
      // Each projected location is replaced by the transform's result, in the same slot.
      outLocations[i] = (CartLocation) transform.transform(outLocations[i]);  
    }
    
    return outLocations;
  }

  protected CartLocation transformToCartesianProjectedTransformed(Location inLocation, 
                                               CartLocation outLocation,
                                               CartesianProjectedTransformedCoordSys coordSys) {
    // The steps run in order: unproject with this projection, project with the target's, then
    // apply the target's transform.
    return (CartLocation) coordSys.getTransform().transform(coordSys.getProjection().project(
    			projection.unproject((CartLocation)inLocation)), outLocation);
  }
  
  protected CartLocation[] transformToCartesianTransformed(Location[] inLocations, 
                                               CartLocation[] outLocations,
                                               CartesianTransformedCoordSys coordSys) {
    // Conversion into a Cartesian-transformed system is not supported from a projected one.
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

  protected CartLocation transformToCartesianTransformed(Location inLocation, 
                                               CartLocation outLocation,
                                               CartesianTransformedCoordSys coordSys) {
    throw new InvalidCoordinateSystemConversionException(this, coordSys);
  }

	
	protected GeoLocation[] transformToGeocentric(Location[] inLocations,
                                               GeoLocation[] outLocations,
                                               GeocentricCoordSys coordSys) {
		// Only requires outLocations to be at least as long as inLocations; extra slots are
		// allowed.
		if (inLocations.length > outLocations.length) 
			throw new IllegalArgumentException("inLocations and outLocations are not the same size");
		
		return projection.unproject(inLocations, outLocations);
	}
	
	
	/**
	 * Transforms the specified Location to a Geocentric coordinate system. 
	 * Returns outLoc as a convenience. If outLoc is null a new GeoLocation is
	 * instantiated and returned.
	 * 
	 * @param inLocation the source CartLocation to transform.
	 * @param outLocation the destination GeoLocation.
	 * @return the destination GeocentricLocation.
	 */
	protected GeoLocation transformToGeocentric(Location inLocation, 
	                                               GeoLocation outLocation,
	                                               GeocentricCoordSys coordSys) {
		// Unprojecting this system's coordinates gives the geocentric location directly.
		return projection.unproject((CartLocation)inLocation, outLocation);
	}

	/* (non-Javadoc)
	 * @see anl.spatial.coordsys.CoordinateSystem#deepCopy()
	 */
	public CoordinateSystem deepCopy() {
		// Returns itself, so any copy shares the same projection object.
		return this;
	}
	
  public String asPropertiesString() {
  	// The projection's own properties string follows the fixed prefix.
  	return "Cartesian Projection "+projection.asPropertiesString();
  }
}
