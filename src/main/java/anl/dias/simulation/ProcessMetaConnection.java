/*
 * Describes at class level which process class serves which aspect of an entity class, and which
 * model class supplies that process's model. The constructor validates every input by reflection
 * and throws before storing anything, so a built instance holds only checked classes and an aspect
 * that getMetaAspect accepted. getModelInstance creates models through their public no-argument
 * constructor and keeps one per model class in a map owned by the caller.
 */
package anl.dias.simulation;

import anl.dias.core.Model;
import anl.dias.core.NoSuchAspectException;
import anl.util.system.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Encapsulates the information needed to connect an entity to a process
 * by the specified aspect.
 */
class ProcessMetaConnection {
	private Class entityClass;
	private String aspect;
	private Class processClass;

	private Class modelClass;
	
/**
 * Class references shared by all instances; each is looked up by name once and then reused.
 */
static Class processTypeRef;
static Class entityTypeRef;
static Class modelTypeRef;

static Class classTypeRef;
static Class stringTypeRef;


public ProcessMetaConnection(Class entityClass, String aspect, Class processClass, Class modelClass) {
  // Each type check throws IllegalArgumentException naming the class that is not a subtype; e.g.
  // passing String.class as processClass fails here before the entity class is examined.
  Class processType = processTypeRef;
  if (processType == null) {
      // Save this forName in the class's static
      try {
      	 processType = Class.forName ("anl.dias.core.Process");
      } catch (ClassNotFoundException e) {
		       throw new NoClassDefFoundError(e.getMessage());
      }
      processTypeRef = processType;
  }
  if (!processType.isAssignableFrom(processClass))
	throw new IllegalArgumentException(processClass.getName() + 
								" is not a subclass of anl.dias.core.Process");
  Class entityType = entityTypeRef;
  if (entityType == null) {
      try {
      	 entityType = Class.forName ("anl.dias.core.Entity");
      } catch (ClassNotFoundException e) {
		       throw new NoClassDefFoundError(e.getMessage());
      }
      entityTypeRef = entityType;
  }
  if (!entityType.isAssignableFrom(entityClass))
	throw new IllegalArgumentException(entityClass.getName() + 
								" is not a subclass of anl.dias.core.Entity");

  Class modelType = modelTypeRef;
  if (modelType == null) {
      try {
      	 modelType = Class.forName ("anl.dias.core.Model");
      } catch (ClassNotFoundException e) {
		       throw new NoClassDefFoundError(e.getMessage());
      }
      modelTypeRef = modelType;
  }
  if (!modelType.isAssignableFrom(modelClass))
	throw new IllegalArgumentException(modelClass.getName() + 
								" is not a subclass of anl.dias.core.Model");
  // The aspect is checked last, after the three class checks, and an invalid one raises
  // NoSuchAspectException rather than IllegalArgumentException.
  if (!validAspect(entityClass, aspect))
	throw new NoSuchAspectException(entityClass, aspect);
  this.entityClass = entityClass;
  this.aspect = aspect;
  this.processClass = processClass;
  this.modelClass = modelClass;
}

/**
 * Return the aspect string.
 */
String getAspect() {
  return aspect;
}

/**
 * Return the entity class
 */
Class getEntityClass() {
  return entityClass;
}

/**
 * Return the model constructor.  It must be of the form
 * public ModelSubClass(); otherwise an IllegalArgumentException
 * is thrown.
 */
private Constructor getModelConstructor() {

  String errStringHdr = "\n\nAppropriate constructor not found for: " + modelClass.getName();
  Class[] argTypes = new Class[0];      // just need the empty constructor public ModelClass(){}

  try {
    Constructor      // this is a public constructor
      c = modelClass.getConstructor(argTypes);
    if (!Modifier.isPublic(c.getModifiers()))  {
      throw new IllegalArgumentException(
                        "The model constructor for the class "+
                         modelClass.getName()+
                         "is not declared public\n");
    }
     return c;
  } catch (NoSuchMethodException nsme) {
       throw new IllegalArgumentException(errStringHdr +
              "\nA constructor of the form public ModelSubclass() is needed.");
  }
}

/**
 * Return a single instance of the model class (for a unique
 * model).
 */
Model getModelInstance(Map modelInstances) {
  // The map serves as the cache: a model class already present returns that same model, so all
  // connections sharing the map and the model class share one model.
  if (modelInstances.containsKey(modelClass))
    return  (Model) modelInstances.get(modelClass);
    
Constructor constructor;
      constructor = getModelConstructor();

  try {
      // newInstance runs before put, so a failed construction leaves no entry and the next call
      // tries again; every failure path ends in a null return.
      modelInstances.put(modelClass, constructor.newInstance());
      return (Model) modelInstances.get(modelClass);
  } catch (IllegalAccessException e) 
    {}
   catch (InstantiationException ie) 
    {  //  can occur if the specified modelClass is an interface or class that cannot be
       //  instantiated 
        Log log = Log.getLog();
        // Reached when the model class is abstract or an interface; the stack trace follows the
        // explanation.
        log.println();
        log.println("***--- Exception ----------------------------------------------***");
        log.println("An attempt has been made to instantiate either an interface or an abstract class");
        log.println("This will occur if a model class that was specified is an interface or an abstract class");
        log.println("  The class in question is: "+modelClass.getName());
        log.printStackTrace(ie);
        log.println("***------------------------------------------------------------***");
        log.println();
     }
   catch (InvocationTargetException ite) 
    { 
      Throwable exc = ite.getTargetException();
      Log log = Log.getLog();
      log.println();
      log.println("***--- Exception ----------------------------------------------***");
      // A RuntimeException from the model constructor is described without a stack trace; any
      // other target prints the wrapper's trace.
      if ((exc != null) && (exc instanceof RuntimeException)) {
        log.println("The runtime exception:");
        log.println("  "+exc);
        log.println("has occurred in the constructor for the class: "+modelClass);
       } else {
        log.println("InvocationTargetException with null target exception!");
        log.printStackTrace(ite);
       }
      log.println("***------------------------------------------------------------***");
      log.println();
    }
  return null;
}

/**
 * Return the process class
 */
Class getProcessClass() {
  return processClass;
}

/**
 * Return true unless invoking getMetaAspect(Class, String) of the entity
 * class with the aspect fails with an exception.
 */
private boolean validAspect(Class entityClass, String aspect) {
   // Looks up a public getMetaAspect(Class, String) on the entity class, inherited ones included;
   // if it is absent, an IllegalArgumentException is thrown.
   Class[] paramTypes = new Class[2];
   Class classType = classTypeRef;
   if (classType == null) {
      try {
      	 classType = Class.forName ("java.lang.Class");
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   classTypeRef = classType;
   }
   paramTypes[0] = classType;
   Class stringType = stringTypeRef;
   if (stringType == null) {
      try {
      	 stringType = Class.forName ("java.lang.String");
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   stringTypeRef = stringType;
   }
   paramTypes[1] = stringType;
   Class[] argTypes = paramTypes;
   Method m = null;
   try {
   	  m = entityClass.getMethod("getMetaAspect", argTypes);
   }
   catch (NoSuchMethodException e) {
   		throw new IllegalArgumentException("Cannot find getMetaAspect method in Entity class");
   }
   // Called with entityClass as both the receiver and the first argument, and the aspect as the
   // second.
   Object []args={entityClass, aspect};
   try {
   		m.invoke(entityClass, args);
   		
   }
   catch (IllegalAccessException e) {}
   catch (IllegalArgumentException e) {}
   catch (InvocationTargetException e) {
 		// Any exception thrown by getMetaAspect itself, whether NoSuchAspectException or another,
 		// makes the aspect invalid.
 		Throwable exc = e.getTargetException();
 		if (exc != null)
		{
			if (exc instanceof NoSuchAspectException)
				return false;
			return false;
		}
		return false;
   	}
   // Reached on a normal return and also after an access or argument failure from invoke, since
   // both are caught and ignored.
   return true;
}

} // end of class
