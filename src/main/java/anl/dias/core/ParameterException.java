/*
 * An abstract DIASRuntimeException base under which the existence and annotation parameter
 * exceptions sit.
 */
package anl.dias.core;

import anl.dias.util.DIASRuntimeException;

public abstract class ParameterException extends DIASRuntimeException {
	
	public ParameterException() {
		super();
	}

	public ParameterException(String s) {
		super(s);
	}
}
