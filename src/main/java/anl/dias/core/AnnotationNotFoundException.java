package anl.dias.core;

/**
 *  Error to indicate a requested annotation does not exist,
 *  or a request to remove an annotation when the annotation
 *  does not exist.
 */

public class AnnotationNotFoundException extends ParameterAnnotationException
{
  /**
   * Used for a failed lookup and a failed removal; message is "name / annotation".
   */
  public AnnotationNotFoundException() {super();}

  public AnnotationNotFoundException(String s) {super(s);}
}
