package anl.dias.coa;

import java.util.ArrayList;
import java.util.Iterator;

/** SingleResourcePool is a subclass of ResourcePool that only
 * permits one resource to be assigned to one COA. This differs
 * from MultipleResourcePool, which permits a resource to be
 * assigned to many COAs concurrently.
 *
 * By convention, each request stored in a SingleResourcePool
 * requires the use of only one agent.
 */

public class SingleResourcePool extends ResourcePool
{

/** Create a vacant SingleResourcePool with a roleType of newRoleType. */
protected SingleResourcePool(String newRoleType)
{
    super(newRoleType);
}

void releaseParticipationOf(StepParticipant participant)
{
    //Method is called to handle 2 cases:
    // 1) The requested resource called release();
    // 2) An error case on the part of the requesting COA performed a release.

    //Assumption: participant is a StepSingleParticipant with an AgendaItem.

    StepSingleParticipant singleParticipant = (StepSingleParticipant) participant;
    // A null agenda item throws NullPointerException here.
    AgendaItem item = singleParticipant.getAgendaItem();
    // Only the first matching branch runs. If none matches, nothing is rescinded, but
    // resourceReleased still runs.
    if (item.isCommitted()) {
        //The resource has already been given to the StepParticipant!
        //Remove the agenda item
        item.getParticipant().agendaItemDone(item);
    } else if (singleParticipant.isSpecificResource()) {
        //Since the request is not yet committed, the agent has not accepted it;
        //rescind the invitation
        item.getParticipant().agendaItemDone(item);
    } else if (singleParticipant.isCarriedOver()) {
	    //Special Case of specific resource request! AgendaItemRescind.
	    item.getParticipant().agendaItemDone(item);
    } else if (hasUnsatisfiedRequest(participant)) {
        //A request is already lodged for this participant and has yet to be satisfied.
        removeRequest(participant); //Rescind the request!
    }
    // Subclasses are notified after every release, whichever branch ran.
    resourceReleased(singleParticipant);
}

/** Subclasses of this class can perform some actions when this event occurs.
*/
protected void resourceReleased(StepSingleParticipant participant)
{
}

void requestParticipationOf(StepParticipant participant)
{
    //provides the interface between the COA and the ParticipantOwner.
    //place the proxy in the agent's inbox.

    StepSingleParticipant singleParticipant = (StepSingleParticipant) participant;

    // The item is created once and then reused, so repeated requests address the same AgendaItem.
    AgendaItem item = singleParticipant.getAgendaItem();

    //AgendaItem doesn't exist yet so create it!
    if (item == null) {
        item = new AgendaItem(
						singleParticipant,
						singleParticipant.getAttention());
        singleParticipant.setAgendaItem(item); //talk about chicken and egg!
    }

    // A specific resource is invited directly and bypasses the pool. resourceRequested must then
    // be a ParticipantOwner, or the cast fails.
    if (singleParticipant.isSpecificResource()) {
        ParticipantOwner resourceRequestee =
                (ParticipantOwner) singleParticipant.getResourceRequested();
        Participant requesteeParticipant = resourceRequestee.getParticipant();
        requesteeParticipant.addressInvitation(item);
    }  else if (singleParticipant.isCarriedOver()) {
        // A carried-over participant is also invited directly rather than queued.
        Participant requesteeParticipant = (Participant) singleParticipant.getParticipant();
        requesteeParticipant.addressInvitation(item);
    } else {
        // Only plain role-type requests wait in the pool for satisfyRequests.
        addRequest(participant);
    }
}

/** Satisfy all pending requests. Often, this involves iterating along the
 * list of known requests and assigning a single resource to each request
 * until no further assignments can be made. It is permissible to satisfy
 * multiple requests from the same resource.
   */
void satisfyRequests()
{
    // With no resources, every request stays queued unchanged.
    if (!hasResources()) {
        return;
    }

    // startRes marks where the rotation began. Reaching it again ends the search.
    Role startRes = currentResource();
    // A copy is walked: handing out an item can run this method again.
    Iterator iterator = new ArrayList(getUnsatisfiedRequestsList()).iterator();
    // Unless checkEachRequestForAllResources() returns true, wrappedAround is never reset. Once
    // the rotation has passed startRes, later requests in this pass are not tried.
    boolean wrappedAround = false;
    while (iterator.hasNext()) {
        StepParticipant request = (StepParticipant) iterator.next();
        boolean accepted = false;
        if (!hasUnsatisfiedRequest(request)) {
            continue;
        }

        //If we have looked around and found no one that can handle the
        //request then don't try and fix it

        if (checkEachRequestForAllResources())
                { wrappedAround = false; }

        while (!wrappedAround && !accepted) {
            Role nextRes = nextResource();
            Participant part = nextRes.getParticipant();

            boolean satisfiedRequest = true; //default captures simple case.

            //Looks to see if a participant has too much to do! If it has
            //too much to do, this request is left to age in the resource
            //pool!
            satisfiedRequest &= ((part.getPercentCommitted() + request.getAttention()) <= 1);
            if (satisfiedRequest) {
                satisfiedRequest = satisfyRequest(part, request);
            }
            if (satisfiedRequest) {
                // Removed before it is handed out; unaccepted requests stay queued to age.
                removeRequest(request);
                AgendaItem agendaItem = ((StepSingleParticipant) request).getAgendaItem();
                // Assumes every queued request is a StepSingleParticipant.
                part.addToAgenda(agendaItem);
                accepted = true;
            }
            // The inner loop stops after the resource equal to startRes has been tried.
            wrappedAround = (nextRes == startRes);
        }
    }
}

/**
 * Hook: returning true lets each request search the whole rotation again.
 */
protected boolean checkEachRequestForAllResources()
{
  return false;
}

//return true if you want to assign each request.
protected boolean satisfyRequest(Participant part, StepParticipant request)
{
  return true;
}

int getAllocationType() { return Role.SINGLE_RESOURCE_ALLOCATION; }


}
