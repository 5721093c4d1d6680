package anl.dias.coa;

import anl.dias.core.Entity;

import java.lang.reflect.Method;
import java.util.Map;

/** StepParticipantTemplate facilitates creating a StepSingleParticipant
 * and a StepMultipleParticipant.
 */
//Implicit assumption is that requestee (owner of the resource)
//always exists and is accessable from both ends (COA and Resource) of the the
//request
public class StepParticipantTemplate
{
    private String localName;
    private Requestee requestee;
    private String roleType;
    private boolean dismissAfterCurrentStep;
    /**
     * Null when the Number constructor receives null; getAttentionValue then yields 0.
     */
    private Object attention;
    // overload attention - if Method use it, if Number then use number.
    private boolean multipleResources;
    
    /**
     * Cached on first use by getAttentionMethod.
     */
    static Class numberClass;
    
/** StepParticipantTemplate is created with the following:
 * @param localName the name within the COA
 * @param roleType that given StepParticipant will be requesting
 * @param attention the amount of attention the participant must devote to the
 * role
 * @param requestee the requestee to which the request will be made.
 * @param dismissAfterCurrentStep If true, the given StepParticipant will be
 * notified to drop the Entity after the current STP is executed.
*/
public StepParticipantTemplate(String localName,
		String roleType,
		Number attention,
		Requestee requestee,
		boolean dismissAfterCurrentStep,
		boolean multipleResources)
{
	// A Number attention is stored as given and read directly by getAttentionValue.
	this(localName, roleType, attention, requestee, null, dismissAfterCurrentStep, multipleResources);
}//StepParticipantTemplate

private StepParticipantTemplate(String localName,
        String roleType,
        Object attention,
        Requestee requestee,
        Class objClass,
        boolean dismissAfterCurrentStep,
        boolean multipleResources)
{
	this.localName = localName;
	this.roleType = roleType;
	this.dismissAfterCurrentStep = dismissAfterCurrentStep;
	this.attention = attention;
	this.multipleResources = multipleResources;
	this.requestee = requestee;
}//StepParticipantTemplate

/** StepParticipantTemplate is created with the following:
 * @param localName The instance name - how the participant will be referred
 * within the model
 * @param roleType The type of role. (e.g., agent)
 * @param attention The name of a method in the CourseOfAction which
 * returns a Number
 * @param requestee The Requestee to which the StepParticipantRequest will be
 * made.
 * @param dismissAfterCurrentStep If true, then STP will be released
 * automatically after the STPT it is a part of is done executing.
 */
public StepParticipantTemplate(String localName,
		String roleType,
		String attention,
		CourseOfActionModel coa,
		Requestee requestee,
		boolean dismissAfterCurrentStep,
		boolean multipleResources)
{
	// this(...) must come first, so attention starts null and is replaced by the looked-up Method
	// below.
	this(localName,
			roleType,
			null, // attention gotten below
			requestee,null,
			dismissAfterCurrentStep,
			multipleResources);

	this.attention = getAttentionMethod(coa, attention);
}

boolean dismissAfterCurrentStep()
{
    return dismissAfterCurrentStep;
}

Object getAttention()
{
    return attention;
}

private Method getAttentionMethod(CourseOfActionModel coa, String attention)
{
	Class coaClass = coa.getClass();
  // Loads java.lang.Number once and caches it in numberClass for later lookups.
  Class numberType = numberClass;
  if (numberType == null) {
    try {
      numberType = Class.forName("java.lang.Number");
    } catch (ClassNotFoundException e) {
      // Number is a core class, so failing to load it is reported as an Error.
      throw new NoClassDefFoundError(e.getMessage());
    }
    numberClass = numberType;
  }

	// The required Number return type lets getAttentionValue cast the method's result.
	return CourseOfActionModel.lookupCOAMethod(
		coaClass,
		attention,
		"StepParticipant attention",
		numberType);
}//getAttentionMethod

float getAttentionValue(Step step)
{
	float rv = 0.0f;

	// A Number is used directly, e.g. 0.25 gives 0.25f. A Method is invoked on the COA, and any
	// other value gives 0.0f.
	if (attention instanceof Number) {
		rv = ((Number)attention).floatValue();
	} else if (attention instanceof Method) {
		rv = ((Number)step.getCOA().
				performCOAMethod(step,(Method)attention)).floatValue();
	}

	return rv;
}//getAttentionValue

String getLocalName()
{
    return localName;
}

//Return the designated requestee for this requestor
Object getRequestee()
{
	return requestee;
}//getRequestee

String getRoleType()
{
    return roleType;
}

boolean isMultipleResources()
{
    return multipleResources;
}

//The input value stored under localName is the resourceRequested;
//if there is none, the roleType is requested.
StepParticipant newStepParticipant(
				Entity entity,
				CourseOfAction coa,
				Step step)
{
	ResourceManagerOwner theRequestee = requestee.getRequestee(entity, coa);
	Object resourceRequested = (Object) ((Map)coa.getInputData()).get(localName);
	Map inputData = (Map)coa.getInputData();
	// containsKey, not a null check: an input explicitly mapped to null is used as the resource
	// and counts as a specific resource.
	resourceRequested = inputData.containsKey(localName) ?
							inputData.get(localName) :
							roleType;
	// The step must be an ActionStep, or the cast throws ClassCastException.
	float attention = getAttentionValue((ActionStep)step);

	// The template's multipleResources flag alone chooses the participant class.
	if (!multipleResources) {
		return new StepSingleParticipant(this,
			theRequestee,
			resourceRequested,
			coa,
			attention);
	} else {
		return new StepMultipleParticipant(this,
			theRequestee,
			resourceRequested,
			coa,
			attention);
	}//if
}//newStepParticipant

}
