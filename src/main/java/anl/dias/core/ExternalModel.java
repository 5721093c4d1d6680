package anl.dias.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** ExternalModel is an abstract class that provides the fundamentals of external
 *  model integration.
 **/

public abstract class ExternalModel extends Model
{
  
  static Class modelClassCache;

  
/** 
 ** Determine the Method that invokes the model with input data (process)
 **/

  protected abstract String getExecutionMethodName();

/** 
 ** This method must return a Method of the process class which accepts the
 **  effective argument of the type returned by getProcessInputDataClass().
 **/

  protected Method getExecutionModelMethod(Class mcClass)
  {
     String methodName = getExecutionMethodName();
     // Two leading newlines; prefixed to every error message below.
     String errStringHdr =
        new StringBuffer("\n\n").append(methodName).append(" method for model: ").append(this.getName()).toString();
     Class[] argTypes = new Class[1];
     // The method's single parameter type must equal this class or be a supertype of it.
     argTypes[0] = this.getProcessInputDataClass();
 
     Method m = this.getMethod(mcClass, methodName,argTypes, errStringHdr);

     // check to assure proper properties
     int modifiers = m.getModifiers();
     // Requires an exact return type, unlike the initialize method, which accepts subtypes.
     if (m.getReturnType() != this.getProcessOutputDataClass())
     {
       throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" has a return type of: ").append(m.getReturnType()).append(", not ").append(this.getProcessOutputDataClass()).append("\n").toString());
     }
     // It must be a public instance method.
     if (!Modifier.isPublic(modifiers))
     {
        throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" is not declared public\n").toString());
     }
     if (Modifier.isStatic(modifiers))
     {
        throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" is declared static\n").toString());
     }
     return m;
  }
 
/**
 *  Get the class of the data that is used to initialize the model.
 *  The returned class must be a Class or interface type.  The
 *  <code>getInitializeModelMethod</code> must have exactly one argument with
 *  a type assignable from this class
 */
  public abstract Class getInitializationDataClass();

/** 
 ** Determine the Method that initializes the model 
 **/

  protected String getInitializeMethodName()
  {
     // Default name; subclasses may override it.
     return "initializeModel";
   }

/** 
* This method must return a Method of the process class which accepts the
* effective argument of the type returned by getInitializationDataClass().
*/

  protected Method getInitializeModelMethod(Class mcClass, Class returnType)
  {
    String errStringHdr =new StringBuffer("\n\nInitializeModel method for model: ").append(this.getName()).toString();
    Class[] argTypes = new Class[1];
    argTypes[0] = this.getInitializationDataClass();
                
    Method m = this.getMethod(mcClass, this.getInitializeMethodName(),argTypes,errStringHdr);
  
    // check to assure proper properties
    int modifiers = m.getModifiers();
    // Accepts any return type assignable to returnType, including a subclass.
    if (!returnType.isAssignableFrom(m.getReturnType()))
    {
      throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" has a return type of: ").append(m.getReturnType()).append(", not ").append(returnType).append("\n").toString());
    }
    if (!Modifier.isPublic(modifiers))
    {
      throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" is not declared public\n").toString());
    }
    if (Modifier.isStatic(modifiers))
    {
      throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" is declared static\n").toString());
    }
    return m;
  }

  /**
   * Return the Method of class mClass with argument types indicated by the parameter argTypes.  Refer to the
   * Class javadoc for it's isAssignableFrom for a description of the <code>argTypes</code> logic.
   */

  protected Method getMethod(Class mClass, String methodName,Class[] argTypes, String errStringHdr)
  {
 
    Method m = null;
    // make sure its arguments are assignable from the given argument types
    Method[] methods = mClass.getDeclaredMethods();
    // Scans only methods declared on mClass itself, not inherited ones. It stops once m is
    // non-null; a type or parameter count mismatch resets m so the scan continues.
    for (int i=0; i < methods.length && !(m != null); i++)
    {
      if (methods[i].getName().equals(methodName))
      {
        m = methods[i];
        Class[] parmTypes = methods[i].getParameterTypes();
        if (parmTypes.length == argTypes.length)
        {
          for (int p=0; p < parmTypes.length; p++)
          {
            // Requested String accepts an Object parameter; requested Object rejects a String
            // parameter.
            if (!parmTypes[p].isAssignableFrom(argTypes[p]))
              m = null;
          }
        }
        else m = null;
      }
    }
    if (m == null)
    {
      throw new IllegalArgumentException(new StringBuffer(String.valueOf(errStringHdr)).append(" does not exist\n").toString());
    }
    return m;
  }

/*
** Return the class of the data passed as an input argument of the model subordinate.
*/

   public abstract Class getProcessInputDataClass();

/*
** Return the class of the data passed as an output argument of the model subordinate.
*/

   public abstract Class getProcessOutputDataClass();

 /** 
 ** Determine the Method that terminates the model 
 **/

  protected String getTerminateMethodName()
  {
     // Default name; subclasses may override it.
     return "terminateModel";
   }

/** 
 * This method must return a Method of the process class with no arguments
 */

  protected Method getTerminateModelMethod(Class mcClass)
  {
     String errStringHdr = new StringBuffer("\n\nTerminateModel method for model: ").append(this.getName()).toString();
     // The empty argument array makes the parameter-type loop a no-op.
     Method m = this.getMethod(mcClass,this.getTerminateMethodName(),new Class[0],errStringHdr);

     // check to assure proper properties
     int modifiers = m.getModifiers();
     // Void.TYPE is the class of primitive void.
     if (m.getReturnType() != Void.TYPE)
     {
       throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" has a return type of: ").append(m.getReturnType()).append(", not void\n").toString());
     }
     if (!Modifier.isPublic(modifiers))
     {
        throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" is not declared public\n").toString());
     }
     if (Modifier.isStatic(modifiers))
     {
        throw new IllegalArgumentException(new StringBuffer(errStringHdr).append(" is declared static\n").toString());
     }
     return m;
  }

}
