/*
 * A concrete ParameterExistenceException, built with no message or with a given message.
 */
package anl.dias.core;

public class ParameterNotInstantiatedException extends ParameterExistenceException {

	public ParameterNotInstantiatedException() {
		super();
	}

	public ParameterNotInstantiatedException(String s) {
		super(s);
	}
}
