/*
 * Declares no prerequisite libraries; for the library named ANLUtils it runs a native
 * initialisation call, and other names get none.
 */
package anl.util.system;

public class ANLUtilitiesLibrary extends LibraryLoader
{
	public ANLUtilitiesLibrary(String libraryName)
	{
		super(libraryName);
	}

	protected String [] getPrerequisites(String libName)
	{
		return new String[0];
	}

	private native void initializeANLUtils();

	protected void initializeLibrary()
	{
		if (getLibraryName().equals("ANLUtils"))
			initializeANLUtils();
	}
}
