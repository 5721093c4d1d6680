/*
 * An abstract ParameterException base; ParameterNotAnnotatedException is one concrete subtype.
 */
package anl.dias.core;

public abstract class ParameterAnnotationException extends ParameterException {

    public ParameterAnnotationException() {
        super();
    }

    public ParameterAnnotationException(String s) {
        super(s);
    }
}
