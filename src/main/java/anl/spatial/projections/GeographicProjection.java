package anl.spatial.projections;

import anl.spatial.location.CartLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;

import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This is an abstract class on which all projections are based.  It
 * provides the factory functions for generating projections.<BR>
 */
public abstract class GeographicProjection implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Projection ID to class name; built once in the static initializer, including entries from
     * the system property.
     */
    static transient Map projections;
    /**
     * Projection ID to its (String, String[]) constructor, filled lazily by
     * getProjectionConstructor.
     */
    static transient Map projectionConstructors;
    static transient Map ellipseData;
    
    static Class stringClass;
    static Class stringArrayClass;
    
    static {
    		// Both maps must exist before any factory or ellipse lookup; a malformed
    		// additional-projections property makes class initialization fail with
    		// ExceptionInInitializerError.
    		initializeProjectionMap(); 
    		initializeEllipseData(); 
   	}
    
    /** 
     * Compares this Projection with a specified object for equality.
     * @param	that  the Object to compare to this Projection.
     * @return	true if the Objects are equal, false if not or that is not
     * 			a Projection.
     */
    public abstract boolean equals( Object that );
    
    /**
     * Lookup by short name such as "GRS80" is case-sensitive; an unknown name throws
     * IllegalArgumentException rather than returning null.
     */
    public static EllipseData getEllipse( String ellipsoidName )
    {
        EllipseData ed = (EllipseData) ellipseData.get(ellipsoidName); 
        if ( ed == null ) throw new IllegalArgumentException("Ellipse "+
        		 "named: "+ellipsoidName+" not found");
        return ed;
    }
    
    /**
     * Returns the longer, more descriptive name of the Projection that may
     * include values of the Projection's parameters.
     */
    public abstract String getLongName();   

    /**
     * Checks the cache first, then resolves the class name, loads the class and finds its public
     * (String, String[]) constructor. An unknown ID, a missing class or a missing constructor each
     * throw IllegalArgumentException; only successes are cached, so failures are retried on every
     * call.
     */
    protected static Constructor getProjectionConstructor( String projectionID )
    {
    		Constructor constructor = (Constructor) 
    									projectionConstructors.get(projectionID);
    		if ( constructor != null ) return constructor;
        String className = (String) projections.get(projectionID);
        if ( className == null ) throw new IllegalArgumentException(
        "Projection for ID: "+projectionID+" does not exist");
        Class projClass = null;
        try {
        	projClass = Class.forName(className);
        } catch ( ClassNotFoundException cnfe ) {
        		throw new IllegalArgumentException("Projection class: "+
        		className+" for projection ID: "+projectionID+" does not exist");
        }
        // getConstructor finds only public constructors; the String and String[] classes are
        // looked up once and kept in the static fields, and a failure there becomes
        // NoClassDefFoundError.
        try {
        		// this is the 2-argument constructor
        		constructor = projClass.getConstructor( 
        		new Class[] {
        			stringClass ==  null ? 
        			( stringClass = Class.forName("java.lang.String") ) :
        			stringClass,
        			stringArrayClass == null ?
        			( stringArrayClass = Class.forName("[Ljava.lang.String;") ) :
        			stringArrayClass
		} );
           
      } catch ( ClassNotFoundException e ) {
      		throw new NoClassDefFoundError(e.getMessage());
      } catch ( NoSuchMethodException nsme ) {
      		throw new IllegalArgumentException( 
      		"No appropriate constructor found for projection "+
      		"class: "+className+"\nLooking for public "+
      		className+"(String, String[])" );
      }
      
      projectionConstructors.put(projectionID, constructor );
      return constructor;
    }
  
    /**
     * Returns the shorter, less descriptive name of the Projection.
     */
    public abstract String getShortName();

   	/**
   	 * Keys must match the names in GCTPProjection's code tables; a repeated name would replace the
   	 * earlier entry.
   	 */
   	private static void initializeEllipseData()
   	{
   	ellipseData = new HashMap(); 
   	EllipseData ed;
   	ed = new EllipseData("CLARKE66","Clarke 1866",
   			6378206.4,6356583.8);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("CLARKE80","Clarke 1880",
   			6378249.145,6356514.86955);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("BESSEL","Bessel",
   			6377397.155,6356078.96284);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("INT1967","International 1967",
   			6378157.5,6356772.2);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("INT1909","International 1909",
   			6378388.0,6356911.94613);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("WGS72","WGS 72",
   			6378135.0,6356750.519915);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("EVEREST","Everest",
   			6377276.3452,6356075.4133);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("WGS66","WGS 66",
   			6378145.0,6356759.769356);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("GRS80","GRS 1980",
   			6378137.0,6356752.31414);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("AIRY","Airy",
   			6377563.396,6356256.91);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("MOD_EVEREST","Modified Everest",
   			6377304.063,6356103.039);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("MOD_AIRY","Modified Airy",
   			6377340.189,6356034.448);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("WGS84","WGS 84",
   			6378137.0,6356752.314245);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("SE_ASIA","Southeast Asia",
   			6378155.0,6356773.3205);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("AUS_NATIONAL","Australian National",
   			6378160.0,6356774.719);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("KRASSOVSKY","Krassovsky",
   			6378245.0,6356863.0188);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("HOUGH","Hough",
   			6378270.0,6356794.343479);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("MERC1960","Mercury 1960",
   			6378166.0,6356784.283666);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("MOD_MERC1968","Modified Mercury 1968",
   			6378150.0,6356768.337303);
   	ellipseData.put(ed.getName(),ed);
   	// Both axes are equal, so this entry has zero flattening.
   	ed = new EllipseData("SPHERE","Sphere of Radius 6370997 meters",
   			6370997.0,6370997.0);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("BESSEL1841","Bessel 1841(Namibia)",
   			6377483.865,6356165.382966);
   	ellipseData.put(ed.getName(),ed);
	ed = new EllipseData("EVEREST_SABAH","Everest (Sabah & Sarawak)",
   			6377298.556,6356097.571445);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("EVEREST_INDIA56","Everest (India 1956)",
   			6377301.243,6356100.228368);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("EVEREST_MALAYSIA69","Everest (Malaysia 1969)",
   			6377295.664,6356094.667915); 
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("EVEREST_MALAY48","Everest (Malay & Singapore 1948)",
   			6377304.063,6356103.038993);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("EVEREST_PAKISTAN","Everest (Pakistan)",
   			6377309.613,6356108.570542);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("HAYFORD","Hayford",
   			6378388.0,6356911.946128);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("HELMERT06","Helmert 1906",
   			6378200.0,6356818.169);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("INDONESIAN74","Indonesian 1974",
   			6378160.0,6356774.504086);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("SO_AMER69","South American 1969",
   			6378160.0,6356774.719);
   	ellipseData.put(ed.getName(),ed);
   	ed = new EllipseData("WGS60","WGS 60",
   			6378165.0,6356783.287);
   	ellipseData.put(ed.getName(),ed);
   	}
   	
   	/**
   	 * A fresh list, so callers may change it; order follows the HashMap and is unspecified, so
   	 * sort with EllipseData's long-name ordering if needed.
   	 */
   	public static List getAllEllipseData() {
		return new ArrayList(ellipseData.values()); 
	}
    
    private static void initializeProjectionMap()
    {
        projections = new HashMap();
        projectionConstructors = new HashMap();
        projections.put("UTM", "anl.spatial.projections.UTMProjection");
        projections.put("LambertCC", "anl.spatial.projections.LambertCCProjection");
        projections.put("PolarStereographic", "anl.spatial.projections.PolarStereographicProjection");
        projections.put("Mercator", "anl.spatial.projections.MercatorProjection");
        projections.put("TransverseMercator", "anl.spatial.projections.TransverseMercatorProjection");
        // The format is "key,className;key,className", e.g. "Albers,my.pkg.AlbersProjection".
        // Fields after the class name are ignored. An entry without a comma throws
        // NoSuchElementException. A key matching a built-in or earlier entry throws
        // IllegalArgumentException.
        String additionalProjs = 
        System.getProperty("anl.spatial.projections.additional_projections");
        if ( additionalProjs == null ) return;
        StringTokenizer st = new StringTokenizer(additionalProjs, ";");
        while ( st.hasMoreTokens() ) {
        		StringTokenizer projST = new StringTokenizer(st.nextToken(), ",");
        		String key = projST.nextToken();
        		String projClassName = projST.nextToken();
        		if ( projections.containsKey(key) ) throw new 
        		IllegalArgumentException("A Projection already exists for the "+
        		"key: "+key);
        		projections.put(key, projClassName);
        }
    }

   

    /**
     * Factory method to generate GeographicProjection objects.
     *
     * @param projectionParameterString comma separated projection ID,
     *        ellipsoid name and the relevant projection parameters
     * @return the new Projection, or null if it could not be instantiated
    */        
    public static GeographicProjection newProjection( 
    									String projectionParameterString )
    {
    		// Format is "ID,ellipsoid,param,...": "UTM,WGS84,17" gives ID "UTM", ellipsoid "WGS84"
    		// and parameters {"17"}. StringTokenizer skips empty fields, so "a,,b" yields two
    		// tokens and an empty parameter cannot be passed. Fewer than two fields throws
    		// NoSuchElementException.
    		StringTokenizer st = new StringTokenizer(projectionParameterString,",");
    		String projectionID = st.nextToken();
    		String ellipsoidName = st.nextToken();
    		// Counted after the first two tokens are consumed, so the array holds exactly the
    		// remaining fields, possibly none.
    		String[] projectionParameters = new String[st.countTokens()];
    		int i=0;
    		while ( st.hasMoreTokens() ) projectionParameters[i++] = st.nextToken();  
        Constructor projC = getProjectionConstructor(projectionID);
        if ( projC == null) throw new IllegalArgumentException( 
        						 "No projection found for projection ID = "+
          						  projectionID);
        Object[] args = new Object[] {ellipsoidName,projectionParameters};
        try {
           // Any exception during construction, including one thrown inside the projection's own
           // constructor, yields null; unknown IDs still throw from getProjectionConstructor.
           return (GeographicProjection) projC.newInstance(args);
        } catch ( Exception e ) { return null; }
        
     }
     
     public abstract void printParameters( PrintStream str ); 
   
    /**
     * Transforms an array of Geographic Locations into Cartesian Locations 
     * using this Projection.
     * @param	inLocations		the array on Geographic Locations
     * @return				an array of corresponding Cartesian Locations
     * @see	#project( GeoLocation[] inLocations, CartLocation[] outLocations )
     */
    public CartLocation[] project( GeoLocation[] inLocations ) 
    { 
    		// The output array starts with null entries and is passed as the target to the
    		// two-argument form.
    		CartLocation[] outLocations = new CartLocation[inLocations.length];
    		return project( inLocations, outLocations );
    }
    
    /**
     * Transforms an array of Geographic Locations into an array
     * of Cartesian Locations, using this Projection, and the CartLocations
     * provided.
     * @param	inLocations		the array on Geographic Locations
     * @param	outLocations		the array on Cartesian Locations
     * @return				the array of outLocations; this is specifically 
     *						returned for convenience
     * @see	#project( GeoLocation[] inLocations )
     */
    public abstract CartLocation[] project( GeoLocation[] inLocations,
											CartLocation[] outLocations );
    /**
     * Transforms a single Geographic Location into a Cartesian Location
     * using this Projection.
     * @param	fromLocation	the Geographic Location
     * @return				the corresponding Cartesian Location
     * @see	#project( GeoLocation fromLocation, CartLocation toLocation )
     */
    public CartLocation project( GeoLocation fromLocation ) 
    { 
    		return project( fromLocation, null );
    }
    
    /**
     * Transforms a single Geographic Location into a Cartesian Location,
     * using this Projection, and the provided CartLocation.
     * @param	fromLocation	the Geographic Location
     * @param	toLocation		the Cartesian Location
     * @return				the corresponding Cartesian Location
     *						(same object as toLocation)
     * @see #project( GeoLocation fromLocation )
     */
    public abstract CartLocation project( GeoLocation fromLocation, 
    									  CartLocation toLocation );
    
     
     /**
     * Returns information sufficient to re-generate the Projection.
     * Note:  for use with constructors only, not intended for use with
     * toString()
     * @return				a String containing the Projection's parameters
     * @see #newProjection( String projectionParameterString )
     */
    public abstract String asPropertiesString();
    
    /**
     * Transforms an array of Cartesian Locations into Geographic Locations 
     * using this Projection.
     * @param	inLocations		the array on Cartesian Locations
     * @return				an array of corresponding Geographic Locations
     * @see	#unproject( Location[], GeoLocation[] )
     */
    public GeoLocation[] unproject( CartLocation[] inLocations )
    {
        // The output array starts with null entries and is passed as the target to the
        // two-argument form.
        GeoLocation[] outLocations = new GeoLocation[inLocations.length];
        return unproject(inLocations, outLocations);
    }    

    /**
     * Transforms an array of Cartesian Locations into an array
     * of Geographic Locations, using this Projection, and the GeoLocations
     * provided.
     * @param	inLocations		the array on Cartesian Locations
     * @param	outLocations		the array on Geographic Locations
     * @return				the array of outLocations; this is specifically 
     *						returned for convenience
     * @see	#unproject( CartLocation[] inLocations )
     */
    public abstract GeoLocation[] unproject( Location[] inLocations, 
									  GeoLocation[] outLocations ); 
    
    /**
     * Transforms a single Cartesian Location into a Geographic Location
     * using this Projection.
     * @param	fromLocation	the Cartesian Location
     * @return				the corresponding Geographic Location
     * @see	#unproject( CartLocation fromLocation, GeoLocation toLocation )
     */
    public GeoLocation unproject( CartLocation fromLocation )
    {
    		return unproject( fromLocation, null );
    }
    
    /**
     * Transforms a single Cartesian Location into a Geographic Location,
     * using this Projection, and the provided GeoLocation.
     * @param	fromLocation	the Cartesian Location
     * @param	toLocation		the Geographic Location
     * @return				the corresponding Geographic Location
     *						(same object as toLocation)
     * @see #unproject( CartLocation fromLocation )
     */
    public abstract GeoLocation unproject( CartLocation fromLocation, 
									     GeoLocation toLocation );
    
    /**
     * Hook run after the ellipsoid settings change, as in GCTPProjection.setEllipse; being
     * package-private, it can only be implemented by subclasses in this package.
     */
    abstract void update(); 

}
