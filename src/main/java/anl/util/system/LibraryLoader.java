package anl.util.system;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * LibraryLoader is central to the loading of native libraries into Java.
 * 
 * This class isn't designed for use outside of this system.  All that should
 * be necessary for outsiders to use the system that loads native libraries
 * is to make calls to loadLibrary(String libraryName).
 *
 * To add new libraries and their dependencies:
 * There are two methods that need to be updated:
 *    1) initializeLibrariesMap in this class.  It needs to map
 *        the library name to the full class name of the LibraryLoader
 *        subclass.
 *    2) The getPrerequisites method of the LibraryLoader subclass used for
 *        the new library.
 *
 * # Properties that affect this class
 * anl.jni.debug_load - when true, messages about the loading process are printed to standard out
 * anl.util.additional_libraries - a semicolon separated list of 'libname,libclassname' entries
 */
public abstract class LibraryLoader {
    /**
     * Maps library name to the fully qualified LibraryLoader subclass name. Several names may
     * share one class, as GeomUtils and PolyClip do.
     */
    private static Map libraries;
    /**
     * Holds the loader instance for each library name that loaded successfully. A name present
     * here makes loadLibrary return at once.
     */
    private static Map loadedLibraries;
    private static Map osDirectories;
    private static Map libPrefixes;
    private static Map libExtensions;
    private String libraryName;
    private String libraryFilename;
    private boolean loadedFromPath; // true => loaded using java.library.path

    static {
        // A duplicate key in anl.util.additional_libraries throws from this static block, so the
        // class fails to initialize. An entry with no comma fails the same way.
        initializeLibrariesMap();
        initialize();
    }

    /**
     * Creates and initializes a LibraryLoader
     * @param libraryName String the library to initialize
     */
    public LibraryLoader(String libraryName) {
        this.libraryName = libraryName;
        this.loadedFromPath = false;
    }

    /**
     * Returns the filename of the library to be loaded.
     * @return String filename of the library to be loaded
     */
    String getFullLibraryFilename(boolean useOS) {
        // The root is anl.jni_path, or ./lib when that property is unset. With useOS the OS
        // subdirectory is inserted between the root and the file name.
        return getLibraryFilename(System.getProperty("anl.jni_path"),
                                  getLibraryName(), useOS);
    }

    String getFullLibraryFilename(String os, boolean useOS) {
       return getLibraryFilename(System.getProperty("anl.jni_path"),
                                  getLibraryName(), os, useOS);
    }


    private String getLibraryFilename(String jniPath, String libraryName,
                                      boolean useOS) {
        return getLibraryFilename(jniPath, libraryName, System.getProperty("os.name"),
                                  useOS);
    }

    /**
     * Example: jniPath null, os "Linux", name "LSODE", useOS true gives ./lib/linux/libLSODE.so,
     * made absolute against the working directory. An os not in the OS tables throws
     * IllegalArgumentException before any path is built.
     */
    private String getLibraryFilename(String jniPath, String libraryName,
                                      String os, boolean useOS) {
        String libName = "";
        String libPrefix = null;
        String libExt = null;
        String rootPath = null;
        String osDir = null;
        String sep = System.getProperty("file.separator");

        osDir = getOSDirectory(os);
        libPrefix = getLibraryPrefix(os);
        libExt = getLibraryExtension(os);
        if (jniPath == null) {
            rootPath = new StringBuffer(".").append(sep).append("lib").toString();
        } else {
            rootPath = jniPath;
        }
        if (useOS) {
            libName =
                    new StringBuffer(rootPath).append(sep).append(osDir).append(sep).append(libPrefix).append(libraryName).append(libExt).
                    toString();
        } else {
            libName =
                    new StringBuffer(rootPath).append(sep).append(libPrefix).append(libraryName).append(libExt).
                    toString();
        }

        return new File(libName).getAbsolutePath();
    }

    /**
     * Returns an appropriate LibraryLoader for the named library.
     * @param libraryName String
     * @throws IllegalArgumentException if no instance of LibraryLoader can be
     *                                    found for the named library
     * @return LibraryLoader
     */
    static LibraryLoader getLibraryLoader(String libraryName) throws
            ClassNotFoundException {
        // Returns null if the constructor call throws, because that exception is discarded. An
        // unknown name throws IllegalArgumentException instead.
        Constructor libLoaderC = getLibraryLoaderConstructor(libraryName);

        if (libLoaderC == null) {
            throw new IllegalArgumentException(
                    new StringBuffer(
                            "No library loader found for library named = ").
                    append(libraryName).toString());
        }

        Object[] args = new Object[1];

        args[0] = libraryName;

        LibraryLoader loader = null;

        try {
            loader = (LibraryLoader) libLoaderC.newInstance(args);
        } catch (Exception e) {

            // This is a programming error
            // shouldn't happen
        }

        return loader;
    }

