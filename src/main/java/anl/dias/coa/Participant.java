package anl.dias.coa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
Participant objects are attached to a ParticipantOwner object and
coordinate the activities of that object through an agenda of
items and the roles it currently holds.
 */
public class Participant {
	private Agenda agenda;
	private AgendaItem currentActivity;
	private List roles;
	/**
	 * Stack of roles. The most recently set role is the current one.
	 */
	private Stack currentRoles;
	private Role activeRole;
	private ParticipantOwner owner;

Participant(ParticipantOwner owner) {
	this.owner = owner;
	roles = new ArrayList();
	currentRoles = new Stack();
	agenda = new Agenda(this);
}
void addressInvitation(AgendaItem item) {
	addToAgenda(item);
}
void addRole(Role role) {
	roles.add(role);
	// Every role is asked for work; one that is not the current role goes below it.
	if (!currentRoles.contains(role))
		currentRoles.add(0, role);
}
void addToAgenda(AgendaItem item) {
	agenda.addItemToDo(item);
}
void agendaItemDone(AgendaItem item) {
	agenda.itemDone(item);
}
static public void enableParticipation(ParticipantOwner owner) {
	Participant part = new Participant(owner);
	owner.setParticipant(part);
}

Iterator getAgendaItems() {
	return agenda.getAgendaItems();
}
Iterator getAgendaItemsFor(ResourceManager manager) {
	return agenda.agendaItemsFor(manager);
}
Role getCurrentRole() {
	// Stack.peek throws EmptyStackException when no role has been set.
	return (Role)currentRoles.peek();
}
public String getCurrentRoleName() {
	return getCurrentRole().getRoleType();
}
public ParticipantOwner getOwner() {
	return owner;
}
public float getPercentCommitted() {
	return agenda.getPercentCommitted();
}

/**
Returns the types of the current roles associated with this participant
that are handled by the specified manager.  This routine returns all the
matching roles instead of simply the current one.
 */
Iterator getRoles(ResourceManager mgr) {
	Iterator ri;
	Role role;
	List theseRoles = new ArrayList();

	// Scans the stack oldest first. Every matching role type is returned, including repeats.
	for (ri = currentRoles.iterator(); ri.hasNext();) {
		role = (Role)ri.next();
		if (role.getManager() == mgr) {
			theseRoles.add(role.getRoleType());
		}
	}
	return theseRoles.iterator();
}
boolean hasThingsToDo() {
	return agenda.hasItems();
}
boolean isBusy() {	
	// Busy once the committed share reaches 1.0, meaning fully committed.
	if (agenda.getPercentCommitted() >= 1) {
		return true;
	} else {
		return false;
	}
}
void makeActive(AgendaItem item) {
	agenda.makeActive(item);
}
void removeRole(Role role) {
	roles.remove(role);
	while (currentRoles.remove(role)) {
	}
	if (activeRole == role)
		activeRole = null;
}
void setCurrentRole(Role role) {
	currentRoles.add(role);
}
void whatNext() {

	int idx;
	AgendaItem itemToDo;
	Role role;
	Role currentRole;

	itemToDo = null;
	role = null;

	// A fully committed participant takes on nothing new.
	if (isBusy() == true) {
		return;
	}
	
	// getCurrentRole throws if activeRole is set but currentRoles is empty.
	if ((activeRole != null) &&
	    (activeRole.getManager().equals(getCurrentRole().getManager()) == false)) {
		// The active role is for a different manager than the current role,
		// query it first.
		//
		itemToDo = activeRole.whatNext();
		role = activeRole;
	}

	// If the current roles don't have anything to do,
	// query other roles until there is something to do
	// or they are exhasuted.
	//
	if (itemToDo == null) {
		// Starts from the end and scans to the first in the array.
		//
		for (idx = currentRoles.size() - 1; (idx >= 0) && (itemToDo == null); --idx) {
			currentRole = (Role)currentRoles.get(idx);
			itemToDo = currentRole.whatNext();
			role = currentRole;
			if (itemToDo == null) {
				itemToDo = currentRole.getManager().whatNext(this);
			}
		}
	}
	if (itemToDo != null) {
		// There is something to do, the participant is ready to commit itself.
		//
		if (role != activeRole) {
			// Remembered so the next call asks this role first if its manager differs from the
			// current role's.
			activeRole = role;
		}
		itemToDo.commit(role);
	}
}
}
