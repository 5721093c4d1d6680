package anl.dias.core;

import anl.dias.simulation.Frame;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.ClassInstanceVariable;
import anl.util.system.ExecutionBlockClosure;
import anl.util.system.Log;
import anl.util.system.MissingRequiredMethodException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
** An Entity is a description of a 'thing' - how it changes and how it is seen.
**
** An Entity, also referred to as a simulation entity or an active entity, may be
** subject to change over time or in response to simulation events.  In order to
** provide this behavior, an entity has aspects and processes.  An <tt>Aspect</tt>
** is included in an <tt>Entity</tt> and describes a particular behavior of the
** entity.  An <tt>Aspect</tt> is represented by a <tt>Process</tt>, an
** object that performs the actual behavior.
**
** @see Aspect
** @see Process
** @see Frame
**/

public abstract class Entity extends ParameterizedObject implements Serializable
{
    private static final long serialVersionUID = 1L;

  /**
   * Per-class maps of aspect name to MetaAspect, held by ClassInstanceVariable for each Entity
   * class.
   */
  private static ClassInstanceVariable metaAspects;

     // Frame:
     String name;
     /**
      * Null once removed from its frame; belongsToAFrame reports this.
      */
     Frame frame;

    // the Aspects are kept in a Map indexed by Aspect names:
    Map aspects;

 public static final int LOG_ENTITY_USER_START = 1;

   /**
    * Shared lazily filled cache of the Entity Class object, also used by initializeMetaParameters.
    */
   static Class entityClassCache;

  
/**
 * metaAspects must exist before initializeEntityMetaData runs, because initializeEntityAspects
 * stores a map into it.
 */
static
{
    Class entityClass = entityClassCache;
    if (entityClass ==  null)
    {
      try
      {
       entityClass = Class.forName("anl.dias.core.Entity");
      } catch (ClassNotFoundException e)
      {
       throw new NoClassDefFoundError(e.getMessage());
      }
      entityClassCache = entityClass;
    }
    metaAspects = new ClassInstanceVariable(entityClass);


    // The cache was filled just above, so this lookup does not repeat Class.forName.
    Class initClass = entityClassCache;
    if (initClass ==  null)
    {
      try
      {
        initClass = Class.forName("anl.dias.core.Entity");
      } catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
      entityClassCache = initClass;
    }
    initializeEntityMetaData(initClass);
}

/** 
* Create an Entity belonging to a Frame.
*/

  public Entity(Frame frame)
  {
    // aspects is still null while frame.addEntity runs. A null frame throws here before anything
    // is registered.
    this.frame = frame;
    frame.addEntity(this);
    aspects = new HashMap();
  }

/** 
** Add a connection between an Entity and a Process using a specific Aspect.
*/

private void addAspect(Aspect aspect)
{  
   // A same-named entry would be overwritten; connectAspectToProcess checks hasConnectedAspect
   // first.
   aspects.put(aspect.getName(), aspect);
}


/**
 *  Add a new MetaAspect to an Entity with the specified name and description.
 *  If a MetaAspect already exists for the given name, an IllegalStateException
 *  is thrown.
 */
public static void addMetaAspect(Class entityClass, String aspectName,
                                  String description)
{
  try
  {
    // The lookup also searches superclasses, so a name defined by any ancestor is rejected too.
    Entity.getMetaAspect(entityClass,aspectName);
    // if no exception occurs, an aspect with this name is found, report the error
    throw new IllegalStateException(new StringBuffer("A MetaAspect named ").append(aspectName).append(" already exists in Entity: ").append(entityClass.getName()).toString());
  } catch (NoSuchAspectException e)
  {
    // Only this class's own map receives the new MetaAspect.
    Map aspectMap = metaAspectsFor(entityClass);
    aspectMap.put(aspectName,new MetaAspect(aspectName,description));
  }
}


/**
 *  Execute the code block for all processes connected to the aspects of this
 *  entity.  The passed closure should accept as a single argument the 
 *  process.
 */
public void allProcessesDo(ExecutionBlockClosure block)
{
  // One array is reused for every process; the block must not keep it, since args[0] is
  // overwritten on the next call.
  Object args[] = new Object[1];

  Iterator pi = aspects.values().iterator();
  while (pi.hasNext())
  {
    args[0] = ((Aspect) pi.next()).getProcess();
    block.execute(args);
  }
}


/** 
 * Execute the code block for all processes connected to this entity.  The 
 * passed closure should accept two arguments, the process followed by the 
 * user-specific argument.
 */
public void allProcessesDo(Object userArgs, 
                           ExecutionBlockClosure block)
{
  Object args[] = new Object[2];
  args[1] = userArgs;

  Iterator pi = aspects.values().iterator();
  while (pi.hasNext())
  {
    args[0] = ((Aspect) pi.next()).getProcess();
    block.execute(args);
  }
}

/** 
** Return the boolean indicating whether the entity belongs to a Frame.
*/ 

public boolean belongsToAFrame()
{
   if (frame != null)
     return true;
   else
     return false;
}

/** 
** Connect an Aspect of an Entity to a Process. 
** If the Aspect is already connected, an IllegalStateException is thrown.
*/

