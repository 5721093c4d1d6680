package anl.dias.coa;

/** A StepParticipant represents an abstract role for on an action step.
*/
public abstract class StepParticipant
{
	/**
	 * A fraction from 0 to 1.0; SingleResourcePool admits a request only if this plus the
	 * committed fraction is at most 1.
	 */
	private float attention;
	private boolean carryover;
	protected CourseOfAction coa;
	private boolean inThisStep;
	private String localName;
	private ResourceManagerOwner requestee;
	private Object resourceRequested; //the role type(String) or the resource (Object)
	private StepParticipantTemplate template;
	
StepParticipant(
	StepParticipantTemplate template,
	ResourceManagerOwner requestee,
	Object resourceRequested,
	CourseOfAction coa,
	float attention)
{
	this.template = template;
	// A new participant is neither carried over nor in a step until the setters are called.
	carryover = false;
	this.coa = coa;
	inThisStep = false;
	this.requestee = requestee;
	this.resourceRequested = resourceRequested;
	this.attention = attention;
}

abstract void commit();

/**Return the dismissAfterCurrentStep attribute. */
boolean dismissAfterCurrentStep()
{
    return template.dismissAfterCurrentStep();
}

/** The percentage of capability the role must devote. Values range
 * from 0 - 1.0 */
public float getAttention()
{
	return attention;
}

public CourseOfAction getCourseOfAction()
{
	return coa;
}

/** Return the localName. */
public String getLocalName()
{
    return template.getLocalName();
}

//return the agent
public abstract Object getParticipant();

//return the resource providing the participant
public abstract Object getResourceProvided();

/** Returns the resourceRequested. */
public Object getResourceRequested()
{
    return resourceRequested;
}

/** Returns the role type of the template. */
public String getRoleType()
{
	return template.getRoleType();
}

/** invite() will make a request for a resourceRequested through the
 * requestee's resource manager.
*/
void invite()
{
	// The requestee's manager decides whether to invite directly or to queue the request.
	requestee.getResourceManager().requestParticipationOf(this);
}//invite

boolean isCarriedOver()
{
	return carryover;
}//isCarriedOver

/** committed() should answer true if and only if the agent for this role has
 * committed (accepted) participation in this role. If the role has unassigned agents or
 * if all agents are tentative or have not acknowledged then this should answer false.
*/
abstract boolean isCommitted();

/** Answers true if the StepParticipant has has a valid assignment. */
boolean isInThisStep()
{
	return inThisStep;
}

/** Answers true if a specific resource rather than a role type was requested. */
boolean isSpecificResource()
{
	// Anything but a String counts as a specific resource, including a null resourceRequested.
	return !(resourceRequested instanceof String);
}

/** COA cares nothing for the pool - it merely passes the release
 * on to the requestee's resource manager and then calls released().
*/
void release()
{
    // The manager is told first; released() then reports the freed owner to the same manager,
    // unless the participant carries its resource over into the next step.
    requestee.getResourceManager().releaseParticipationOf(this);
    if (!isCarriedOver())
        released(requestee.getResourceManager());
}

//Called immediately after the resource manager is told to release the StepParticipant.
abstract void released(ResourceManager mgr);

/** If a participant has carryover, the invitation is addressed directly to
 * the current participant instead of being lodged as a pool request.
*/
void setCarryover(boolean val)
{
	carryover = val;
}//setCarryover

/**Sets the inThisStep boolean.*/
void setInThisStep(boolean newInThisStep)
{
	inThisStep = newInThisStep;
}

/** Set the localName. */
void setLocalName(String newLocalName)
{
	localName = newLocalName;
}

}
