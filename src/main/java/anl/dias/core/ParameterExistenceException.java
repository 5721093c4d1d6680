/*
 * An abstract ParameterException base for NoSuchParameterException and
 * ParameterNotInstantiatedException.
 */
package anl.dias.core;

public abstract class ParameterExistenceException extends ParameterException {
	
	public ParameterExistenceException() {
		super();
	}

	public ParameterExistenceException(String s) {
		super(s);
	}
}
