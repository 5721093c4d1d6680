package anl.dias.coa;

import java.util.Date;
import java.util.Map;

/** The Step class represents
 * the state of an executing CourseOfAction Model at a given point in time.
 * When a CourseOfAction is instantiated, a Map of Inputs is associated with
 * the COAStep. Variables assigned to the Step's CourseOfAction represent the
 * total system state of the COA.
 *
 * Steps are changed as a result of a change in system state.
 */

public abstract class Step
{
    private Date startTime;
    private Date readyTime;
    protected StepTemplate stepTemplate;
    protected CourseOfAction coa;
    
/** This constructor creates a Step from a STPTemp with the given parameters.
*/
Step(StepTemplate stepTemplate, CourseOfAction coa)
{
    this.stepTemplate = stepTemplate;
    this.coa = coa;
}

//Get the COAs current Step. If none exists, then dismiss the COA,
//otherwise enable it.
void enableNextStep()
{
        //Was there a next step set?
        if (coa.getCurrentStep() == null) {
			// No current step means the course of action has finished, so it is dismissed.
			coa.dismiss();
		} else {
			coa.getCurrentStep().enable();
		}
}

/** Returns the arguments for the COA method. */
Map getArguments()
{
    return stepTemplate.getArguments();
}

/** Get Course of Action which "owns" me. */
CourseOfAction getCOA()
{
    return coa;
}

/** the name of the step template. */
String getName()
{
    return (stepTemplate.getName());
}

/** Get a value from the Action objects "external-memory." */
Object getVarValue(String varName)
{
    return coa.getVarValue(varName);
}

/** Returns true if this is an action step */
boolean isAction()
{
 return false;
}

/** Returns true if this is an exception step */
boolean isException()
{
 return false;
}

/** Returns true if this is an expansion step */
boolean isExpansion()
{
 return false;
}

/** Return the result of COA.determineNextStep() */
StepTemplate nextStepTemplate()
{
	boolean setArgs;
    // The flag is kept so that arguments are cleared only when they were set. If
    // nextStepWithLocalVars throws, they stay in the template.
    if ( (setArgs = stepTemplate.requiresArguments()) ) {
        setCOAStepTemplateArguments();
    }

    StepTemplate next = stepTemplate.nextStepWithLocalVars(coa.getLocalVariables(),
        coa.getCOAModel());
    
    // The argument map belongs to the template, so it is cleared to keep this step's entries out
    // of later evaluations.
    if (setArgs) { removeCOAStepTemplateArguments(); }

    return next;
}

void removeCOAStepTemplateArguments()
{
    stepTemplate.clearArguments();
}

/** Delegate local variables of the Step to the COAStepTemplate's Argument Map. */
void setCOAStepTemplateArguments()
{
	// Input data is added afterwards, so an input keyed "thisStep" replaces this step.
	stepTemplate.addArgument("thisStep", this);
	stepTemplate.addArguments((Map)coa.getInputData());
}

protected void setReadyTime(Date time) { readyTime = time; }

protected Date getReadyTime() { return readyTime; }

protected Date getStartTime() { return startTime; }

protected void setStartTime(Date time) { startTime = time; }

/** Set a value into the Action objects "external-memory." */
Object setVarValue(String varName, Object val)
{
    return coa.setVarValue(varName, val);
}

/** toString returns the class name with the Step's name as a tag. */

public String toString()
{
    String fullName = getClass().getName();
    int idx = fullName.lastIndexOf(".");
    String clsName;
    // Strips the package, e.g. "anl.dias.coa.ActionStep" becomes "ActionStep". A dot at index 0 or
    // 1 keeps the full name.
    if (idx > 1) {
      clsName = fullName.substring(idx + 1, fullName.length());
    } else {
      clsName = fullName;
    }

    // For example, "ActionStep[approve]" for a step template named approve.
    return new StringBuffer(clsName).append("[").append(getName()).append("]").toString();
}

}
