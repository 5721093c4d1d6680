package anl.dias.coa;

import anl.util.system.ReadOnlyIterator;

import java.util.Iterator;

/** Role is the abstract class for defining the roles that users may have.
 * Role is the primary interface between the CAA and a user.
 * Concrete implementations of Role define the specifics of what actions are
 * available to a participant and what choices that participant has.
 *
 * An implicit contract exists with concrete classes to properly assign an
 * object to role based on the contents of the AgendaItem passed to
 * whatNext().  The following example does not check for role at all.
 * It assumes that origin appropriately invited the participant. Using an
 * AgendaItem, origin can directly access the COA, it's current step, and all
 * variables associated with the COA's active step. If a value needs to be
 * returned, then origin.commit() and origin.release() should be called.
 * Commit signals the COA that the participant has
 * accepted that invitation and will perform the requested action. If the
 * participant refuses the invitation or decides that it cannot perform the
 * action, it can call origin.release().
 * 
 * <pre>
 *  ...
 *  public AgendaItem whatNext()
 *    {
 *      AgendaItem origin = firstAgendaItemForMe();
 *      return origin.commit(); // Commit to playing the given role.
 *    }
 *  ...
 * </pre>
 *  Returns null when no agenda item exists that needs to be handled.
 */

public abstract class Role
{
    private ParticipantOwner owner;
    private ResourceManager manager;
    private String roleType;
    
    /**
     * resourceAllocationType() must return one of these two values; newResourcePool throws for any
     * other value.
     */
    protected static final short MULTIPLE_RESOURCE_ALLOCATION = 0;
    protected static final short SINGLE_RESOURCE_ALLOCATION = 1;

private static String getAllocationTypeString(int allocType)
{
  switch (allocType) {
    case MULTIPLE_RESOURCE_ALLOCATION:
      return "MULTIPLE_RESOURCE_ALLOCATION";
    case SINGLE_RESOURCE_ALLOCATION:
      return "SINGLE_RESOURCE_ALLOCATION";
  }
  // Any other value is shown by number, e.g. 7 gives "UnknownAllocationType: 7", so error messages
  // still show what the subclass returned.
  return new StringBuffer("UnknownAllocationType: ").append(allocType).toString();
}


/**
 * Leaves owner, manager and roleType null, so getParticipant and firstAgendaItemForMe throw
 * NullPointerException on such an instance.
 */
protected Role()
{
}

/** Role is to be constructed with the following parameters:
 * @param owner
 * @param manager
 * @param roleType
 */
public Role(ParticipantOwner owner, ResourceManager manager, String roleType)
{
    this.owner = owner;
    this.manager = manager;
    this.roleType = roleType;
}
	
/** Locates the first agenda item directed specifically to this role. 
 * Agenda items are checked from first in the Agenda until a matching 
 * item is found.*/
protected AgendaItem firstAgendaItemForMe()
{
    Iterator items = getAgendaItems();
    while (items.hasNext()) {
        AgendaItem item = (AgendaItem)items.next();
        // The item's role type is the receiver, so an item with a null role type throws; a null
        // roleType on this role simply never matches.
        if (item.getRoleType().equals(getRoleType())) {
                return item;
        }
    }
    // Null when no item matches, including when the agenda is empty.
    return null;
}

/** Return a read-only iterator over the participant's agenda items. */
protected Iterator getAgendaItems()
{
   return new ReadOnlyIterator(getParticipant().getAgendaItems(),"Agenda Items cannot be removed via this iterator");
}

ResourceManager getManager()
{
    return manager;
}

public ParticipantOwner getOwner()
{
    return owner;
}

public Participant getParticipant()
{
    return owner.getParticipant();
}

/** Gets the role type */
public String getRoleType()
{
    return roleType;
}

ResourcePool createNewResourcePool()
{
  // newResourcePool may be overridden, so its result is checked here before the pool is used.
  ResourcePool pool = newResourcePool();
  if (pool == null)
    throw new IllegalStateException(new StringBuffer(
      getClass().getName()).append(".newResourcePool returned null").toString());
  int allocType = resourceAllocationType();
  // Rejects an override that returns a pool whose allocation type differs from the declared one,
  // e.g. a MultipleResourcePool for a role declaring SINGLE_RESOURCE_ALLOCATION.
  if (allocType != pool.getAllocationType())
    throw new IllegalArgumentException(new StringBuffer("Invalid resourceAllocationType: ").append(
      getAllocationTypeString(allocType)).append(".\nExpecting ").append(
      getAllocationTypeString(pool.getAllocationType())).toString());
  return pool;
}

/** Instances of classes which are subclasses of this class must
 * implement exactly one of the following methods:
 * resourceAllocationType(). */
public abstract short resourceAllocationType();

/** Instances of classes which are subclasses of this class must
 * implement this class.
*/
public abstract AgendaItem whatNext();

protected ResourcePool newResourcePool()
{
  // The default factory picks the pool class from the declared allocation type and names the pool
  // after roleType.
  switch(resourceAllocationType()) {
    case MULTIPLE_RESOURCE_ALLOCATION:
      return new MultipleResourcePool(roleType);
    case SINGLE_RESOURCE_ALLOCATION:
      return new SingleResourcePool(roleType);
    default:
      throw new IllegalArgumentException(new StringBuffer(
        "Invalid resourceAllocationType: ").append(
        getAllocationTypeString(resourceAllocationType())).append(
        ".\nShould be either MULTIPLE_RESOURCE_ALLOCATION or "
        + "SINGLE_RESOURCE_ALLOCATION").toString());
  }
}

	
}
