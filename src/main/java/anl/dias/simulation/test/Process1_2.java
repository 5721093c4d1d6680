/*
 * A process that updates Entity1's demand from its last value and from Entity2's byproduct removal
 * cost, using Model1.executeProcess2. It reaches Entity1 through the "entity1" parameter of its
 * own entity, so that reference must be set before inputs are connected. The removal cost counts
 * as ready only once it has a value stamped with the current simulation time; Process2_1 writes
 * that value as its output. The new demand is written back to Entity1's parameter1-1, the same
 * value Process1_1 reads.
 */
package anl.dias.simulation.test;

import anl.dias.core.Entity;
import anl.dias.core.Model;
import anl.dias.core.ModelState;
import anl.dias.core.ParameterizedObject;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Process1_2 extends anl.dias.core.Process
{
  public Process1_2(Model model)
  {
    super(model);
  }
  protected Object buildProcessInputData()
  {
    Map inputData = new HashMap();
    inputData.put("undesirableByproductSourceDemand", getInputParameterValue("parameter1-1"));
    inputData.put("undesirableByproductRemovalCost", getInputParameterValue("parameter2-2"));
    return inputData;
  }
  public void connectInputAndOutputParameters()
  {
    connectInputParameter("parameter2-2", getEntity());
    // The "entity1" value is cast to Entity, so a value that is not an Entity throws
    // ClassCastException here.
    connectInputParameter("parameter1-1", (Entity)getEntity().getValue("entity1"));
  }
  public String getName()
  {
    return "Process1-2";
  }
  protected boolean initializeAtSimulationStart()
  {
    return true;
  }
  public static void initializeInputParameters()
  {
    addMetaInputParameter("parameter2-2", Process1_2.class, "parameter2-2", 
                          Entity2.class, 
                          "parameterReadyIfAValueExistsForCurrentSimulationTime");
    addMetaInputParameter("parameter1-1", Process1_2.class, "parameter1-1", 
                          Entity1.class, 
                          "parameterReadyIfNotNull");
    addMetaInputParameter("entity1", Process1_2.class, "entity1", 
                          Entity2.class, 
                          "parameterReadyIfNotNull");
  }
  public static void initializeMetaParameters()
  {
  }
  public static void initializeOutputParameters()
  {
    addMetaOutputParameter("parameter1-1", Process1_2.class, "parameter1-1", 
                           Entity1.class);
  }
  public void initializeParametersToDefaults()
  {
  }
  // Readiness check referenced by name: the parameter has a historical value at the current simulation time
  public boolean parameterReadyIfAValueExistsForCurrentSimulationTime(String name, Object parameterValue, ParameterizedObject obj)
  {
    SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    // Matching uses exact Date equality, so a value stored at any other instant, even one
    // millisecond off, does not count; an empty history returns false.
    Iterator i = obj.getHistoricalKeys(name);
    Date curTime = simMgr.getCurrentTime();
    while (i.hasNext())
    {
      if (i.next().equals(curTime))
      {
        return true;
      }
    }
    return false;
  }
  protected void startProcess(ModelState modelState)
  {
    ((Model1)getModel()).executeProcess2((Model1.Model1ModelState)modelState);
  }
  protected boolean terminateAfterExecution()
  {
    return false;
  }
  protected void unpackageProcessOutputData(Object data)
  {
    // The result goes into Entity1 rather than into this process's own entity, so the next run of
    // Process1_1 reads the updated demand.
    Map outputData = (Map)data;
    Object demand = outputData.get("demand");

    ((Entity)getEntity().getValue("entity1")).setValue("parameter1-1", demand);
  }
  static
  {
    initializeProcessMetaData(Process1_2.class);
  }
}
