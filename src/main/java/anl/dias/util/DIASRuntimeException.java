/*
 * Unchecked exception that can be built with or without a detail message.
 */
package anl.dias.util;

public class DIASRuntimeException extends RuntimeException {

	/**
	 * Constructs a <code>RuntimeException</code>.
	 */
	public DIASRuntimeException() {
		super();
	}

	public DIASRuntimeException(String message) {
		super(message);
	}

}
