package anl.dias.core;

import anl.dias.util.DIASRuntimeException;

/**
 * Thrown when no interpolator is registered
 * for a specified interpolatorName.
 *
 */
public class NoSuchInterpolatorException extends DIASRuntimeException {
	
	public NoSuchInterpolatorException() {
		super();
	}

	/**
	 * Only the message records which interpolator name was missing.
	 */
	public NoSuchInterpolatorException(String s) {
		super(s);
	}
}
