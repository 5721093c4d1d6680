/*
 * Holds one ellipsoid's short key, display name and major and minor axes in metres; it prints and
 * sorts by display name, so sorted lists come out alphabetical by long name.
 */
package anl.spatial.projections;

public class EllipseData implements Comparable {
	String name;
	String longName;
	double majorAxis, minorAxis;
	
	EllipseData( String nm, String longNm,double major, double minor )
	{
		name = nm;
		majorAxis = major;
		minorAxis = minor;
		longName = longNm;
	}
	
	public double getMajorAxis() { return majorAxis; }
	public double getMinorAxis() { return minorAxis; }
	public String getName() { return name; }
	public String getLongName() { return longName; }
	public String toString() { return getLongName(); }
	
	public int compareTo( Object that ) {
		return longName.compareTo(((EllipseData) that).longName);
	}

}
