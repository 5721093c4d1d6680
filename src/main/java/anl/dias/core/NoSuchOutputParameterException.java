/*
 * A DIASRuntimeException subtype, built either with no message or with a given message.
 */
package anl.dias.core;

import anl.dias.util.DIASRuntimeException;

public class NoSuchOutputParameterException extends DIASRuntimeException {
	
	public NoSuchOutputParameterException() {
		super();
	}

	public NoSuchOutputParameterException(String s) {
		super(s);
	}
	
}
