package anl.dias.core;

/**
 *  Error to indicate a request to add an annotation when the annotation
 *  already exists.
 */

public class AnnotationAlreadyExistsException extends ParameterAnnotationException
{
  /**
   * Message, when given, is the annotation's string form.
   */
  public AnnotationAlreadyExistsException() {super();}

  public AnnotationAlreadyExistsException(String s) {super(s);}
}
