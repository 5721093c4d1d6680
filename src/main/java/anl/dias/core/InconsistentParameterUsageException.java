package anl.dias.core;

import anl.dias.util.DIASRuntimeException;

/**
 *  Error to indicate existence of a parameter in one of two forms without
 *  the corresponding parameter in the other form.
 */

public class InconsistentParameterUsageException extends DIASRuntimeException
{
  /**
   * The message, when given, is passed unchanged to DIASRuntimeException.
   */
  public InconsistentParameterUsageException() {super();}

  public InconsistentParameterUsageException(String s) {super(s);}
}
