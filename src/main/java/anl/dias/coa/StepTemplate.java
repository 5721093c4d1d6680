package anl.dias.coa;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** StepTemplate is the abstract template for an action step within a course
 * of action.
 */
public abstract class StepTemplate
{
private String name;
private CourseOfActionModel model;
private Method nextStepMethod; //next step method.
private Map arguments;

static Class stringClass;
static Class coaModelClass;

/** This constructor should only be used for loading up the entire framework
 * support model.
 */
StepTemplate()
{
    // Leaves name, model, nextStepMethod and arguments null. initialize() runs before any subclass
    // field initializers.
    initialize();
}

/** Creates a new STPTemp and initializes the work arrays.
 * @param name The name of the Step
 * @param model The model is the COA that contains the Step
 * @param methodName Determines the next step method for the step.
*/
StepTemplate(String name, CourseOfActionModel model, String methodName)
{
	this.name = name;
	this.model = model;
    Class stringType = stringClass;
    if (stringType == null) {
      try {
        stringType = Class.forName("java.lang.String");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      stringClass = stringType;
    }
	// The next-step method must return a String naming the next step template.
	nextStepMethod = lookupMethod(methodName, "nextStepMethod", stringType);
	// One map per template, filled and cleared by Step around each next-step evaluation.
	arguments = new HashMap();
}//StepTemplate

//add an argument to the map
void addArgument(Object key, Object value)
{
	arguments.put(key, value);
}

void addArguments(Map args)
{
	arguments.putAll(args);
}

//nukes all the arguments
void clearArguments()
{
	arguments.clear();
}

Map getArguments()
{
    return arguments;
}

CourseOfActionModel getModel()
{
    return model;
}

/** The name of the step. */
String getName()
{
    return name;
}

void initialize() {} // default is noop

/**Used to create a action step at run time.*/
abstract Step instantiateCOAStep(CourseOfAction coa);

/** Tries to find the method in the model or in the specific COA being used.
 */
protected Method lookupMethod(String methodName, String errString, Class returnType)
{
    Class receiverClass = null;
    // Without a model, methods are looked up on CourseOfActionModel itself.
    if (model == null) {
      Class modelType = coaModelClass;
      if (modelType == null) {
        try {
          modelType = Class.forName("anl.dias.coa.CourseOfActionModel");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        coaModelClass = modelType;
      }
      receiverClass = modelType;
    } else {
      receiverClass = model.getClass();
    }
    return CourseOfActionModel.lookupCOAMethod(receiverClass,
        methodName, new StringBuffer("StepTemplate ").append(errString).toString(), returnType);

}

/** Return the result of COA.determineNextStep() */
StepTemplate nextStepWithLocalVars(Map localVariables, CourseOfActionModel coaModel)
{
    String nextStepName = null;
    // A global exception step has no model of its own; it runs in the model of the COA.
    CourseOfActionModel m = model != null ? model : coaModel;
    if (nextStepMethod != null) {
        nextStepName = m.determineNextStep(nextStepMethod,localVariables,arguments);
    }
    // A null method or a null returned name yields null, meaning there is no next step.
    return nextStepName == null ? null : m.getStepTemplate(nextStepName);
}

//answers true if the number of arguments == two.
boolean requiresArguments()
{
	// Two parameters means the method takes the argument map. Unlike nextStepWithLocalVars, this
	// throws if nextStepMethod is null.
	return nextStepMethod.getParameterTypes().length == 2;
}

void setModel(CourseOfActionModel coaModel)
{
    // The model may be set once. Setting the same instance again is allowed; any other value,
    // including null, throws.
    if (model != null && coaModel != model) {
        throw new IllegalStateException("Cannot set the model -"
            + " it is already set and not equal to the model passed in");
    }
    model = coaModel;
}

}
