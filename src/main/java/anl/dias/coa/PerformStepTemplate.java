package anl.dias.coa;

import java.lang.reflect.Method;

/** A template representing a step in a particular course of action model
 * that performs real work. A subclass of the #StepTemplate, it holds the
 * method that is called to perform the work of the step.
 */
public abstract class PerformStepTemplate extends StepTemplate
{
    /** Holds a reference to the actual method that gets called when an
     * activity takes place for this step instance.
     */
    private Method performMethod;


    /** Constructor for step, just saves the information off to later create
     * an actual step instance.
     * @param stepName the name of this step
     * @param model the encompassing structure for this step
     * @param nextStepMethodName method used to determine the next step for
     * the process
     * @param performMethodName method that is called to perform the work
     * on this step
     */
    PerformStepTemplate
    (
        String stepName, CourseOfActionModel model, String nextStepMethodName, String performMethodName
    )
    {
    	super(stepName, model, nextStepMethodName);
    	// The perform method is resolved once here with a void return type expected; every step
    	// built from this template reuses the same Method.
    	performMethod = lookupMethod(performMethodName, "performMethod", Void.TYPE);
    }

    /** Return the defined perform method.
	 * @return a Method instance for the perform method
	 */
	Method getPerformMethod()
	{
		return performMethod;
	}
}
