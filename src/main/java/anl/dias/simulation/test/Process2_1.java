/*
 * A process that computes how much of Entity1's byproduct is removed and at what cost, using
 * Model2.executeProcess1, and stores both results on its own entity as parameter2-1 and
 * parameter2-2. It takes the byproduct amount from the entity referenced by its own entity's
 * "entity1" parameter. That amount counts as ready only when a value exists at the current
 * simulation time, so this step waits for Process1_1's output for that time. The fixed factors
 * travel in the input map instead of being read from entities.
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

public class Process2_1 extends anl.dias.core.Process
{
  private float reductionFactor = 0.20f;
  /**
   * Cost per unit removed: removing 0.12 costs 36, which is under Model1's threshold of 50.
   */
  private float reductionCostFactor = 300;
  public Process2_1(Model model)
  {
    super(model);
  }
  protected Object buildProcessInputData()
  {
    Map inputData = new HashMap();
    inputData.put("undesirableByproductProduced", getInputParameterValue("parameter1-2"));
    inputData.put("undesirableByproductReductionFactor", new Float(reductionFactor));
    inputData.put("undesirableByproductReductionCostFactor", new Float(reductionCostFactor));
    return inputData;
  }
  public void connectInputAndOutputParameters()
  {
    connectInputParameter("parameter1-2", (Entity)getEntity().getValue("entity1"));
  }
  public String getName()
  {
    return "Process2-1";
  }
  protected boolean initializeAtSimulationStart()
  {
    return true;
  }
  public static void initializeInputParameters()
  {
    addMetaInputParameter("parameter1-2", Process2_1.class, "parameter1-2", 
                          Entity1.class, 
                          "parameterReadyIfAValueExistsForCurrentSimulationTime");
  }
  public static void initializeMetaParameters()
  {
  }
  public static void initializeOutputParameters()
  {
    addMetaOutputParameter("parameter2-1", Process2_1.class, "parameter2-1", 
                           Entity2.class);
    addMetaOutputParameter("parameter2-2", Process2_1.class, "parameter2-2", 
                           Entity2.class);
  }
  public void initializeParametersToDefaults()
  {
  }
  // Readiness check referenced by name: the parameter has a historical value at the current simulation time
  public boolean parameterReadyIfAValueExistsForCurrentSimulationTime(String name, Object parameterValue, ParameterizedObject obj)
  {
    SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    // Same scan as in Process1_2: it returns true on the first key equal to the current time, and
    // false when the history has no such key.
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
    ((Model2)getModel()).executeProcess1((Model2.Model2ModelState)modelState);
  }
  protected boolean terminateAfterExecution()
  {
    return false;
  }
  protected void unpackageProcessOutputData(Object data)
  {
    Map outputData = (Map)data;
    getEntity().setValue("parameter2-1", outputData.get("byproductReduction"));
    // parameter2-2 is the removal cost that Process1_2 waits on for the current time.
    getEntity().setValue("parameter2-2", outputData.get("byproductReductionCost"));
  }
  static
  {
    initializeProcessMetaData(Process2_1.class);
  }
}