    private static Constructor getLibraryLoaderConstructor(String libraryName) throws
            ClassNotFoundException {
        // An unregistered name throws IllegalArgumentException. A registered name whose class is
        // absent propagates ClassNotFoundException.
        String className = (String) libraries.get(libraryName);

        if (className == null) {
            throw new IllegalArgumentException(
                    new StringBuffer("Library: ").append(libraryName).
                    append(" is not known to the system").toString());
        }

        Constructor constructor = null;
        Class libClass = null;

        libClass = Class.forName(className);

        try {
            Class[] argTypes = new Class[1];

            // Lazily caches the String class. Two racing first calls both store the same Class
            // object.
            Class c = stringClass;

            if (c == null) {
                try {
                    c = Class.forName("java.lang.String");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                stringClass = c;
            }

            argTypes[0] = c;
            // getConstructor finds only public constructors, so every subclass needs a public
            // constructor taking exactly one String.
            constructor = libClass.getConstructor(argTypes);

            return constructor;
        } catch (NoSuchMethodException nsme) {
            throw new IllegalArgumentException(
                    new StringBuffer(
                            "No appropriate constructor found for library loader class: ").
                    append(className).append("\nLooking for public ").append(
                            className).append("()").toString());
        }
    }

    /**
     * Returns the library name as specified by the creator of this LibraryLoaderSubclass
     * @return String
     */
    protected String getLibraryName() {
        return libraryName;
    }

    /**
     * If the library was loaded successfully, its loaded LibraryLoader is returned.
     * If the library can not be loaded, an IllegalArgumentException is thrown.
     *
     * @param libraryName String the name of the library for which to return a
     *                    LibraryLoader
     * @throws IllegalArgumentException if libraryName is unknown or the library
     *                                  could not be loaded.
     * @return LibraryLoader a LibraryLoader subclass responsible for libraryName.
     *                       Returns the particular library this LibraryLoader
     *                       is responsible for.
     */
    protected static LibraryLoader getLoadedLibrary(String libraryName) {
        // Loads on demand, so the result is the loader recorded for libraryName after loadLibrary
        // returns normally.
        loadLibrary(libraryName);

        return (LibraryLoader) loadedLibraries.get(libraryName);
    }

    /**
     * Returns an array of library names that must be loaded before the
     * current library can be resolved by the JVM.  Most libraries don't
     * have a requisite environment so they'll need to
     * return an array of length 0.
     * An Exception should be thrown if the library refers to an unknown prerequisite
     * @return String[]
     */
    protected abstract String[] getPrerequisites(String library);

    /**
     * Built-in names are entered first. An additional entry with an existing key throws rather
     * than replacing it.
     */
    private static void initializeLibrariesMap() {
        libraries = new HashMap();
        loadedLibraries = new HashMap();
        libraries.put("ANLUtils", "anl.util.system.ANLUtilitiesLibrary");
        libraries.put("ESRIShapefile", "anl.translators.ESRIShapefileLibrary");
        libraries.put("GeomUtils", "anl.spatial.geometry.GeometryLibrary");
        libraries.put("PolyClip", "anl.spatial.geometry.GeometryLibrary");
        libraries.put("Projections", "anl.spatial.projections.ProjectionLibrary");
        libraries.put("CGeoObject", "anl.jeoviewer.translators.GISTranslatorLibrary");
        libraries.put("GisTranslator", "anl.jeoviewer.translators.GISTranslatorLibrary");
        libraries.put("RPFTOC", "anl.map.rpf.RPFReaderLibrary");
        libraries.put("LSODE", "anl.lsode.LSODELibrary");
        libraries.put("MrSID", "anl.map.mrsid.MrSIDReaderLibrary");
        libraries.put("GRIB", "anl.translators.GRIBLibrary");
        libraries.put("ESRIShapefileExporter", "anl.exporters.esri.ESRIShapefileExportLibrary");
        libraries.put("GisExporter", "anl.jeoviewer.exporters.GISExportLibrary");
        libraries.put("USBFlasher", "anl.util.io.usb.delcom.USBFlasherLibrary");
        libraries.put("DelcomDLL", "anl.util.io.usb.delcom.USBFlasherLibrary");
        String additionalLibs = System.getProperty("anl.util.additional_libraries");
        
        // An additional entry should be 'libname,libclassname'
        // Multiple additional entries should be separated by ';'
        
        // So, say the library to be loaded is called MyUberLibrary and its associated library class
        // is called MyUberLibraryLibrary then you would do the following:
        // java -Danl.util.additional_libraries=MyUberLibrary,MyUberLibraryLibrary
        
        // if you add more than one library to this list, separate them like:
        // java -Danl.util.additional_libraries=MyUberLibrary,MyUberLibraryLibrary;NewBabyLibrary,NewBabyLibraryLibrary
        if(additionalLibs != null) {
            StringTokenizer st = new StringTokenizer(additionalLibs, ";");
            while(st.hasMoreTokens()){
                StringTokenizer libST = new StringTokenizer(st.nextToken(), ",");
                // Each ';' entry must hold a name and a class name separated by ','. Tokens after
                // the class name are ignored.
                String key = libST.nextToken();
                String libClassName = libST.nextToken();
                if(libraries.containsKey(key))
                    throw new IllegalArgumentException("A Library already exists for the key: " + key);
                libraries.put(key, libClassName);
            }
        }
    }

    /**
     * LibraryLoaders may wish to do some initialization work after the library has
     * been successfully loaded.  That would be most helpful if it were done
     * immediately following the successful loading of the library.
     * loadLibrary will call this method immediately
     * after a successful load.
     * If the library can not be loaded, this method is not called.
     * # Sample Implementation
     * // initialize the HashMap and then call setJNIFields from the library
     * myHashMap = new HashMap();
     * setJNIFields(); // this is a native method implemented in the library
     *
     * // Now, use the fields you've set up
     * myHashMap.put( a key, a value);
     * ...
     */
    protected void initializeLibrary() {

    }

    protected static Iterator knownLibraries() {
        // Wrapped so callers cannot remove names from the registry through this iterator.
        return new ReadOnlyIterator(libraries.keySet().iterator(),
                                    "Cannot remove values from this iterator");
    }

    private void load() {
        // Prerequisites load first so the JVM can resolve this library's dependencies. They must
        // not form a cycle, because a library is recorded only after its own load completes.
        String[] prerequisites = getPrerequisites(libraryName);

        for (int i = 0; i < prerequisites.length; i++) {
            loadLibrary(prerequisites[i]);
        }

        libraryFilename = getFullLibraryFilename(true);

        if (Boolean.getBoolean("anl.jni.debug_load")) {
            System.out.println(new StringBuffer(
                    "libraryFilename = ").append(libraryFilename).toString());
        }

        // The {root}/{osDir} path is tried first, then {root} alone. A second UnsatisfiedLinkError
        // propagates to loadLibrary.
        try {
            System.load(libraryFilename);
        } catch (UnsatisfiedLinkError e) {
            libraryFilename = getFullLibraryFilename(false);
            if (Boolean.getBoolean("anl.jni.debug_load")) {
                System.out.println(new StringBuffer(
                        "libraryFilename = ").append(libraryFilename).toString());
            }
            System.load(libraryFilename);
            System.out.println("Loaded library from anl.jni_path, not {anl.jni_path}/{os_directory}.");
            System.out.println("This may not be supported in the future");
        }
    }

    private void loadedFromPath(boolean v) {
        loadedFromPath = v;
    }

    /**
     * Loads the named library
     * @param libraryName String
     * @throws IllegalArgumentException if libraryName is unknown or could not be
     *                                  loaded
     */
    public static void loadLibrary(String libraryName) {
        // An already loaded library returns here, so initializeLibrary runs at most once per name.
        if (loadedLibraries.containsKey(libraryName)) {
            return;
        }

        LibraryLoader loader = null;

        try {
            loader = getLibraryLoader(libraryName);
        } catch (ClassNotFoundException cnfe) {
            throw new IllegalArgumentException(
                    new StringBuffer(
                            "LibraryLoader class: ").append(libraries.get(libraryName)).
                    append(" for library name: ").append(libraryName).append(
                            " does not exist").toString());
        }

        if (Boolean.getBoolean("anl.jni.debug_load")) {
            System.out.println(new StringBuffer("Attempting to load library: ").
                               append(loader.getLibraryName()).toString());
            System.out.println(new StringBuffer("\tanl.jni_path=").
                               append(System.getProperty("anl.jni_path")).
                               toString());
            System.out.println(new StringBuffer("\tjava.library.path=").
                               append(System.getProperty("java.library.path")).
                               toString());
        }

        // If both anl.jni_path locations fail, System.loadLibrary searches java.library.path using
        // the bare name. If that also fails, the error propagates and nothing is recorded.
        try {
            loader.load();
            loadedLibraries.put(libraryName, loader);
        } catch (UnsatisfiedLinkError e) {
            if (Boolean.getBoolean("anl.jni.debug_load")) {
                System.out.println(
                        "Load failed trying anl.jni_path - trying java.library.path");
            }
            System.loadLibrary(loader.getLibraryName());
            if (Boolean.getBoolean("anl.jni.debug_load")) {
                System.out.println("Successfully loaded from java.library.path");
            }
            loader.loadedFromPath(true);
            loadedLibraries.put(libraryName, loader);
        }

        if (Boolean.getBoolean("anl.util.print_loaded_libraries")) {
            printLoadedLibraries(System.out);
        }
        // Runs after the library is recorded, so a loadLibrary call for the same name from inside
        // initializeLibrary returns immediately.
        loader.initializeLibrary();
    }

    /**
     * Output the name and location of each library that has been loaded to PrintStream str.
     * @param str PrintStream
     */
    public static void printLoadedLibraries(PrintStream str) {
        str.println("\nLoaded Libraries:");

        Iterator i = loadedLibraries.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String libName = (String) e.getKey();

            LibraryLoader loader = (LibraryLoader) e.getValue();

            str.println(new StringBuffer(libName).append("\t").append(loader.toString()).
                        toString());
        }
    }

