package anl.dias.coa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A per-participant list of items to do.
 */

public class Agenda {
	List toDo, specificRequests, currentActivities;
	Participant owner; // the participant to which this agenda belongs.
	/**
	 * This form leaves owner and all lists null.
	 */
	public Agenda() {}
	public Agenda(Participant owner) {
		this.owner = owner;
		toDo = new ArrayList();
		specificRequests = new ArrayList();
		currentActivities = new ArrayList();
	}
void addActivity(AgendaItem item) {
	currentActivities.add(item);
}
/**
* Add an item to do.  Puts the item into the list
* of things to do, and if the item references
* a specific resource, puts the item into
* specificRequests.
* Sends a whatNext message to this participant.
*/
void addItemToDo(AgendaItem item) {
// The same item may be on the to-do list only once.
if (toDo.contains(item)) {
	throw new IllegalStateException("item already exists in agenda");
}
toDo.add(item);
if (item.isSpecificResource())
	specificRequests.add(item);
// The owner is told only after the lists are updated, so whatNext sees the new item.
owner.whatNext();
}
/**
 * Returns the active and to-do items that use manager.
 */
Iterator agendaItemsFor(ResourceManager manager) {
	AgendaItem item;
	Iterator i;
	List items = new ArrayList();
	// do currently active items first.
	i = currentActivities.iterator();
	while (i.hasNext()) {
		item = (AgendaItem)i.next();
		// Managers are matched by identity. Active items come first, then to-do items.
		if (item.getResourceManager() == manager)
			items.add(item);
	}
	i = toDo.iterator();
	while (i.hasNext()) {
		item = (AgendaItem)i.next();
		if (item.getResourceManager() == manager)
			items.add(item);
	}
	return items.iterator();
}
Iterator getAgendaItems() {
	return toDo.iterator();
}
/**
 * The attention values of active items are summed without a cap. For example, 0.5 and 0.25 give
 * 0.75.
 */
float getPercentCommitted() {
	Iterator i = currentActivities.iterator();
	AgendaItem item;
	float percentCommitted = 0.0F;
	while (i.hasNext()) {
		item = (AgendaItem)i.next();
		percentCommitted += item.getAttention();
	}
	return percentCommitted;
}
boolean hasItems() {
if (toDo.size() > 0)
	return true;
else return false;
}
/**
  * When an agenda item has finished, it calls this method.
  * remove this agenda item from activities.
  * @param item which has finished.
  */
void itemDone(AgendaItem item) {
	item.itemDone();
	removeActivity(item);

}
void makeActive(AgendaItem item) {
// remove from todo list
removeItemToDo(item);
// The item leaves to-do, and specificRequests if it is specific, before it becomes an activity.
addActivity(item);
}
void removeActivity(AgendaItem item) {
// A carried-over item is kept by its owner for the next step's invitation, so the owner is not
// prompted to choose new work.
currentActivities.remove(item);
if (!item.isCarriedOver())
	owner.whatNext();
}
/**
 * Removes the item from the list of things to do, and from
 * the specificRequests list if it references a specific resource.
 */
void removeItemToDo(AgendaItem item) {
if (item.isSpecificResource())
	specificRequests.remove(item);
toDo.remove(item);
}

}
