package anl.spatial.coordsys;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * A cartesian coordinate system defined by one Transform3D applied to plain cartesian coordinates.
 * It has no projection, so conversions to projected or geocentric systems are refused.
 */
public final class CartesianTransformedCoordSys extends CoordinateSystem
{
	private static final long serialVersionUID = 1L;
    /**
     * Maps plain cartesian coordinates into this system. Its inverse maps them back.
     */
    private Transform3D transform;

	/**
	 * Create a new Transformed coordinate system
	 * @param args A String array specifying the transformation parameters
	 * for this coordinate system
	 * @see anl.spatial.coordsys.CoordinateSystem
	 */
	public CartesianTransformedCoordSys(String[] args)
	{
		if (args.length < 2)
			throw new IllegalArgumentException("Too few arguments supplied to create a CartesianProjectedCoordinateSystem");
		// The whole args array is passed to Transform3D as it is.
		transform = new Transform3D(args);
	}

	/**
	 * Create a new Transformed coordinate system with the parameters supplied
	 * @param transform the transformation of the coordinate system
	 */
	public CartesianTransformedCoordSys(Transform3D transform)
	{
		this.transform = transform;
	}
	
	/**
	 * Check if a cartesian coordinate system with the same transform applied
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
		
		CartesianTransformedCoordSys other = (CartesianTransformedCoordSys)that;
		//then check that the transforms are the same
		if (transform.equals(other.getTransform()))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Get the transformation applied to this coordinate system
	 */
	public Transform3D getTransform() 
	{
		return transform;
	}
	
	/**
	 * Return the hashcode for this coordinate system
	 */
	public int hashCode()
	{
		// Hashing only the transform matches equals(), which compares only the transform.
		return transform.hashCode();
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
		return isGeocentric();
	}
	
	/**
	 * No projection is involved in this system.
	 */
	public boolean isProjected()
	{
		return false;
	}
	
	/**
	 * Print out the parameters of the transform
	 */
	public void printParameters(PrintStream out)
	{
		out.println("CartesianProjectedTransformedCoordSys");
		out.println("transform: ");
		transform.printParameters(out);
	}
	
	/**
	 * Transform the location from one coordinate system to another.
	 *
	 * @param inLocations the location to be transformed
	 * @param outLocations the location to store the result of the transform in
	 * @param coordSys the coordinate system to transform from 
	 */
	public Location[] transform(Location[] inLocations, Location[] outLocations, CoordinateSystem coordSys)
	{
		// The source system does the conversion into this one. outLocations must really be a
		// CartLocation[] array, or the cast throws ClassCastException.
		return coordSys.transformToCartesianTransformed(inLocations,(CartLocation[])outLocations,this);
	}

	public Location[] transform(Location[] locations, CoordinateSystem coordSys)
	{
		// The new output array holds only nulls.
		return transform(locations,new CartLocation[locations.length], coordSys);
	}
	
	public Location transform(Location inLocation, Location outLocation, CoordinateSystem coordSys)
	{
		return coordSys.transformToCartesianTransformed(inLocation,(CartLocation)outLocation,this);
	}		

	public List transform(List locations, CoordinateSystem coordSys)
	{
		// toArray() returns an Object[], so elements are copied into a Location[]. A non-Location
		// element throws ArrayStoreException.
		Object[] objs = locations.toArray();
		Location[] inLocs = new Location[objs.length];
		System.arraycopy(objs,0,inLocs,0,objs.length);
		Location[] outLocs = transform(inLocs,new CartLocation[objs.length], coordSys);
		return Arrays.asList(outLocs);
	}

	
	
	public List transform(List inLocations, List outLocations, CoordinateSystem coordSys)
	{
		Location[] result = coordSys.transformToCartesianTransformed((Location[])inLocations.toArray(new Location[inLocations.size()]),
		                                     (CartLocation[])outLocations.toArray(new CartLocation[outLocations.size()]),this);
		return Arrays.asList(result);
	}

