/*
 * Checked exception for a failed solver run, with or without a message.
 */
package anl.lsode;

public class LSODEException extends Exception
{
	public LSODEException()
	{
	}
	
	public LSODEException(String s)
	{
		super(s);
	}
}
