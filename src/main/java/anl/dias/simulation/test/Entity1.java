/*
 * A simulation entity that, on each newDay event, spins through a configurable amount of busy work
 * and then performs its single aspect. An Interrupt delivered through interrupt() stops the loop
 * early, and nothing in this class resets it, so once it is set every later day skips the work.
 * Process1_1 and Process1_2 declare this class's parameter1-1 and parameter1-2 as their inputs and
 * outputs.
 */
package anl.dias.simulation.test;

import anl.dias.core.Entity;
import anl.dias.core.ParameterizedObject;
import anl.dias.simulation.Frame;
import anl.dias.simulation.Interrupt;
import anl.dias.simulation.Interruptible;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;

public class Entity1 extends Entity implements Interruptible
{
  Interrupt interrupt;

  /**
   * Shared by all instances; 0 means newDay does no busy work at all.
   */
  public static int iterations;
  public static int iterationsComplete;

  public Entity1(Frame frame)
  {
    super(frame);
  }
  public static void initializeMetaAspects()
  {
    Entity.addMetaAspect(Entity1.class, "aspect1-1", 
                         "Entity1 - Aspect1");
  }
  public static void initializeMetaParameters()
  {
    ParameterizedObject.addMetaParameter(Entity1.class, "parameter1-1");
    ParameterizedObject.addMetaParameter(Entity1.class, "parameter1-2");
  }
  public void initializeParametersToDefaults()
  {
    // Starting demand; Process1_1 multiplies it by 0.04, so 15 yields a byproduct of 0.6.
    setValue("parameter1-1", new Float(15));
  }
  public void interrupt(Interrupt mohiInterrupt)
  {
    interrupt = mohiInterrupt;
  }
  public void newDay(SimEvent event)
  {
    // Busy work for the configured number of iterations, stopping early once interrupted
    iterationsComplete = 0;
    while ((iterationsComplete < iterations) && interrupt == null)
    {
      float f = (float) iterationsComplete * iterationsComplete;
      iterationsComplete += 1;
    }
    performAspect("aspect1-1");
  }
  protected void registerForEvents()
  {
    super.registerForEvents();
    SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    simMgr.registerForEvent(this, "newDay", "newDay");
  }
  static
  {
    initializeEntityMetaData(Entity1.class);
    iterations = 0;
    iterationsComplete = 0;
  }
}
