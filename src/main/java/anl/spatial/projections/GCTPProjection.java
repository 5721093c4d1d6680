/*
 * Base for projections that keep a handle, gctpState, which each public project or unproject call
 * passes to a subclass hook while holding the lock ProjectionLibrary returns for this object.
 * Construction picks an ellipsoid by name: setEllipse stores its numeric code and its two axes
 * from GeographicProjection's table, then calls update(). The static block loads the Projections
 * library when the class is first initialised. Equality and hashing use only the ellipsoid fields,
 * and two string tables map names to codes and back.
 */
package anl.spatial.projections;

import anl.spatial.location.Cart2DLocation;
import anl.spatial.location.CartLocation;
import anl.spatial.location.Geo2DLocation;
import anl.spatial.location.GeoLocation;
import anl.spatial.location.Location;
import anl.util.system.LibraryLoader;

import java.io.PrintStream;

/**
 *  This is a utility class that serves as the base class for all GCTP projections.  
 *  It provides static methods for obtaining the spheroid code and major and minor axis
 *  of the various GCTP ellipsoids.
 */
public abstract class GCTPProjection extends GeographicProjection {
	private static final long serialVersionUID = 1L;
	private double sph_a;
	private double sph_b;
	/**
	 * Holds an index from 0 to 30 shared by both name tables, so getSpheroidCode and
	 * getEllipsoidName must stay exact inverses of each other.
	 */
	private short spheroidCode;
	/**
	 * Transient, so a deserialized object holds 0 here; it is passed unchanged to every abstract
	 * project and unproject hook.
	 */
	private transient int gctpState;

	// native GCTP implementation
	static {
		// Runs once at class initialisation, before any constructor, so the library is loaded
		// before the first projection call.
		LibraryLoader.loadLibrary("Projections");
	}

	/**
	 *  Default Projection is initialized to the GRS80 Ellipsoid
	 */
    public GCTPProjection() 
    {
        // GRS80 gives code 8, a = 6378137.0 and b = 6356752.31414.
        setEllipse("GRS80");
    }
    
    public GCTPProjection(String ellipsoidName) {
        // An unknown name makes getEllipse throw IllegalArgumentException, and a null name throws
        // NullPointerException inside getSpheroidCode.
        setEllipse(ellipsoidName);
        }
    
    /**  Converts value from decimal degrees to USGS PackedDMS */
    protected double asUSGSPackedDMS (double ddsVal) {

		// Packs as DDDMMMSSS.ss, keeping fractional seconds, with the sign applied to the
		// whole value: -45.5125 gives d=45, m=30, s=45, so -45030045.
		double tv = Math.abs(ddsVal);
		// The cast truncates toward zero, which equals the floor because tv is never negative.
		double d = (int) tv;

		double m = (int) ((tv - d) * 60.0);
		double s = ((tv - d)*60.0 - m)*60.0;

		tv = d*1.0e6 + m*1.0e3 + s;
		return ddsVal < 0 ? -tv : tv;
    }

    /**
     * Subclass hook that finalize invokes when the object is collected.
     */
    protected abstract void cleanup();

    /**
     * Compares this Projection with a specified object for equality.
     * @param	that  the Object to compare to this Projection.
     * @return	true if the Objects are equal, false if not or that is not
     * 			a Projection.
     */
    public boolean equals( Object that ) {
      	// Requires an exact class match, so a subclass instance never equals a parent instance
      	// with the same ellipsoid; subclass projection parameters are not compared here.
      	if ( that == null || that.getClass() != this.getClass() ) return false;
    	GCTPProjection thatProj = (GCTPProjection) that;
      	if ( sph_a == thatProj.getSph_a() && sph_b == thatProj.getSph_b() &&
      				spheroidCode == thatProj.getSpheroidCode() ) return true;
    	else return false;
	}

    protected void finalize() throws Throwable {
        cleanup();
    }

