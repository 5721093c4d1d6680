package anl.dias.coa;

import anl.util.system.EvaluationBlockClosure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StepMultipleParticipant extends StepParticipant
{
	/**
	 * Holds one AgendaItem per participant, in the order they were added.
	 */
	List agendaItems;
	
StepMultipleParticipant(
	StepParticipantTemplate template,
	ResourceManagerOwner requestee,
	Object resourceRequested,
	CourseOfAction coa,
	float attention)
{
	super(template, requestee, resourceRequested, coa, attention);
	agendaItems = new ArrayList();
}

void addAgendaItem(AgendaItem item)
{
	agendaItems.add(item);
}

Iterator agendaItems()
{
	return agendaItems.iterator();
}//agendaItems

/**
 * Returns the first item for which the block yields Boolean TRUE, or null if none does. A
 * non-Boolean result throws ClassCastException.
 */
Object agendaItemsDetect(EvaluationBlockClosure block)
{
	for (Iterator aii=agendaItems.iterator();aii.hasNext();) {
		Object[] args = new Object[1];
		args[0] = aii.next();
		if (((Boolean)block.evaluate(args)).booleanValue()) {
			return args[0];
		}//if
	}//for
	return null;
}//agendaItemsDetect

void commit()
{
	// Notifies the COA once per item, and only when every item is committed.
	if (isCommitted()) {
		for (Iterator i=agendaItems.iterator();i.hasNext();) {
			AgendaItem item = (AgendaItem)i.next();
			coa.resourceCommitted(item);
		}//for
	}//if committed
}//commit

public Object getParticipant()
{
	// Builds a new list on each call, in agenda order; it is empty when there are no items.
	List participants = new ArrayList();
	for (Iterator i=agendaItems.iterator();i.hasNext();) {
		participants.add(((AgendaItem)i.next()).getParticipant());
	}//for
	return participants;
}//getParticipant

public Object getResourceProvided()
{
	//A resource has been provided if I gave the resource to a participant
	List resourcesProvided = new ArrayList();
	for (Iterator i=agendaItems.iterator();i.hasNext();) {
		resourcesProvided.add(((AgendaItem)i.next()).getParticipant().getOwner());
	}//for
	return resourcesProvided;
}//getResourceProvided

boolean isCommitted()
{
	// The block flags uncommitted items, so this is true when none is found; with no items yet,
	// nobody has committed.
	EvaluationBlockClosure block = new EvaluationBlockClosure() {
		public Object evaluate(Object[] args) {
			AgendaItem item = (AgendaItem)args[0];
			return new Boolean(!item.isCommitted());
		}//evaluate
	};//new EvaluationBlockClosure

	//If there are no non committed agenda items then ammm we are committed
	if (!agendaItems.isEmpty() && agendaItemsDetect(block) == null)
		return true;

	return false;
}//isCommitted

void released(ResourceManager mgr)
{
	// Releases the owner of each item in turn, one resourceReleased call per item.
	for (Iterator i=agendaItems.iterator();i.hasNext();) {
		mgr.resourceReleased(
			((AgendaItem)i.next()).getParticipant().getOwner()
			);
	}//for
}//released

Object resourceToUse()
{
	return null;
}//resourceToUse

}//StepMultipleParticipant