   public void connectAspectToProcess(String aspectName, Process p)
   {
      //   Verify that the aspect exists...
      MetaAspect metaAspect = getMetaAspect(getClass(),aspectName);
      if (metaAspect == null)
         throw new IllegalArgumentException(new StringBuffer("Aspect: ").append(aspectName).append(" does not exist for Entity: ").append(this).toString());

      //   Check whether the aspect already has a process associated ...
      if (hasConnectedAspect(aspectName))
        throw new IllegalStateException(new StringBuffer("Entity: ").append(this).append(" already has the aspect: ").append(aspectName).append(" connected.").toString());
      
      // The aspect is stored before the process is given its entity.
      this.addAspect(new Aspect(metaAspect, p));
      p.setEntity(this);
   }

/** Disconnect an Aspect of an Entity from a Process. **/

public void disconnectAspect(String aspectName)
{
    removeAspect(aspectName);
}

/** 
** Return the Aspect with the given name.
** If the Aspect does not exist a NoSuchAspectException is thrown.
*/ 

private Aspect getAspect(String aspectName)
{
  if (aspects.containsKey(aspectName))
  {
    return(Aspect) aspects.get(aspectName);
  }
  else
  {
    throw new NoSuchAspectException(this,aspectName);
  }
}

 /**
  *  Get the meta aspect for the given entity named by the aspect name.
  *  If the MetaAspect is not found, throw an error.
  */
 public static final MetaAspect getMetaAspect(Class entityClass,String aspectName)
 {
   Map classMetaAspects = metaAspectsFor(entityClass);
   // A class with no map of its own falls through to the superclass search.
   if (classMetaAspects != null && classMetaAspects.containsKey(aspectName))
   {
     return (MetaAspect) classMetaAspects.get(aspectName);
   }
   else
   {
     // Walks up one superclass per call and ends with NoSuchAspectException when the superclass
     // reached is the root class of metaAspects.
     if (entityClass.getSuperclass() == metaAspects.getRootClass())
     {
       throw new NoSuchAspectException(entityClass,aspectName);
     }
     else
     {
       return Entity.getMetaAspect(entityClass.getSuperclass(),aspectName);
     }
   }
 } 

/** 
** Return the boolean indicating whether an Aspect is connected to a Process. 
** The Aspect is identified by its name.
*/

public boolean hasConnectedAspect(String aspectName)
{
    return aspects.containsKey(aspectName);
}

/** 
   ** Initialize the Aspects of the Entity just before the start of the simulation.
   **/

  private void initializeAspects()
  {  
    if (aspects != null)
    {
       // Aspects initialize in HashMap order, which is unspecified.
       Iterator i = aspects.values().iterator();
       while (i.hasNext())
       {
         ((Aspect) i.next()).initializeAspect();
       }
    }
  }

/**
 *  Meta data for Entity were initialized - now initialize the Entity behavior
 */
   protected static void initializeEntityAspects(Class entityClass)
   {
      // 
      // The MetaAspects class instance variable is initialized by setting
      // a value equal to an empty HashMap.  Then the initializeMetaAspects
      // initializer is executed for all classes in the parent chain of the
      // class (see ClassInstanceVariable).  Errors are logged.
      // 
      try
      {
       // A fresh empty map replaces any earlier one for this class. The initializers along the
       // parent chain then fill it.
       metaAspects.setValue(entityClass,new HashMap());
       // invoke the initialization all the way up the parent chain
      	ClassInstanceVariable.invokeInitializer(entityClass,
      	                                "initializeMetaAspects",
      	                                true);
      } catch(MissingRequiredMethodException mrme)
      {
        // Errors are logged, not rethrown, so class setup continues with whatever meta aspects
        // were added.
        Log.getLog().printStackTrace(mrme);
      } catch(IllegalStateException ise)
      {
         Log.getLog().printStackTrace(ise);
      }
   }

/**
 *  Meta data for ParameterizedObject were initialized - now initialize the
 *  Entity meta data.
 */
   protected static void initializeEntityMetaData(Class entityClass)
   {
     // Parameter meta data first, then aspects.
     ParameterizedObject.initializeParameterMetaData(entityClass);
     initializeEntityAspects(entityClass);
   }

