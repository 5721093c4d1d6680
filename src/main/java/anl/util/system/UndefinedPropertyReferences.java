/*
 * Unchecked exception that PropertiesUtils throws with the sorted list of unresolved reference
 * names.
 */
package anl.util.system;

/**
 * Exception thrown when loaded properties contain references to
 * undefined properties.
 */
public class UndefinedPropertyReferences extends RuntimeException
{
	public UndefinedPropertyReferences()
	{
		super();
	}
	
	public UndefinedPropertyReferences(String s)
	{
		super(s);
	}
}
