/*
 * A DIASRuntimeException subtype, built either with no message or with a given message.
 */
package anl.dias.core;

import anl.dias.util.DIASRuntimeException;

public class NoSuchInputParameterException extends DIASRuntimeException {
	
	public NoSuchInputParameterException() {
		super();
	}

	public NoSuchInputParameterException(String s) {
		super(s);
	}
}
