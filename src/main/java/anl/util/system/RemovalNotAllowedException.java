/*
 * Unchecked exception, with an optional message, for signalling a removal that is not allowed.
 */
package anl.util.system;

/**
 * Simple exception to let us know someone has attempted to remove an object
 * from an unmodifiable list.
 */
public class RemovalNotAllowedException extends RuntimeException
{
	public RemovalNotAllowedException()
	{
		super();
	}
	
	public RemovalNotAllowedException(String s)
	{
		super(s);
	}
}
