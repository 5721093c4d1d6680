package anl.spatial.coordsys;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.spatial.projections.GeographicProjection;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * A projected cartesian coordinate system: geographic locations are projected and the result is
 * then transformed.
 */

public final class CartesianProjectedTransformedCoordSys extends CoordinateSystem
{
	private static final long serialVersionUID = 1L;
	/**
	 * Locations are projected and then transformed. Every conversion out of this system undoes
	 * that in reverse order: the inverse transforms first, then unproject.
	 */
	private GeographicProjection projection;
	private CoordSysTransform transforms;

	//The parameters specifying a projection always precede those specifying
	//a transformation

	/**
	 * Create a new project transformed coordinate system
	 * @param args A String array containing the projection and transformation (in that order)
	 * parameters for this coordinate system
	 * @see anl.spatial.coordsys.CoordinateSystem
	 */
	public CartesianProjectedTransformedCoordSys(String[] args)
	{
		// At least four arguments are needed: PROJECTION, its name, TRANSFORM and one clause, for
		// example {"Projection", p, "Transform", "TRANSLATE:1,0,0"}. The keywords are matched
		// ignoring case.
		if (args.length < 4)
			throw new IllegalArgumentException("Too few arguments supplied to create a CartesianProjectedCoordinateSystem");
		if (args[0].toUpperCase().equals("PROJECTION"))
		{
			// Only args[1] names the projection. Everything from args[3] onward is a transform
			// clause.
			projection = GeographicProjection.newProjection(args[1]);
		}
		else
		{
			throw new IllegalArgumentException("Expected Projection - got " + args[0]);
		}
		if (args[2].toUpperCase().equals("TRANSFORM"))
		{
			// For 5 args, newArgs holds args[3] and args[4]. The clauses keep their order, and
			// that is the order in which they are applied.
			String[] newArgs = new String[args.length - 3];
			System.arraycopy(args, 3, newArgs, 0, args.length - 3);
			transforms = new CoordSysTransform(newArgs);
		}
		else
		{
			throw new IllegalArgumentException("Expected Transform - got " + args[2]);
		}
	}
	
	/**
	 * Create a new project coordinate system with the parameters supplied
	 * @param projection the parameters of the coordinate system
	 * @param transforms the parameters of the coordinate system
	 */
	public CartesianProjectedTransformedCoordSys(GeographicProjection projection, CoordSysTransform transforms)
	{
		this.projection = projection;
	    this.transforms = transforms;
	}

	/**
	 * Create a new project coordinate system with the parameters supplied
	 * @param projection the parameters of the coordinate system
	 * @param transform the parameters of the coordinate system
	 */
	public CartesianProjectedTransformedCoordSys(GeographicProjection projection, Transform3D transform)
	{
		this.projection = projection;
	    // The single transform becomes a one-element transform list.
	    transforms = new CoordSysTransform();
	    transforms.addTransform(transform);
	}
	
