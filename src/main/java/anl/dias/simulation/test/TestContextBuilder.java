package anl.dias.simulation.test;

import anl.dias.core.SimulationTimeKeySource;
import anl.dias.simulation.ApplicationData;
import anl.dias.simulation.Context;
import anl.dias.simulation.ContextBuilder;
import anl.dias.simulation.Frame;
import anl.dias.simulation.RegionDefinition;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends the abstract class ContextBuilder and is used to implement
 * the creation of a Context for a particular problem class
 */
public class TestContextBuilder extends ContextBuilder {
  public TestContextBuilder() {
  }
  
  public TestContextBuilder(RegionDefinition regionDef) {
    super(regionDef);
  }
  
  /**
   * Creates the ApplicationData-subclass that is needed for the simulation
   * @param frame the Frame that the ApplicationData will be added to
   * @param context - The current Context.
   * @return the created ApplicationData
   */
  public ApplicationData createApplicationData(Frame frame, Context context) {
    // The frame and context are not used; each call returns a new TestApplicationData.
    return new TestApplicationData();
  }
  
  /** puts the initial simulated entities onto frame
    * @param frame the Frame that is used to store the entities
    * @param appData - The ApplicationData
    * @param context - The current Context.
    */
  public void createInitialEntities(Frame frame, ApplicationData appData, Context context) {
    // GregorianCalendar months start at zero, so this is 1 January 2000, the same start time
    // TestSimulation sets on the context.
    GregorianCalendar cal = new GregorianCalendar(2000, 0, 1);
    // One key source is shared by all four parameters below, so their histories are keyed on the
    // same simulation time.
    SimulationTimeKeySource simTimeSource = new SimulationTimeKeySource(cal.getTime());
    Entity1 e1 = new Entity1(frame);
    // The parameters are instantiated before any key source is attached to them.
    instantiateParametersForEntity(e1);
    e1.setHistoricalKeySource("parameter1-1", simTimeSource);
    e1.setHistoricalKeySource("parameter1-2", simTimeSource);
    Entity2 e2 = new Entity2(frame);
    instantiateParametersForEntity(e2);
    e2.setHistoricalKeySource("parameter2-1", simTimeSource);
    e2.setHistoricalKeySource("parameter2-2", simTimeSource);
    // Entity2 stores a reference to e1 under "entity1", so e1 must be created first.
    e2.setValue("entity1", e1);
  }
  
  /** This method is intended for initialization of the abstraction
      hierarchy for the region for which it is being called */
  @Override
public Map getModelsForRegion(RegionDefinition region) {
    Map categories = new HashMap();
    // The first two entries share the category and model name, so Model1 lists processes on both
    // entities.
    addProcessToModelCategoryMap(categories, "Test Models", "Model1", 
            Entity1.class, "aspect1-1", Process1_1.class, Model1.class);
    addProcessToModelCategoryMap(categories, "Test Models", "Model1", 
            Entity2.class, "aspect2-1", Process1_2.class, Model1.class);
    addProcessToModelCategoryMap(categories, "Test Models", "Model2", 
            Entity2.class, "aspect2-2", Process2_1.class, Model2.class);
    return categories;
  }
  
}
