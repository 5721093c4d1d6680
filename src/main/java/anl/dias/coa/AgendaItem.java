package anl.dias.coa;

public class AgendaItem {
	public AgendaItem() {}
	private StepParticipant stepParticipant;
	private Role resourceProvided;
	private boolean committed;
	private float attention;
	public AgendaItem(StepParticipant stepPart, float attention){
		this.stepParticipant = stepPart;
		this.attention = attention;
	}
	/**
	 * committed and resourceProvided are set before makeActive, because getParticipant derives the
	 * participant from resourceProvided.
	 */
	void commit(Role role) {
		committed = true;
		resourceProvided = role;
		getParticipant().makeActive(this);
		stepParticipant.commit();
	}

	float getAttention() {
		return attention;
	}

	Participant getParticipant() {
		// Null until the item has been committed.
		return (resourceProvided == null ? null : resourceProvided.getParticipant());
	}
ResourceManager getResourceManager() {
	return resourceProvided.getManager();
}
public String getRoleType() {
	// the type of role desired.
	return stepParticipant.getRoleType();
}
	StepParticipant getStepParticipant() {
		return stepParticipant;
	}
	/**
	 * Nonspecific resources are allowed to be carried over from
	 * step to step.  Specific role requests, however, must be
	 * carried over within a step.
	 * SO, rule is:
	 * we are carryover only if this is a nonspecific role AND
	 * its carryover attribute has been set to true.
	 */
	boolean isCarriedOver() {
		return stepParticipant.isCarriedOver();
	}
	boolean isCommitted() {
		return committed;
	}
	boolean isSpecificResource() {
	return stepParticipant.isSpecificResource();
	}
	/**
	 * The activity is finished.
	 */
	void itemDone() {
	// Only the commit flag is cleared; the resource provided is kept.
	committed = false;
	
	}
}