    private static String getEllipsoidName(short ellipsoidCode) {
        // these must match the GCTP ellipsoid codes EXACTLY
        switch(ellipsoidCode) {
            case 0: return "CLARKE66";
            case 1: return "CLARKE80";
            case 2: return "BESSEL";
            case 3: return "INT1967";
            case 4: return "INT1909";
            case 5: return "WGS72";
            case 6: return "EVEREST";
            case 7: return "WGS66";
            case 8: return "GRS80";
            case 9: return "AIRY";
            case 10: return "MOD_EVEREST";
            case 11: return "MOD_AIRY";
            case 12: return "WGS84";
            case 13: return "SE_ASIA";
            case 14: return "AUS_NATIONAL";
            case 15: return "KRASSOVSKY";
            case 16: return "HOUGH";
            case 17: return "MERC1960";
            case 18: return "MOD_MERC1968";
            case 19: return "SPHERE";
            case 20: return "BESSEL1841";
            case 21: return "EVEREST_SABAH";
            case 22: return "EVEREST_INDIA56";
            case 23: return "EVEREST_MALAYSIA69";
            case 24: return "EVEREST_MALAY48";
            case 25: return "EVEREST_PAKISTAN";
            case 26: return "HAYFORD";
            case 27: return "HELMERT06";
            case 28: return "INDONESIAN74";
            case 29: return "SO_AMER69";
            case 30: return "WGS60";
            // Any code outside 0 to 30 prints as UNKNOWN.
            default: return "UNKNOWN";
        }
    }

    protected double getSph_a() { return sph_a; }


    protected double getSph_b() { return sph_b; }

    protected short getSpheroidCode() { return spheroidCode; }

    /** Converts an ellipsoidal model name to a spheroid code
     * @param ellipsoidName The ellipsoidal model name.
     * @return Spheroid Code.
     */

    private static short getSpheroidCode(String ellipsoidName)
    {
        // An unmatched name falls through to 0, the CLARKE66 code, but setEllipse then calls
        // getEllipse, which throws for that name, so the fallback never reaches a finished object.
        if(ellipsoidName.equals("CLARKE66"))
            return 0;
        if(ellipsoidName.equals("CLARKE80"))
            return 1;
        if(ellipsoidName.equals("BESSEL"))
            return 2;
        if(ellipsoidName.equals("INT1967"))
            return 3;
        if(ellipsoidName.equals("INT1909"))
            return 4;
        if(ellipsoidName.equals("WGS72"))
            return 5;
        if(ellipsoidName.equals("EVEREST"))
            return 6;
        if(ellipsoidName.equals("WGS66"))
            return 7;
        if(ellipsoidName.equals("GRS80"))
        	return 8;
        if(ellipsoidName.equals("AIRY"))
            return 9;
        if(ellipsoidName.equals("MOD_EVEREST"))
            return 10;
        if(ellipsoidName.equals("MOD_AIRY"))
            return 11;
        if(ellipsoidName.equals("WGS84"))
            return 12;
        if(ellipsoidName.equals("SE_ASIA"))
            return 13;
        if(ellipsoidName.equals("AUS_NATIONAL"))
            return 14;
        if(ellipsoidName.equals("KRASSOVSKY"))
            return 15;
        if(ellipsoidName.equals("HOUGH"))
            return 16;
        if(ellipsoidName.equals("MERC1960"))
            return 17;
        if(ellipsoidName.equals("MOD_MERC1968"))
            return 18;
        if(ellipsoidName.equals("SPHERE"))
            return 19;
        if(ellipsoidName.equals("BESSEL1841"))
            return 20;
        if(ellipsoidName.equals("EVEREST_SABAH"))
            return 21;
        if(ellipsoidName.equals("EVEREST_INDIA56"))
            return 22;
        if(ellipsoidName.equals("EVEREST_MALAYSIA69"))
            return 23;
        if(ellipsoidName.equals("EVEREST_MALAY48"))
            return 24;
        if(ellipsoidName.equals("EVEREST_PAKISTAN"))
            return 25;
        if(ellipsoidName.equals("HAYFORD"))
            return 26;
        if(ellipsoidName.equals("HELMERT06"))
            return 27;
        if(ellipsoidName.equals("INDONESIAN74"))
            return 28;
        if(ellipsoidName.equals("SO_AMER69"))
            return 29;
        if(ellipsoidName.equals("WGS60"))
            return 30;
        else return 0;
    }

