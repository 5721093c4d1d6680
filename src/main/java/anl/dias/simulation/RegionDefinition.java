/*
 * Names a region and derives a file name from its name, in which every character listed in
 * specChars becomes an underscore.
 */
package anl.dias.simulation;

import java.io.Serializable;

/**
 * A means of identifying a region.  Regions are
 * tied to filenames.
 * 
 */
public class RegionDefinition implements Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	String description;
	String filename;
	
	public RegionDefinition(String name, String description) {
		this.name = name;
		this.description = description;
		this.filename = createRegionFilename();
	}
	
	private String createRegionFilename() {
		String specChars = " /?:\\()*&^%$#@!~`'\";,+=|}{][";
		// The result is the same length as the name; e.g. "North Zone/2" becomes "North_Zone_2". A
		// null name throws NullPointerException.
		char []fn = new char[name.length()];
		for (int i = 0; i < fn.length; i++) {
			char ch = name.charAt(i);
			if (specChars.indexOf(ch) >= 0)
				ch = '_';
			fn[i] = ch;
		}
		return new String(fn);
	}

	public String getDescription() {
		return description;
	}

	public String getFilename() {
		return filename;
	}

	public String getName() {
		return name;
	}

}
