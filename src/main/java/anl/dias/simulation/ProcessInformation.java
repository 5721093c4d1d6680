/*
 * Holds a model and a process class and builds process instances by reflection, passing that model
 * to a public constructor whose only parameter is exactly anl.dias.core.Model. When no such
 * constructor exists, the lookup scans the declared constructors to throw an
 * IllegalArgumentException with a specific explanation. Failures during construction are logged
 * and turned into a null result.
 */
package anl.dias.simulation;

import anl.dias.core.Model;
import anl.util.system.Log;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * The information needed to instantiate a process.
 * 
 */
class ProcessInformation implements Serializable {
	private static final long serialVersionUID = 1L;

	Model model;
    Class processClass;
    /**
     * Transient because Constructor is not serializable, so a deserialized instance starts with
     * null here.
     */
    transient Constructor processConstructor;

/**
 * Model class loaded by name on first use and shared by all instances.
 */
static Class modelClassRef;
/**
 * Create the information for the given model and process class.
 */
ProcessInformation(Model model, Class processClass) 
{
  this.model = model;
  this.processClass = processClass;
}

Model getModel()
  { return model; }

Class getProcessClass() 
{
  return processClass;
}

/**
 * Return the process constructor.  It must be of the form
 * public ProcessSubClass(Model model); otherwise an
 * IllegalArgumentException is thrown.
 */
private Constructor getProcessConstructor() {
  if (processConstructor != null) return processConstructor;

  String errStringHdr = "\n\nAppropriate constructor not found for: " + processClass.getName();
  Class[] argTypes = new Class[1];
  Class modelType = modelClassRef;
  if (modelType == null) {
    try {
    	modelType = Class.forName("anl.dias.core.Model");
    } catch (ClassNotFoundException e) {
    	throw new NoClassDefFoundError(e.getMessage());
    }
   modelClassRef = modelType;
  }
  
  argTypes[0] = modelType;
  // getConstructor matches only a public constructor whose single parameter type is exactly Model.
  try {
      return (processClass.getConstructor(argTypes));
  } catch(NoSuchMethodException nsme) {
    // now we need to investigate what is wrong with the constructor.
    String pName = processClass.getName();
    // Diagnosis pass that examines only one-parameter constructors. A non-public constructor
    // taking Model gives the "not declared public" message. A parameter typed as a Model subclass,
    // e.g. MyProc(MyModel), gives the "MUST be specified as" message. Anything else falls through
    // to the generic message after the loop.
    Constructor[] constructors = processClass.getDeclaredConstructors();
    for (int i = 0; i < constructors.length; i++) {
     Class[] parmTypes = constructors[i].getParameterTypes();
      if (parmTypes.length == 1) {
    	Class modelTypeInLoop = modelClassRef;
        if (modelTypeInLoop == null) {
          try {
          	modelTypeInLoop = Class.forName("anl.dias.core.Model");
          } catch (ClassNotFoundException e) {
          	throw new NoClassDefFoundError(e.getMessage());
          }
         modelClassRef = modelTypeInLoop;
        }
        if (modelTypeInLoop == parmTypes[0] && !Modifier.isPublic(constructors[i].getModifiers()))  {
            throw new IllegalArgumentException(
                        "The process constructor for the class "+
                         processClass.getName()+
                         " is not declared public\n");
        }
        Class modelTypeCheck = modelClassRef;
        if (modelTypeCheck == null) {
          try {
          	modelTypeCheck = Class.forName("anl.dias.core.Model");
          } catch (ClassNotFoundException e) {
          	throw new NoClassDefFoundError(e.getMessage());
          }
         modelClassRef = modelTypeCheck;
        }
        if (modelTypeCheck.isAssignableFrom(parmTypes[0])) {
          throw new IllegalArgumentException(errStringHdr + 
                "\nThe argument to the constructor MUST be specified as anl.dias.core.Model, not "+
                parmTypes[0].getName());
        }
      }
    } // end of for loop
    throw new IllegalArgumentException(errStringHdr + 
            "\nA constructor of the form public ProcessSubclass(anl.dias.core.Model model) is needed.");
  }
}

/**
 * Return a new process instance.
 */
anl.dias.core.Process newProcessInstance() {
  // Any reflective failure ends in a null return, so callers must check the result; an access
  // failure returns null without logging anything.
  Object[] args = new Object[1];
  args[0] = model;
  try {
    return (anl.dias.core.Process) getProcessConstructor().newInstance(args);
    } catch (IllegalAccessException e) {}
    catch (InstantiationException ie) { Log.getLog().printStackTrace(ie); }
    catch (InvocationTargetException ite) {
      Throwable exc = ite.getTargetException();
      Log log = Log.getLog();
      log.println();
      log.println("***--- Exception ----------------------------------------------***");
      // Only a RuntimeException from the constructor gets the detailed report; any other target,
      // or none, prints the wrapper's stack trace under the null-target heading.
      if ((exc != null) && (exc instanceof RuntimeException)) {
        log.println("The runtime exception:");
        log.println("  "+exc);
        log.println("has occurred in the constructor for the class: "+processClass);
        log.printStackTrace(exc);
       } else {
        log.println("InvocationTargetException with null target exception!");
        log.printStackTrace(ite);
       }
      log.println("***------------------------------------------------------------***");
      log.println();
    }
  return null;
}

}
