/*
 * A model with two calculations over a Map-based ModelState: executeProcess1 turns demand into a
 * byproduct amount, and executeProcess2 grows demand and cuts it back when byproduct removal is
 * costly. Each reads its inputs from the state's input map, writes a fresh output map back to the
 * state, and logs the result. Process1_1 and Process1_2 start these calculations and unpack the
 * output maps.
 */
package anl.dias.simulation.test;

import anl.dias.core.Model;
import anl.dias.core.ModelState;
import anl.util.system.Log;
import anl.util.system.ThreadUtilities;

import java.util.HashMap;
import java.util.Map;

public class Model1 extends Model
{

  public static class Model1ModelState extends ModelState
  {
    public Model1ModelState(Model1 model)
    {
      super(model);
    }


  }
  /**
   * Removal cost above which executeProcess2 lowers demand by 10%.
   */
  private float costThreshold = 50;
  /**
   * Per-period growth, so a demand of 15 becomes 15 * 1.005 = 15.075.
   */
  private float growthRate = 0.005f;
  private boolean terminating = false;
  
  /**
   * Shared count that controls how long executeProcess2 keeps its thread busy; 0 skips the wait.
   */
  public static int iterations = 0;
  public static volatile int iterationsComplete = 0; // volatile, so the busy work is really done

  public Model1()
  {
    super();
  }
  protected void executeProcess1(Model1ModelState ms)
  {
    Log log = Log.getLog();
    log.println("Undesirable Byproduct Generation");

    Map inputData = (Map)ms.getInputData();

    float demand = ((Number)inputData.get("undesirableByproductSourceDemand")).floatValue();
    float byprodFactor = ((Number)inputData.get("undesirableByproductFactor")).floatValue();
    
    // With the default demand of 15 and the factor 0.04 this is 0.6.
    float byproduct = demand * byprodFactor;
    
    Map outputData = new HashMap();
    outputData.put("byproductAmount", new Float(byproduct));

    ms.setOutputData(outputData);

    log.println("\tAmount of Byproduct: " + byproduct);
  }
  protected void executeProcess2(Model1ModelState ms)
  {
    Log log = Log.getLog();
    log.println("Generating Demand for Undesirable Byproduct Source");
    
    Map inputData = (Map)ms.getInputData();

    float lastPeriodDemand = 
      ((Number)inputData.get("undesirableByproductSourceDemand")).floatValue();
    float costToRemoveUDBP = 
      ((Number)inputData.get("undesirableByproductRemovalCost")).floatValue();
    
    float newDemand = lastPeriodDemand * (1 + growthRate);
    
    // Demand drops when removing the byproduct becomes too expensive
    if (costToRemoveUDBP > costThreshold)
    {
      // Example: demand 15 grows to 15.075, and a removal cost of 60 cuts it to about 13.57; a
      // cost of 36 leaves it unchanged.
      newDemand *= 0.9;
    }
    
    Map outputData = new HashMap();
    outputData.put("demand", new Float(newDemand));

    ms.setOutputData(outputData);

    log.println("Iterations: " + iterations);
    boolean interrupted = false;
    // Many iterations: busy work until the model is interrupted;
    // few iterations: sleep per iteration until the thread is interrupted
    if (iterations > 100)
    {
      iterationsComplete = 0;
      while ((iterationsComplete < iterations) && getInterrupt() == null)
      {
        float f = (float) iterationsComplete * iterationsComplete;
        iterationsComplete += 1;
      }      
    }
  	else 
  	{
    	iterationsComplete = 0;
    	while ((iterationsComplete < iterations) && !interrupted)
    	{
      	float f = (float) iterationsComplete * iterationsComplete;
      	try
      	{
      	   // Each pass sleeps 10 seconds, so 5 iterations hold the thread for up to 50 seconds; an
      	   // interrupt ends the loop after counting that pass.
      	   ThreadUtilities.sleep(10000);
      	} catch (InterruptedException e)
      	{
      	  log.println("\n\n\n ******** Thread Interrupted ********\n\n");
      	  interrupted = true;
      	}
        iterationsComplete += 1;
    	}
  	}

    log.println("\tNew Demand: " + newDemand);
  }
  protected String getName()
  {
    return "Model1";
  }
  protected ModelState newModelState( anl.dias.core.Process process )
  {
    return new Model1ModelState(this);
  }
  void setTerminating()
  {
    this.terminating = true;
  }
}
