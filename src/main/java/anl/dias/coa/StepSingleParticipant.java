package anl.dias.coa;

public class StepSingleParticipant extends StepParticipant
{
	AgendaItem agendaItem;
	
StepSingleParticipant(
		StepParticipantTemplate template,
		ResourceManagerOwner requestee,
		Object resourceRequested,
		CourseOfAction coa,
		float attention)
{
	super(template, requestee, resourceRequested, coa, attention);
}

void commit()
{
	coa.resourceCommitted(agendaItem);
}//commit

/** AgendaItem is the contract between the agent and the COA.
 * The agenda Item specifies the AgendaItem for this request that was sent
 * to the agent.
*/
public AgendaItem getAgendaItem()
{
	return agendaItem;
}

public Object getParticipant()
{
	// Null until the resource pool has set the agenda item.
	return agendaItem != null ? agendaItem.getParticipant() : null;
}

public Object getResourceProvided()
{
	// An owner counts as provided only after the item is committed; a pending invitation gives
	// null.
	return (agendaItem != null && agendaItem.isCommitted()) ?
			agendaItem.getParticipant().getOwner() :
			null;
}

boolean isCommitted()
{
	if (agendaItem != null && agendaItem.isCommitted()) {
		return true;
	} else
		return false;
}

//Tells the resource manager that the owner of the participant has been released.
void released(ResourceManager mgr)
{
	// Requires a set agenda item. A missing participant or owner means there is nothing to report.
	Participant participant = agendaItem.getParticipant();
	if (participant == null) {
		return;
	}//if
	ParticipantOwner resource = participant.getOwner();
	if (resource != null) {
		mgr.resourceReleased(resource);
	}//if
}//released

void setAgendaItem(AgendaItem newAgendaItem)
{
	agendaItem = newAgendaItem;
}//setAgendaItem

}
