package anl.dias.core;

/**
 *  Error to indicate a request to access a parameter without an annotation
 *  when the parameter requires one.
 */

public class AnnotationRequiredException extends ParameterAnnotationException
{
  /**
   * Thrown for a null annotation; the message names the meta parameter.
   */
  public AnnotationRequiredException() {super();}

  public AnnotationRequiredException(String s) {super(s);}
}
