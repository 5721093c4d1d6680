/*
 * A model whose single calculation derives how much byproduct is removed and what that removal
 * costs. It reads the produced amount and two factors from the state's input map, writes both
 * results to a new output map on the state, and logs them. Process2_1 builds the inputs and
 * unpacks the outputs.
 */
package anl.dias.simulation.test;

import anl.dias.core.Model;
import anl.dias.core.ModelState;
import anl.util.system.Log;

import java.util.HashMap;
import java.util.Map;

public class Model2 extends Model
{

  public static class Model2ModelState extends ModelState
  {
    public Model2ModelState(Model2 model)
    {
      super(model);
    }


  }
public Model2()
{
  super();
}
  protected void executeProcess1(Model2ModelState ms)
  {
    Log log = Log.getLog();
    log.println("Undesirable Byproduct Removal");

    Map inputData = (Map)ms.getInputData();
		float produced = ((Number)inputData.get("undesirableByproductProduced")).floatValue();
    float reductionFactor = ((Number)inputData.get("undesirableByproductReductionFactor")).floatValue();
    float reductionCostFactor = ((Number)inputData.get("undesirableByproductReductionCostFactor")).floatValue();
    
    float reduction = produced * reductionFactor;
    // With Process2_1's factors, 0.6 produced gives 0.6 * 0.20 = 0.12 removed, at a cost of 0.12 *
    // 300 = 36.
    float reductionCost = reduction * reductionCostFactor;

    Map outputData = new HashMap();
    outputData.put("byproductReduction", new Float(reduction));
    outputData.put("byproductReductionCost", new Float(reductionCost));

    ms.setOutputData(outputData);

    log.println("\tReduction: " + reduction);
    log.println("\tReduction Cost: " + reductionCost);
  }
  protected String getName()
  {
    return "Model2";
  }
  protected ModelState newModelState( anl.dias.core.Process process )
  {
    return new Model2ModelState(this);
  }
}
