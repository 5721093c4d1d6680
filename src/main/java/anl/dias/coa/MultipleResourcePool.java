package anl.dias.coa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultipleResourcePool extends ResourcePool {

protected MultipleResourcePool(String type) {
	super(type);
}
/**
 * Attempt to Satisfy the Step's multiple Participant request
 * given the available Resources.  Creates a list of Agenda Items
 * for the Participant and returns it, without removing the request.
 */
Map fulfillRequest(StepMultipleParticipant request) {

	Role nextRes;
	Role startRes;
	Map map;
	AgendaItem item;
	float attentionNeeded;
	float attentionAvailable;
	float attentionGiven;
	boolean done;

	attentionNeeded = request.getAttention();
	map = null;

	// Round-robin scan that starts at the pool's current resource and stops after one full cycle.
	nextRes = startRes = currentResource();

	done = false;
	while ((attentionNeeded > 0.0f) && (done == false)) {

		// The uncommitted share of this resource's participant. Example: 0.75 committed leaves
		// 0.25.
		attentionAvailable = 1.0f - nextRes.getParticipant().getPercentCommitted();

		if (attentionAvailable > 0.0f) {
			if (map == null) {
				map = new HashMap();
			}
		
			// Example: a need of 1.5 against free shares 1.0, 0.25 and 0.5 gives 1.0, 0.25 and
			// 0.25, leaving a need of 0.
			if (attentionAvailable < attentionNeeded) {
				attentionGiven = attentionAvailable;
			} else {
				attentionGiven = attentionNeeded;
			}
		
			item = new AgendaItem(request,attentionGiven);

			map.put(nextRes,item);

			attentionNeeded -= attentionGiven;
		}

		nextRes = nextResource();

		if (nextRes == startRes) {
			done = true;
		}
	}

	// assumes that the request can't be partially fulfilled
	//
	if (attentionNeeded != 0.0f) {
		map = null;
	}

	return map;
}
/** 
 * Free up a Specialist from participating in a Step.
 */
void releaseParticipationOf(StepParticipant participant) {

	StepMultipleParticipant multipleParticipant = (StepMultipleParticipant) participant;

	
	// Committed and carried-over participants both hand each agenda item back to its participant.
	// Otherwise the request may still be queued.
	if (multipleParticipant.isCommitted()) {
		// Free up the resources.
		//
		AgendaItem item;
		Iterator i = multipleParticipant.agendaItems();
		while (i.hasNext()) {
			item = (AgendaItem) i.next();
			item.getParticipant().agendaItemDone(item);
		}
		
	} else if (multipleParticipant.isCarriedOver()) {

		// get rid of all of its Agenda Items
		//
		AgendaItem item;
		Iterator i = multipleParticipant.agendaItems();
		while (i.hasNext()) {
			item = (AgendaItem) i.next();
			item.getParticipant().agendaItemDone(item);
		}
	} else {
		// Remove the specialist from the pending queue.
		//
		if (hasUnsatisfiedRequest(participant)) {
			removeRequest(participant);
		}
	}
}
/**
 * Adds a request to the queue for a StepMultipleParticipant.
 * If the request carries over from a previous STep, then the 
 * ReourceManager manager goes ahead and satisfes it now.
 */
void requestParticipationOf(StepParticipant participant) {

	AgendaItem item;
	StepMultipleParticipant multipleParticipant = (StepMultipleParticipant) participant;

	// A carried-over participant already holds its agenda items, so they go straight to each
	// participant's agenda instead of the request queue.
	if (multipleParticipant.isCarriedOver()) {

		// Add each of the participant's agenda items to the respective specialists
		// agenda
		Iterator i = multipleParticipant.agendaItems();
		while (i.hasNext()) {
			item = (AgendaItem) i.next();
			item.getParticipant().addressInvitation(item);
		}

	} else {
		addRequest(multipleParticipant);
	}
}
/**
 * attempt to satisfy all of the current requests for the
 * calendar.
 */
void satisfyRequests() {

	Iterator i;
	Map agendaItemsMap;
	Map.Entry e;
	StepMultipleParticipant request;

	// With no resources, every request stays queued.
	if (hasResources() == false) {
		return;
	}

	// A copy is walked: handing out an item can run this method again.
	i = new ArrayList(getUnsatisfiedRequestsList()).iterator();
	while (i.hasNext()) {
		request = (StepMultipleParticipant) i.next();
		if (!hasUnsatisfiedRequest(request)) {
			continue;
		}
		
		agendaItemsMap = fulfillRequest(request);
		
		if (agendaItemsMap != null) {
			// Removed before its items are handed out. Requests that could not be fully met stay
			// queued for the next call.
			removeRequest(request);
			// Each item is recorded both on the request and on the resource participant's agenda;
			// all are on the request before any is handed out, so the request is committed once,
			// when its last item is.
			Iterator aimi = agendaItemsMap.values().iterator();
			while (aimi.hasNext()) {
				request.addAgendaItem((AgendaItem)aimi.next());
			}
			aimi = agendaItemsMap.entrySet().iterator();
			while (aimi.hasNext()) {
				e = (Map.Entry)aimi.next();
				((Role)e.getKey()).getParticipant().addToAgenda((AgendaItem)e.getValue());
			}
		}
	}
}

int getAllocationType() { return 0; }
}