   /** 
   ** Initialize the Entity and the Processes of the Aspects of the Entity.
   **/

  public void initializeForSimulation()
  {
     // Registers before initializing aspects; if an aspect throws, the entity stays registered for
     // simulationCompleted.
     this.registerForEvents();
     this.initializeAspects();
  }
    
/**
 *  Initialize the meta aspects for this class.  Note that individual entities
 *  can specialize by overriding this methods in their class. 
 */
   public static void initializeMetaAspects()
   {
   }


/**
 * Required by the parameterized object indicating the meta parameters being
 * defined for an Entity.  Note the the parent class Entity's meta parameters
 * are initialized by default.  Specifically the following parameters are 
 * described:
 *  <ul>
 *    <li> <code>coordinateSystem</code> : the coordinateSystem for global/local to local transformations
 *  </ul>
 */
public static void initializeMetaParameters()
   {
     Class entityClass = entityClassCache;
     if (entityClass ==  null)
     {
       try
       {
         entityClass = Class.forName("anl.dias.core.Entity");
       } catch (ClassNotFoundException e)
       {
         throw new NoClassDefFoundError(e.getMessage());
       }
       entityClassCache = entityClass;
     }
     Class cls = entityClass;
     // Always registered on Entity itself, whichever subclass triggered the call.
     addMetaParameter(cls,"coordinateSystem");
  }

public static Map metaAspectsFor(Class entityClass)
   {
     return (Map) metaAspects.getValue(entityClass);
   }

/** 
** Perform an Aspect that belongs to an Entity.
*/ 
	protected void performAspect(String aspectName)
      {
	  getAspect(aspectName).perform();
         }

/**
** Entity register to the simulation completed event
*/

  protected void registerForEvents()
  {
    SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    // Event and handler are named by strings; renaming simulationCompleted means changing them
    // here and in unregisterForEvents.
    simMgr.registerForEvent(this,"simulationCompleted","simulationCompleted");
  }

 /**
  *  Remove the aspect from the Entity - an error condition occurs if the
  *  aspect does not exist for the Entity.
  */
  private void removeAspect(String aspectName)   
  {
    if (aspects.containsKey(aspectName))
    {
      aspects.remove(aspectName);
    }
    else
    {
      throw new NoSuchAspectException(this,aspectName);
    }
  }

////////////////////////////////////////////////////
//	Remove an Entity from a Frame	///////////
////////////////////////////////////////////////////
/**
** This method is normally called only from Frame. It is not recommended
** to call this method, use the the auxiliary method of Frame.
*/
public void removeEntityFromFrame(Frame _frame)
  {
    // An entity already out of any frame returns silently.
    if (frame == null)
    {
      return;
    }
    else if (frame.equals(_frame))
    {
      // The field is cleared before calling removeEntity, so a call back from the frame returns at
      // the null check instead of recursing.
      frame = null;
      _frame.removeEntity(this);
    }
    else
    {
      throw new IllegalArgumentException("Attempting to remove Entity from incorrect frame");
    } 
  }

/** 
** Simulation completed event handler for the Entity.
**/

  public void simulationCompleted(SimEvent event)
  {
     this.terminateForSimulation();
  }

   /**
   ** Terminate a given aspect 
   **/

    protected void terminateAspect(String aspectName)
      {
	  getAspect(aspectName).terminateAspect();
      }

/** 
   ** Terminate all Aspects of the Entity. 
   **/

  protected void terminateAspects()
  {
    // Stops at the first aspect with no process, leaving the aspects after it unterminated.
    Iterator ai = aspects.values().iterator();
    while (ai.hasNext())
    {
      ((Aspect) ai.next()).terminateAspect();
    }
  }

   /**
   ** Terminate the current execution of a given aspect 
   **/

    protected void terminateCurrentAspectExecution(String aspectName)
      {
	  getAspect(aspectName).terminateAspectExecution();
      }	

/** 
** Terminate the Entity and the Processes of the Aspects which belong to the Entity.
**/

  public void terminateForSimulation()
  {
     // Unregisters first, so the completion event is not delivered again during termination.
     this.unregisterForEvents();
     this.terminateAspects();
  }

	/**
	 * Unregister for the simulation completed event. 
	**/

      protected void unregisterForEvents()
      {
	SimulationManager simMgr = SimulationUtilities.getSimulationManager();
	simMgr.unregisterForEvent(this,"simulationCompleted");
      }	
}