    /**
     * Set to true if you want that list of loaded libraries printed
     * after a successful load.
     * false by default
     * @param bool boolean
     */
    public static void printLoadedLibrariesAfterLoad(boolean bool) {
        // Stored as a system property, which loadLibrary reads on every load.
        System.setProperty("anl.util.print_loaded_libraries", bool ? "true" : "false");
    }

    public String toString() {
        String path;

        // For a java.library.path load no single file is known, so the search path is reported.
        // Otherwise the absolute file last passed to System.load is reported.
        if (loadedFromPath) {
            path = System.getProperty("java.library.path");
            if (path == null) {
                return new StringBuffer(getClass().getName()).append(
                        " loaded from directory: \n\t").
                        append(System.getProperty("user.dir",
                                                  new File(".").getAbsolutePath())).
                        toString();
            }

            return new StringBuffer(getClass().getName()).append(
                    " loaded from directory path: \n\t").append(path).toString();
        }

        return new StringBuffer(getClass().getName()).append(
                " full path to library:\n\t").append(libraryFilename).toString();
    }
    
/* ========================> OS dependent section <============================= */
    private static void initialize() {
        // Keys must equal os.name exactly. Any other value makes the three getters below throw
        // IllegalArgumentException.
        osDirectories = new HashMap();
        libExtensions = new HashMap();
        libPrefixes = new HashMap();

        // Windows
        initialize("Windows NT", "win32", "", ".dll");
        initialize("Windows 95", "win32", "", ".dll");
        initialize("Windows 98", "win32", "", ".dll");
        initialize("Windows 2000", "win32", "", ".dll");
        initialize("Windows XP", "win32", "", ".dll");

        // Unix
        initialize("SunOS", "solaris", "lib", ".so");
        initialize("Linux", "linux", "lib", ".so");
    }

    private static void initialize(String osName, String osDir,
                                   String libPrefix,
                                   String libExt) {
        osDirectories.put(osName, osDir);
        libPrefixes.put(osName, libPrefix);
        libExtensions.put(osName, libExt);
    }

    public static String getOSDirectory(String os) {
        if (osDirectories.containsKey(os)) {
            return (String)osDirectories.get(os);
        }
        throw new IllegalArgumentException("Unknown OS: " + os);
    }

    public static String getLibraryPrefix(String os) {
        if (libPrefixes.containsKey(os)) {
            return (String)libPrefixes.get(os);
        }
        throw new IllegalArgumentException("Unknown OS: " + os);
    }

    public static String getLibraryExtension(String os) {
        if (libExtensions.containsKey(os)) {
            return (String)libExtensions.get(os);
        }
        throw new IllegalArgumentException("Unknown OS: " + os);
    }
/* ========================> OS dependent section <============================= */

    // cached String class used when looking up the loader constructor
    static Class stringClass;
}
