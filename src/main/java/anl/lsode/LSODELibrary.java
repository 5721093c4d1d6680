package anl.lsode;

import anl.util.system.LibraryLoader;

/**
 * This class will load the LSODE native libraries and call the native methods
 * in these libraries.
 *
 *@see         anl.util.system.LibraryLoader
 */
public class LSODELibrary extends LibraryLoader
{
	public LSODELibrary( String libraryName )
	{
		super(libraryName);
	}
	/**
	 * Returns the instance registered under "LSODE". The cast fails if that name was registered
	 * with another loader type.
	 */
	public static LSODELibrary getLibrary()
	{
		return (LSODELibrary)LibraryLoader.getLoadedLibrary("LSODE");
	}

	protected String getLibraryDirectory()
	{
		return "LSODE";
	}
	/**
	 * Every name requires ANLUtils to be loaded first, whatever libName is.
	 */
	protected String[] getPrerequisites(String libName)
	{
		return new String[] { "ANLUtils" };
	}

	protected String getVersion()
	{
		return "1.0";
	}

     /**
      * Synchronized on the shared library instance, so all solvers using it run one native solve
      * at a time.
      */
     synchronized native void solve( LSODESolver solver, LSODEFunctionData functionData, LSODEJacobianMatrixFunctionData jacobianData, double tout );
}
