/*
 * Gives each named native library its prerequisite libraries, and runs native setup for GeomUtils
 * only once that library is loaded.
 */
package anl.spatial.geometry;

import anl.util.system.LibraryLoader;

public class GeometryLibrary extends LibraryLoader {
    public GeometryLibrary(String libraryName) {
        super(libraryName);
    }
    
    protected String[] getPrerequisites(String libLibraryName) {
        if (libLibraryName.equals("GeomUtils")) {
            return new String[] {"ANLUtils"};
        }
        if (libLibraryName.equals("PolyClip")){
            return new String[] {"ANLUtils", "GeomUtils"};
        }
        // Any name other than GeomUtils or PolyClip gets null instead of a list of prerequisites.
        return null;
    }
    
    private native void initializeGeomUtils();
    
    protected void initializeLibrary() {
        if (getLibraryName().equals("GeomUtils")) {
            initializeGeomUtils();
        }
    }
}
