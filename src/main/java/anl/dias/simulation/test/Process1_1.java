/*
 * A process that feeds Entity1's demand (parameter1-1) into Model1.executeProcess1 and stores the
 * resulting byproduct amount in Entity1's parameter1-2. buildProcessInputData packages the demand
 * with a fixed factor, startProcess runs the model on the state, and unpackageProcessOutputData
 * copies the result back. The input counts as ready as soon as the demand is not null.
 */
package anl.dias.simulation.test;

import anl.dias.core.Model;
import anl.dias.core.ModelState;

import java.util.HashMap;
import java.util.Map;

public class Process1_1 extends anl.dias.core.Process
{
  /**
   * Byproduct per unit of demand, so a demand of 15 yields 0.6.
   */
  float byproductFactor = 0.04f;
  public Process1_1(Model model)
  {
    super(model);
  }
  protected Object buildProcessInputData()
  {
    Map inputData = new HashMap();
    
    inputData.put("undesirableByproductSourceDemand", getInputParameterValue("parameter1-1"));
    inputData.put("undesirableByproductFactor", new Float(byproductFactor));
    return inputData;
  }
  public void connectInputAndOutputParameters()
  {
    connectInputParameter("parameter1-1", getEntity());
  }
  public String getName()
  {
    return "Process1-1";
  }
  protected boolean initializeAtSimulationStart()
  {
    return true;
  }
  public static void initializeInputParameters()
  {
    addMetaInputParameter("parameter1-1", Process1_1.class, "parameter1-1", Entity1.class, 
                          "parameterReadyIfNotNull");
  }
  public static void initializeMetaParameters()
  {
  }
  public static void initializeOutputParameters()
  {
     addMetaOutputParameter("parameter1-2", Process1_1.class, "parameter1-2", 
                            Entity1.class);
  }
  public void initializeParametersToDefaults()
  {
  }
  /**
   * The state must be a Model1ModelState and the model a Model1, or the casts fail.
   */
  protected void startProcess(ModelState modelState)
  {
    ((Model1)getModel()).executeProcess1((Model1.Model1ModelState)modelState);
  }
  protected boolean terminateAfterExecution()
  {
    return false;
  }
  protected void unpackageProcessOutputData(Object data)
  {
    Map outputData = (Map)data;
    Object byproductAmount = outputData.get("byproductAmount");

    getEntity().setValue("parameter1-2", byproductAmount);
  }
  static
  {
    initializeProcessMetaData(Process1_1.class);
  }
}
