/*
 * A simulation entity that performs its two aspects, in order, on each newDay event. Its "entity1"
 * parameter holds the Entity1 instance that Process1_2 and Process2_1 follow to reach that
 * entity's parameters. Process2_1 writes its byproduct reduction and the cost of that reduction
 * into parameter2-1 and parameter2-2.
 */
package anl.dias.simulation.test;

import anl.dias.core.Entity;
import anl.dias.core.ParameterizedObject;
import anl.dias.simulation.Frame;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;

public class Entity2 extends Entity
{
  public Entity2(Frame frame)
  {
    super(frame);
  }
  public static void initializeMetaAspects()
  {
    Entity.addMetaAspect(Entity2.class, "aspect2-1", 
                         "Entity2 - Aspect1");
    Entity.addMetaAspect(Entity2.class, "aspect2-2", 
                         "Entity2 - Aspect2");
  }
  public static void initializeMetaParameters()
  {
    ParameterizedObject.addMetaParameter(Entity2.class, "parameter2-1");
    ParameterizedObject.addMetaParameter(Entity2.class, "parameter2-2");
    // Must hold an Entity object, because the processes cast its value to Entity when connecting
    // inputs.
    ParameterizedObject.addMetaParameter(Entity2.class, "entity1");
  }
  public void initializeParametersToDefaults()
  {
  }
  public void newDay(SimEvent event)
  {
    performAspect("aspect2-1");
    performAspect("aspect2-2");
  }
  protected void registerForEvents()
  {
    super.registerForEvents();
    SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    simMgr.registerForEvent(this, "newDay", "newDay");
  }
  static
  {
    initializeEntityMetaData(Entity2.class);
  }
}
