/*
 * A concrete ParameterExistenceException, built with no message or with a given message.
 */
package anl.dias.core;

public class NoSuchParameterException extends ParameterExistenceException {
	
	public NoSuchParameterException() {
		super();
	}

	public NoSuchParameterException(String s) {
		super(s);
	}
	
}
