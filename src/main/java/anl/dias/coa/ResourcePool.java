package anl.dias.coa;

import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** This class represents the pool of resources that can be used to control the allocation
 * of work to entities.
 * <p>
 * Subclasses implement the allocation policy.
 * </p>
 */
public abstract class ResourcePool
    {
    /** The type of resource this pool represents. */
    private String type;

    /** The list of resources (as roles) that are managed by this pool. */
    private List instances;

    /** The current position for next in round robin situations. */
    private int currentPosition;

    /** Queue of unsatisfied requests. */
    private List unsatisfiedRequests;


    /**
     * Constructor for the ResourcePool object
     *
     * @param type    The resource type of the pool.
     */
    public ResourcePool(String type)
    {
        super();
        this.type = type;
        instances = new ArrayList();
        unsatisfiedRequests = new ArrayList();
        // -1 marks a pool that has never had a resource; the first addResource moves it to 0.
        currentPosition = -1;
    }


    /**
     * Return the unsatisfied requests in the order in which they arrived.
     *
     * @return    iterator over the queue
     */
    protected Iterator getUnsatisfiedRequests()
    {
    	// The wrapper blocks removal, so requests leave the queue only through removeRequest.
    	return new ReadOnlyIterator(unsatisfiedRequests.iterator(), "Requests cannot be removed in this manner");
    }


    /**
     * Return the current queue as a list.
     *
     * @return    the current queue as a list
     */
    List getUnsatisfiedRequestsList()
    {
        // This returns the queue itself, so changes made by the caller change the pool.
        return unsatisfiedRequests;
    }


    /**
     * Get the number of unsatisfied requests.
     *
     * @return    The numUnsatisfiedRequests value
     */
    int getNumUnsatisfiedRequests()
    {
        return unsatisfiedRequests.size();
    }


    /** Return the instances in this pool as a read-only iterator.
     * @return iterator over the instances
     */
    public Iterator getInstances()
    {
        return new ReadOnlyIterator(instances.iterator(), "Instances cannot be removed in this manner");
    }


    /**
     * Add a new request to the queue and attempt to satisfy the
     * requests in the queue.
     * @param request instance of StepParticipant that has requested
     * participation
     * @see #satisfyRequests
     */
    void addRequest(StepParticipant request)
    {
        // Requests are appended, keeping arrival order, and the whole queue is retried at once.
        unsatisfiedRequests.add(request);
        satisfyRequests();
    }


    /**
     * Add a new resource to this pool and attempt to satisfy
     * any pending requests.
     *
     * @param instance instance to be added
     */
    void addResource(Role instance)
    {
        instances.add(instance);
        // The first resource puts the cursor on index 0.
        if (currentPosition == -1)
            currentPosition = 0;
        // Waiting requests are retried as soon as a resource is added.
        if (unsatisfiedRequests.size() > 0)
            satisfyRequests();
    }


    /**
     * Returns the resource at the cursor without changing position.
     * @return     object instance
     */
    protected Role currentResource()
    {
        // Returns null if no resource has ever been added or the pool is now empty.
        if ((currentPosition != -1) && (instances.size() != 0))
            return (Role) instances.get(currentPosition);
        else
            return null;
    }


    /**
     * Attempts to locate the role for the requested resource
     * and returns it. This method may return null indicating that no
     * such resource could be found.
     * @param resource    instance of ParticipantOwner desired
     * @return    role on the resource, or null
     */
    Role findRoleForResource(ParticipantOwner resource)
    {
    	Iterator i = instances.iterator();
    	while (i.hasNext())
    	{
    		Role role = (Role) i.next();
    		// Owners are compared by identity, and the first matching role is returned.
    		if (role.getOwner() == resource)
    			return role;
    	}
    	return null;
    }


    /**
     * Advances the cursor in round robin fashion and returns the
     * resource found there.
     *
     * @return    the next resource, or null if the pool is empty
     */
    protected Role nextResource()
    {
        if (instances.size() > 0)
        {
            // The cursor advances before reading, so with three resources and the cursor at 0 the
            // first call returns index 1; from index 2 it wraps to 0.
            currentPosition++;
            if (currentPosition >= instances.size())
                currentPosition = 0;
            return (Role) instances.get(currentPosition);
        }
        else
            return null;
    }

    /**
     * The policy for releasing a resource.
     * @param requestor instance of StepParticipant whose participation
     * is released
     */
    abstract void releaseParticipationOf(StepParticipant requestor);


    /**
     * Removes the request for the indicated object.
     * @param participant step participant for which to remove the pending request
     */
    void removeRequest(StepParticipant participant)
    {
    	unsatisfiedRequests.remove(participant);
    }


    /**
     * Remove the specified instance from the resource pool and
     * terminate the processes of its participant.
     * @param resource instance of ParticipantOwner requested to remove
     * from this pool.
     * @return    #Role with which the resource is associated
     */
    Role removeResource(ParticipantOwner resource)
        {
        // The resource must hold a role in this pool.
        Role role = findRoleForResource(resource);
        instances.remove(role);
        terminateProcessesFor(role.getParticipant());
        // A cursor past the end wraps to 0, e.g. size 3 with the cursor at 2 becomes size 2 with
        // the cursor at 0; an emptied pool also sets 0, and currentResource then returns null.
        if (currentPosition >= instances.size())
            currentPosition = 0;
        return role;
        }


    /**
     * Derived classes must implement the resource request policy.
     *
     * @param requestor instance of StepParticipant that has requested
     * participation
     */
    abstract void requestParticipationOf(StepParticipant requestor);


    /**
     * Attempts to satisfy the pending requests of this pool.
     */
    abstract void satisfyRequests();

    /**
     * This method is called when an instance is being removed from the pool.
     * If the participant is busy or has things to do, a
     * resourceNoLongerAvailable event is scheduled for the course of action
     * of each of its agenda items.
     * @param participant instance of Participant that we are terminating
     */
    void terminateProcessesFor(Participant participant)
    {
    	// An idle participant with nothing queued needs no notification.
    	if (participant.isBusy() || participant.hasThingsToDo())
    	{
    		SimulationManager simMgr = SimulationUtilities.getSimulationManager();
    		// Only agenda items under the manager of the participant's current role are notified.
    		Iterator items = participant.getAgendaItemsFor(participant.getCurrentRole().getManager());
    		while (items.hasNext())
    		{
    			AgendaItem item = (AgendaItem) items.next();
    			// The event is scheduled at the current time with the course of action that owns
    			// each item as its sender.
    			simMgr.scheduleEvent("resourceNoLongerAvailable", item.getStepParticipant().getCourseOfAction(), simMgr.getCurrentTime());
    		}
    	}
    }


    /**
     * Returns the allocation type as used by this pool.
     * @return an integer representing the allocation type for this pool
     */
    abstract int getAllocationType();

    /**
     * Compute and return the current stats for this pool.
     */
    public ResourcePoolStats getStats()
    {
        float pctCommitted = 0.0f;
        for (Iterator i=getInstances(); i.hasNext(); ) {
            Role role = (Role) i.next();
            pctCommitted += role.getParticipant().getPercentCommitted();
        }
        // The share available is what the average commitment leaves; the average is a float
        // division, so an empty pool gives NaN.
        return new ResourcePoolStats(size(),1.0f - pctCommitted/size(),getNumUnsatisfiedRequests());
    }


    /** Indicates if this instance has the indicated pending request in the pool.
     * @param object instance desired to check
     * @return    boolean indicating truth
     */
    boolean hasUnsatisfiedRequest(StepParticipant object)
    {
    	// The lookup uses equals on the queued participants.
    	return unsatisfiedRequests.contains(object);
    }


    /**
     * Tests and returns if there are resources and false otherwise.
     *
     * @return    boolean that returns true if there are resources
     */
    protected boolean hasResources()
    {
        return !instances.isEmpty();
    }


    /**
     * Return the size in the pool collection.
     *
     * @return    The size of this pool
     */
    public int size()
    {
        return instances.size();
    }
    }