	/**
	 * Check if a cartesian coordinate system with the same transforms and projection applied
	 *
	 * @param that the other cartesian coordinate system to test against
	 */
	public boolean equals(Object that)
	{
		//first check that the objects are of the same class
		if (that.getClass()!= this.getClass())
		{
			return false;
		}
		
		CartesianProjectedTransformedCoordSys other = (CartesianProjectedTransformedCoordSys)that;
		//then check that the transformations and projections are the same
		if ((projection.equals(other.getProjection()))&&
		    (transforms.equals(other.transforms)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Get the specified projection
	 */
	public GeographicProjection getProjection() 
	{
		return projection;
	}

	/**
	 * Get the specified transformation
	 */
	public CoordSysTransform getTransform() 
	{
		return transforms;
	}
	
	/**
	 * Return the hashcode for this coordinate system
	 */
	public int hashCode()
	{
		// Summing the two hashes keeps coordinate systems that are equal under equals() on the
		// same hash.
		return projection.hashCode()+transforms.hashCode();
	}
	
	/**
	 * Returns true, this is a cartesian coordinate system
	 */
	public boolean isCartesian()
	{
		return true;
	}
	
	/**
	 * Returns false, this is not a geocentric coordinate system
	 */
	public boolean isGeocentric()
	{
		return false;
	}

	/**
	 * Returns false, this is not a geocentric coordinate system
	 */
	public boolean isGeoCentric() 
	{
		// Both spellings give the same answer.
		return isGeocentric();
	}
	
	/**
	 * Returns true, this is a projected coordinate system
	 */
	public boolean isProjected()
	{
		return true;
	}
	
	/**
	 * Print out the parameters of the projection and transformation
	 */
	public void printParameters(PrintStream out)
	{
		out.println("CartesianProjectedTransformedCoordSys");
		out.println("transform: ");
		transforms.printParameters(out);
		out.println("projection: ");
		projection.printParameters(out);
	}
	
	/**
	 * Transform the location from one coordinate system to another.
	 * The location is projected, unprojected, transformed and inv transformed as nescessary to transform
	 * from one location to another.
	 *
	 * @param inLocations the location to be transformed
	 * @param outLocations the location to store the result of the transform in
	 * @param coordSys the coordinate system to transform from 
	 */
	public Location[] transform(Location[] inLocations, Location[] outLocations, CoordinateSystem coordSys)
	{
		// The call is dispatched to the source system, which converts its own locations into this
		// one. outLocations must really be a CartLocation[] array, or the cast throws
		// ClassCastException.
		return coordSys.transformToCartesianProjectedTransformed(inLocations,(CartLocation[])outLocations,this);
	}

	public Location[] transform(Location[] locations, CoordinateSystem coordSys)
	{
		// The new output array holds only nulls. Each slot is set from the conversion result.
		return transform(locations,new CartLocation[locations.length], coordSys);
	}
	
	public Location transform(Location inLocation, Location outLocation, CoordinateSystem coordSys)
	{
		return coordSys.transformToCartesianProjectedTransformed(inLocation,(CartLocation)outLocation,this);
	}		

	public List transform(List locations, CoordinateSystem coordSys)
	{
		// toArray() returns an Object[], which cannot be cast to Location[]. Copying element by
		// element checks each one, and any element that is not a Location throws
		// ArrayStoreException.
		Object[] objs = locations.toArray();
		Location[] inLocs = new Location[objs.length];
		System.arraycopy(objs,0,inLocs,0,objs.length);
		Location[] outLocs = transform(inLocs,new CartLocation[objs.length], coordSys);
		// The returned list is fixed-size and backed by outLocs.
		return Arrays.asList(outLocs);
	}

	
	
	public List transform(List inLocations, List outLocations, CoordinateSystem coordSys)
	{
		Location[] result = coordSys.transformToCartesianProjectedTransformed((Location[])inLocations.toArray(new Location[inLocations.size()]),
		                                     (CartLocation[])outLocations.toArray(new CartLocation[outLocations.size()]),this);
		return Arrays.asList(result);
	}

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other
	 */
	protected final CartLocation[] transformToCartesian(Location[] inLocations, 
	                                                    CartLocation[] outLocations,
					                                    CartesianCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other
	 */
	protected final CartLocation transformToCartesian(Location inLocation, 
	                                                  CartLocation outLocation,
					                                  CartesianCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}	

	
	/**
	 * Transform locations into a projected cartesian coordinate system from this coordinate system.
	 */
	protected final CartLocation[] transformToCartesianProjected(Location[] inLocations, 
	                                                             CartLocation[] outLocations,
					                                             CartesianProjectedCoordSys coordSys)
	{
		// Each input is paired with the output slot at the same index.
		if (!(inLocations.length == outLocations.length))
			throw new IllegalArgumentException("inLocations and outLocations are not the same size");
		GeographicProjection inverseProj = coordSys.getProjection();
		for (int i = 0; i < inLocations.length; i++)
		{
			// This system is undone first (inverse transforms, then unproject to geographic). The
			// result is then projected with the target's projection into outLocations[i].
			outLocations[i] = inverseProj.project(projection.unproject(
			                                                                 (CartLocation)transforms.inverseTransform((CartLocation)inLocations[i])
			                                                                 ),
			                                                    outLocations[i]);
		}
		return outLocations;
	}	

	/**
	 * Transform a location into a projected cartesian coordinate system from this coordinate system.
	 */
	protected final CartLocation transformToCartesianProjected(Location inLocation,
												               CartLocation outLocation,
												               CartesianProjectedCoordSys coordSys)
	{
		return coordSys.getProjection().project(
		                                                      projection.unproject(
		                                                                 (CartLocation)transforms.inverseTransform((CartLocation)inLocation)
		                                                                 ),
		                                                      outLocation);
	}			
	

	/**
	 * Transform locations into a projected transformed cartesian coordinate system from this coordinate system.
	 * 
	 * @param inLocations  the locations in this coordinate system to transform
	 * @param coordSys the transform to transform into
	 */
	protected final CartLocation[] transformToCartesianProjectedTransformed(Location[] inLocations,
	                                                                        CartLocation[] outLocations,
	                                                                        CartesianProjectedTransformedCoordSys coordSys)
	{
		if (!(inLocations.length == outLocations.length))
			throw new IllegalArgumentException("inLocations and outLocations are not the same size");
		GeographicProjection inverseProj = coordSys.getProjection();
		CoordSysTransform trans = coordSys.getTransform();
		for (int i = 0; i < inLocations.length; i++)
		{
			// This follows the same path as transformToCartesianProjected, with the target's
			// transforms applied last and written into outLocations[i].
			outLocations[i] = (CartLocation)trans.transform(
			                                               inverseProj.project(projection.unproject(
			                                                                 (CartLocation)transforms.inverseTransform(inLocations[i])
			                                                                 )), 
			                                               outLocations[i]);
		}
		return outLocations;
	}	
	
	/**
	 * Single-location form of the method above. inLocation must be a CartLocation.
	 */
	protected final CartLocation transformToCartesianProjectedTransformed(Location inLocation, 
	                                  CartLocation outLocation,
	                                  CartesianProjectedTransformedCoordSys coordSys)
	{
		return (CartLocation)coordSys.getTransform().transform(
		                                      coordSys.getProjection().project(projection.unproject(
                                                                 (CartLocation)transforms.inverseTransform((CartLocation)inLocation)
                                                                 )), 
                                       outLocation);
	}			
	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other.
	 */
	protected final CartLocation[] transformToCartesianTransformed(Location[] inLocations, 
																   CartLocation[] outLocations,
					                                               CartesianTransformedCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}	
	
	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other
	 */
	protected final CartLocation transformToCartesianTransformed(Location inLocation, 
	                                                             CartLocation outLocation,
					                                             CartesianTransformedCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}	

	/**
	 * Transform locations into a geocentric coordinate system from this coordinate system.
	 * Each location is inverse transformed and then unprojected.
	 */
	protected final GeoLocation[] transformToGeocentric(Location[] inLocations, 
	                                                    GeoLocation[] outLocations,
	                                                    GeocentricCoordSys coordSys)
	{
		if (!(inLocations.length == outLocations.length))
			throw new IllegalArgumentException("inLocations and outLocations are not the same size");
		for (int i = 0; i < inLocations.length; i++)
		{
			// The transforms are undone before unprojecting because the projection produced the
			// coordinates before they were transformed.
			outLocations[i] = projection.unproject(
			                                      (CartLocation)transforms.inverseTransform((CartLocation)inLocations[i]), 
			                                      outLocations[i]);
		}
		return outLocations;
	}	

	/**
	 * Transform a location into a geocentric coordinate system from this coordinate system.
	 * The location is inverse transformed and then unprojected.
	 */
	protected final GeoLocation transformToGeocentric(Location inLocation,
	                                                  GeoLocation outLocation,
	                                                  GeocentricCoordSys coordSys)
	{
		return projection.unproject(
		                            (CartLocation)transforms.inverseTransform((CartLocation)inLocation),
		                            outLocation);
	}
	
	public CoordinateSystem deepCopy()
	{
		return this;
	}
	
	public String asPropertiesString()
	{
		return "Cartesian Projection "+projection.asPropertiesString()+" Transform "+transforms.asPropertiesString();
	}
}