    /**
     * Hashes only the code; objects that are equal share it, so the equals contract holds, while
     * different projection types on one ellipsoid collide.
     */
    public int hashCode() { return (int) spheroidCode; }
    
    public void printParameters( PrintStream str ) {
		str.println(getLongName());
    	// For the default object this prints "ellipse: GRS80 (8)".
    	str.println("ellipse:\t"+getEllipsoidName(spheroidCode)+" ("+spheroidCode+")");
    	str.println("major axis:\t"+sph_a);
    	str.println("minor axis:\t"+sph_b);
	}
    
    public CartLocation[] project( GeoLocation[] inLocations, 
    							   CartLocation[] outLocations )
    {
    	// The whole array goes to projectArray under one lock acquisition rather than one per
    	// element.
    	synchronized ( ProjectionLibrary.getLock(this) ) {
    		return projectArray(gctpState, inLocations, outLocations);
    	} 
    }
    
    protected abstract CartLocation project( int gctpState,
    										 double lat, double lon,
    										 CartLocation toLocation );
    										 
    public CartLocation project( GeoLocation fromLocation, 
    							 CartLocation toLocation )
    {
    	synchronized ( ProjectionLibrary.getLock(this) ) {
    		// Only the lat and lon of a Geo2DLocation are read, and any other GeoLocation type
    		// throws ClassCastException; toLocation may be null, as the one-argument form in
    		// GeographicProjection passes.
    		return project(gctpState, ((Geo2DLocation) fromLocation).getLat(),
    					   ((Geo2DLocation) fromLocation).getLon(), toLocation );
    	}
    }
    
    protected abstract CartLocation[] projectArray( int gctpState, 
											    	GeoLocation[] inLocations,
											    	CartLocation[] outLocations );
											    
    private void setEllipse( String ellipseName )
    {
        spheroidCode = getSpheroidCode(ellipseName);
        EllipseData ed = getEllipse(ellipseName);
        sph_a = ed.getMajorAxis();
        sph_b = ed.getMinorAxis();
        // Runs last so that an override sees the new code and both axes.
        update(); 
    }
    
    public GeoLocation[] unproject( Location[] inLocations,
							   		GeoLocation[] outLocations )
	{
    	synchronized ( ProjectionLibrary.getLock(this) ) {
    		// Takes Location[] rather than CartLocation[], matching the abstract signature in
    		// GeographicProjection.
    		return unprojectArray(gctpState, inLocations, outLocations);
    	}
    }
    
	
	protected abstract GeoLocation unproject( int gctpState,
   			 								  double x, double y,
   			 								  GeoLocation toLocation );
   			 								  	    
   	public GeoLocation unproject( CartLocation fromLocation, 
   								  GeoLocation toLocation )
   	{
   		synchronized ( ProjectionLibrary.getLock(this) ) {
    		// Only x and y of a Cart2DLocation are read, and other CartLocation types throw
    		// ClassCastException; toLocation may be null, as the one-argument form passes.
    		return unproject(gctpState, 
    						 ((Cart2DLocation)fromLocation).getXDouble(),
    					     ((Cart2DLocation)fromLocation).getYDouble(), 
    					     toLocation );
    	}
     }
     	
     protected abstract GeoLocation[] unprojectArray( int gctpState,
    										  		  Location[] inLocations, 
    										  		  GeoLocation[] outLocations );
       
    public String asPropertiesString()
    {
        // Yields just the ellipsoid name for spheroidCode, for example GRS80 for code 8.
        return getEllipsoidName(spheroidCode);
     }  
}
