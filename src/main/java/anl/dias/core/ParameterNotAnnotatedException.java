/*
 * Thrown by Parameter.parameterForAnnotation when a non-null annotation is requested of a
 * parameter.
 */
package anl.dias.core;

public class ParameterNotAnnotatedException extends ParameterAnnotationException {

	public ParameterNotAnnotatedException() {
		super();
	}

	public ParameterNotAnnotatedException(String s) {
		super(s);
	}
}