	/**
	 * Transform locations into a Cartesian coordinate system from this coordinate system.
	 */
	protected final CartLocation[] transformToCartesian(Location[] inLocations, 
	                                                    CartLocation[] outLocations,
					                                    CartesianCoordSys coordSys)
	{
		if (!(inLocations.length == outLocations.length))
			throw new IllegalArgumentException("inLocations and outLocations are not the same size");
		// The inverse is built once per call and shared by every location in the loop.
		Transform3D inverseTrans = new Transform3D();
		inverseTrans.invert(transform);
		for (int i = 0; i < inLocations.length; i++)
		{
			// Each existing element of outLocations is passed as the target, and the return value
			// is stored back in that slot.
			outLocations[i] = (CartLocation)inverseTrans.transform(inLocations[i],
			                                                      outLocations[i]);
		}
		return outLocations;
	}	

	/**
	 * Transform a location into a Cartesian coordinate system from this coordinate system.
	 */
	protected final CartLocation transformToCartesian(Location inLocation, 
	                                                  CartLocation outLocation,
					                                  CartesianCoordSys coordSys)
	{
		// The inverse is recomputed on every call.
		Transform3D inverseTrans = new Transform3D();
		inverseTrans.invert(transform);
		return (CartLocation)inverseTrans.transform(inLocation,outLocation);
		
	}	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other.
	 */
	protected final CartLocation[] transformToCartesianProjected(Location[] inLocations, 
	                                                             CartLocation[] outLocations,
					                                             CartesianProjectedCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other.
	 */
	protected final CartLocation transformToCartesianProjected(Location inLocation,
	        CartLocation outLocation,
	        CartesianProjectedCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}			
	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other.
	 */
	protected final CartLocation[] transformToCartesianProjectedTransformed(Location[] inLocations,
	                                                                        CartLocation[] outLocations,
	                                                                        CartesianProjectedTransformedCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}	
	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other.
	 */
	protected final CartLocation transformToCartesianProjectedTransformed(Location inLocation, 
	        CartLocation outLocation,
	        CartesianProjectedTransformedCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}			
	

	/**
	 * Transform locations into a transformed cartesian coordinate system from this coordinate system.
	 */
	protected final CartLocation[] transformToCartesianTransformed(Location[] inLocations,
	                                                               CartLocation[] outLocations,
	                                                               CartesianTransformedCoordSys coordSys)
	{
		if (!(inLocations.length == outLocations.length))
			throw new IllegalArgumentException("inLocations and outLocations are not the same size");
		// Conversion goes through plain cartesian coordinates: undo this transform, then apply the
		// target's.
		Transform3D inverseTrans = new Transform3D();
		inverseTrans.invert(transform);
		Transform3D forwardTrans = coordSys.getTransform();
		for (int i = 0; i < inLocations.length; i++)
		{
			// The intermediate location is plain cartesian. Elements already in outLocations are
			// not reused, only replaced.
			Location intLocation = inverseTrans.transform(inLocations[i]);
			outLocations[i] = (CartLocation)forwardTrans.transform(intLocation);
		}
		return outLocations;
	}	
	

	/**
	 * Transform a location into a transformed cartesian coordinate system from this coordinate system.
	 */
	protected final CartLocation transformToCartesianTransformed(Location inLocation, 
	        CartLocation outLocation,
	        CartesianTransformedCoordSys coordSys)
	{
		Transform3D inverseTrans = new Transform3D();
		inverseTrans.invert(transform);
		// outLocation is replaced by the returned value and never filled in, so callers must use
		// the result.
		Location intLocation = inverseTrans.transform(inLocation);
		outLocation =  (CartLocation)coordSys.getTransform().transform(intLocation);
		return outLocation;
	}			
	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other
	 */
	protected final GeoLocation[] transformToGeocentric(Location[] inLocations, 
	                                                    GeoLocation[] outLocations,
	                                                    GeocentricCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}	

	/**
	 * Throws InvalidCoordinateSystemConversionException because one cannot be converted to the other
	 */
	protected final GeoLocation transformToGeocentric(Location inLocation,
	                                                  GeoLocation outLocation,
	                                                  GeocentricCoordSys coordSys)
	{
		throw new InvalidCoordinateSystemConversionException(this,coordSys);
	}
		
	public CoordinateSystem deepCopy()
	{
		return this; 
	}
	
	public String asPropertiesString()
	{
		throw new UnsupportedOperationException("Not yet supported");
	}
}
