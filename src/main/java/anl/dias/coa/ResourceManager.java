package anl.dias.coa;

import anl.util.system.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is the central hub to the resource usage in a system.
 * It hangs off of something that can be a #ResourceManagerOwner.
 * Pools of the instances are indexed by the code of the roles.
 */
public class ResourceManager
    {
    /** A map containing all resources for this manager. Each element is indexed by the role type
     * and the value for each key is a pool of resources that have that role.
     */
    private Map resources;

    /** A map from each role type to the template used to create its roles. */
    private Map roleTemplates;

    /** A reference to the entity using this resource manager. */
    private ResourceManagerOwner resourceManagerOwner;

    /** A map from each ParticipantOwner to the list of roles that it is playing. */
    private Map resourceRoles;


    /**
     * All maps start empty; a role code must be added with addManageableRole before any resource
     * can take that role.
     */
    ResourceManager(ResourceManagerOwner anOwner)
    {
        resourceManagerOwner = anOwner;
        resources = new HashMap();
        roleTemplates = new HashMap();
        resourceRoles = new HashMap();
    }


    /**
     * Add the indicated class as a well-formed role for this manager to
     * consider.
     *
     * @param role    string code representing the role
     * @param roleClass    specific class of thing
     * that needs to be instantiated for each resource managed by this manager.
     */
    public void addManageableRole(String role, Class roleClass)
    {
    	// A role code can be registered only once; a second registration throws.
    	if (roleTemplates.containsKey(role))
    		throw new IllegalArgumentException("Already have a mapping for role type: " + role);
        roleTemplates.put(role, new RoleTemplate(role, roleClass));
    }


    /**
     * Adds an already built role to the resources managed by this manager. If
     * there is no pool for the role type yet then also add a new
     * resource pool for this manager as well.
     *
     * @param role    an existing role to add to its pool
     */
    void addResource(Role role)
    {
    	// The pool for a role type is created when its first role arrives, and that role's
    	// createNewResourcePool picks the pool class.
    	ResourcePool pool = getResourcePool(role.getRoleType());
    	if (pool == null)
    		pool = addResourcePool(role);
    	pool.addResource(role);
    }


    /**
     * Creates a new resource pool in this manager for use in allocating a
     * particular kind of resource.
     *
     * @param role    an existing role for which we are to create a pool
     * of resources from which to allocate
     * @return    the new pool
     */
    ResourcePool addResourcePool(Role role)
    {
    	ResourcePool pool = role.createNewResourcePool();
    	// Called only when no pool exists yet, so no existing pool is replaced.
    	resources.put(role.getRoleType(), pool);
    	return pool;
    }


    /**
     * This is the startup method for this capability. It creates a
     * manager and associates it with the owner.
     * @param owner resource manager owner to use this service
     */
    public static void enableResourceManagement(ResourceManagerOwner owner)
    {
        ResourceManager manager = new ResourceManager(owner);

        // The owner keeps the manager, and the manager keeps the owner.
        owner.setResourceManager(manager);
    }

    /**
     * Return the resource pool for the given role.
     *
     * @param role    code for the resource pool requested
     * @return    #ResourcePool desired, or null
     */
    public ResourcePool getResourcePool(String role)
    {
        ResourcePool resourcePool = (ResourcePool) resources.get(role);

	    return resourcePool;
    }

    /**
     * Return the queue of unsatisfied requests for the role requested.
     *
     * @param role    code for the pool we are queuing
     * @return    iterator over the current requests, or null if there is no pool
     */
    public Iterator getUnsatisfiedRequests(String role)
    {
    	ResourcePool pool = getResourcePool(role);
    	
	    return pool == null ? null : pool.getUnsatisfiedRequests();
    }

    /**
     * Find and return the list of roles for this resource, creating it if needed.
     * @param resource an instance of ParticipantOwner for this resource
     */
    private List getRolesForResource(ParticipantOwner resource)
    {
        // The list is created on first lookup, so even a query for a resource with no roles leaves
        // an empty list in the map.
        List roles = (List) resourceRoles.get(resource);
        if (roles == null)
            resourceRoles.put(resource, roles = new ArrayList());
        return roles;
    }


    /**
     * Performs the necessary steps to put the indicated object into all of
     * the indicated roles within the manager.
     * @param resource    object to put into roles
     * @param roles  array of role codes to manage for this object
     * @param idxPrimaryRole index of primary role in the roles array
     */
    public void manageResource
    (
    		ParticipantOwner resource, String[] roles, int idxPrimaryRole)
    {
    	manageResource(resource, Arrays.asList(roles), idxPrimaryRole);
    }

    /**
     * Perform the steps to put this resource into this particular role. The
     * role is also added to the pool of resources for that role.
     * @param resource    object to put into roles
     * @param roleCode    string code representing the role
     * @param primary    boolean indicating if the primary role
     */
    private void manageResource
    (
    	ParticipantOwner resource,
    	String roleCode,
        boolean primary
    )
    {
        // An unregistered role code throws IllegalArgumentException before any role is created.
        RoleTemplate template = (RoleTemplate) roleTemplates.get(roleCode);
        if (template == null)
        {
        	throw new IllegalArgumentException("Role: " + roleCode + " is not known to this resource manager: " + this + " - use ResourceManager>>addManageableRole");
        }

        // The role is created, recorded for the resource and pooled once per code, so repeating a
        // code gives the resource two roles.
        Role role = newRole(template, resource);
        List roles = getRolesForResource(resource);
        // The primary role becomes the participant's current role and goes to the front of the
        // list, so index 0 holds the primary role.
        if (primary)
        {
            resource.getParticipant().setCurrentRole(role);
            roles.add(0, roleCode);
        }
        else
        {
        	roles.add(roleCode);
        }

        manageRole(role);
    }


    /**
     * Performs the necessary steps to put the indicated object into all of
     * the indicated roles within the manager.
     * @param resource    object to put into roles
     * @param roles  list of role codes to manage for this object
     * @param idxPrimaryRole index of primary role in the roles list
     */
    public void manageResource
    (
    		ParticipantOwner resource, List roles, int idxPrimaryRole)
    {
    	Iterator ri = roles.iterator();
    	int idx = 0;
    	while (ri.hasNext())
    	{
    		String roleCode = (String) ri.next();
    		// The primary role is matched by position. For roles [a, b, c] with index 1, b is
    		// primary and the list becomes [b, a, c]; an index outside the list makes no role
    		// primary.
    		manageResource(resource, roleCode, idx == idxPrimaryRole);
    		idx++;
    	}
    }



    /**
     * Add the new role to the indicated participant and also updates
     * the internal collection of resource instances being monitored
     * and managed by this manager.
     *
     * @param participant    #Participant to which the new role
     * will be added
     * @param role    new role to be added to the participant
     * and also to this manager
     */
    public void manageRole(Participant participant, Role role)
    {
        // The participant gets the role before the pool does, because adding to the pool may
        // satisfy waiting requests at once.
        participant.addRole(role);
        addResource(role);
    }

    /**
     * Add the role to its participant and to this manager.
     *
     * @param role    role to be added
     */
    public void manageRole(Role role)
    {
        Participant participant = role.getParticipant();
        participant.addRole(role);
        addResource(role);
    }


    /**
     * Factory method to create an instance of a new role for
     * entry into the indicated role class.
     * @param template role template containing
     * information on this role to be managed
     * @param resource    an instance of ParticipantOwner for this resource
     * @return    instance of the role class, or null on failure
     */
    private Role newRole(RoleTemplate template, ParticipantOwner resource)
    {
        // A role class needs a public constructor taking exactly (ParticipantOwner,
        // ResourceManager, String); getConstructor matches these types exactly.
        Class[] argTypes = new Class[3];
        Constructor constructor = null;
        // Each Class object is cached in a static field after its first lookup.
        Class ownerClass = participantOwnerClass;
        if (ownerClass == null)
        {
        	try
        	{
        		ownerClass = Class.forName("anl.dias.coa.ParticipantOwner");
        	}
        	catch (ClassNotFoundException e)
        	{
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        	participantOwnerClass = ownerClass;
        }
        argTypes[0] = ownerClass;
        Class managerClass = resourceManagerClass;
        if (managerClass == null)
        {
        	try
        	{
        		managerClass = Class.forName("anl.dias.coa.ResourceManager");
        	}
        	catch (ClassNotFoundException e)
        	{
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        	resourceManagerClass = managerClass;
        }
        argTypes[1] = managerClass;
        Class argStringClass = stringClass;
        if (argStringClass == null)
        {
        	try
        	{
        		argStringClass = Class.forName("java.lang.String");
        	}
        	catch (ClassNotFoundException e)
        	{
        		throw new NoClassDefFoundError(e.getMessage());
        	}
        	stringClass = argStringClass;
        }
        argTypes[2] = argStringClass;

        try
        {
        	constructor = template.getRoleClass().getConstructor(argTypes);
        }
        catch (NoSuchMethodException e)
        {
        	e.printStackTrace(System.out);
        	// A missing constructor prints the stack trace to standard output and yields no role.
        	return null;
        }

        try
        {
            // The argument order must match argTypes.
            Object[] args = {resource, this, template.getRoleType()};
            return (Role) constructor.newInstance(args);
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InstantiationException ie)
        {
        	Log.getLog().printStackTrace(ie);
        }
        catch (InvocationTargetException ite)
        {
        	Throwable exc = ite.getTargetException();
            Log log = Log.getLog();
        	log.println();
            log.println("***--- Exception ----------------------------------------------***");
            if (exc != null && (exc instanceof RuntimeException))
                {
                log.println("The runtime exception:");
                log.println("  " + exc);
                log.println("has occurred in the constructor for the class: " + constructor.getDeclaringClass().getName());
                log.printStackTrace(exc);
                }
            else
                {
                log.println("InvocationTargetException with null target exception!");
                log.printStackTrace(ite);
                }
            log.println("***------------------------------------------------------------***");
            log.println();
        }

        // Every failure path reaches this point, so callers may receive null.
        return null;
    }


	/**
	 * The pool of a known role, made from its template when the role has no resource yet.
	 */
	private ResourcePool poolFor(String roleType)
	{
		ResourcePool pool = getResourcePool(roleType);
		if (pool == null && roleTemplates.containsKey(roleType))
			pool = addResourcePool(newRole((RoleTemplate) roleTemplates.get(roleType), null));
		return pool;
	}

	/**
	 * Releases the participation of the given step participant through
	 * the resource pool for its role type.
	 * @param participant instance of StepParticipant whose participation
	 * is released
	 */
	void releaseParticipationOf(StepParticipant participant)
	{
		// The participant's role type selects the pool.
		ResourcePool pool = poolFor(participant.getRoleType());
		pool.releaseParticipationOf(participant);
	}


    /**
     * Passes a request from this step participant to the resource pool
     * for its role type.
     *
     * @param requestor StepParticipant requesting participation
     */
    void requestParticipationOf(StepParticipant requestor)
    {
    	ResourcePool resourcePool = poolFor(requestor.getRoleType());
    	resourcePool.requestParticipationOf(requestor);
    }


    /**
     * Notes that the resource has been released and attempts to
     * satisfy all requests for the various roles that the
     * resource is playing.
     * @param resource the released resource
     */
    void resourceReleased(ParticipantOwner resource)
    {
        // Each pool the resource belongs to is retried, since a freed resource may now serve
        // waiting requests in any of its roles.
        Iterator ri = getRolesForResource(resource).iterator();
        while (ri.hasNext())
            {
            // for each one we are playing, see if we can find new work
            ResourcePool pool = getResourcePool((String) ri.next());
            if (pool != null)
                pool.satisfyRequests();
            }
    }


    /**
     * Removes the indicated role on the resource specified.
     * @param resource    object to remove from the role
     * @param participant instance of Participant for role
     * @param role    role code that we are to release
     */
    private void unmanageResource
    (
    	ParticipantOwner resource, Participant participant, String role
    )
    {
    	ResourcePool pool = getResourcePool(role);
    	// Removing the role from the pool also ends the participant's pending work in that pool
    	// before the participant drops the role.
    	Role r = pool.removeResource(resource);
        participant.removeRole(r);
    }


    /**
     * Removes the indicated role on the resource specified.
     * @param resource    object to remove from the role
     * @param role    role code that we are to release
     */
    public void unmanageResource(ParticipantOwner resource, String role)
    {
        unmanageResource(resource, resource.getParticipant(), role);
    }


    /**
     * Removes all of the indicated roles on the resource specified.
     * @param resource    object to remove from the roles
     * @param roles  list of role codes that we are to release
     */
    public void unmanageResource(ParticipantOwner resource, List roles)
    {
    	Iterator ri = roles.iterator();
    	// The participant is fetched once and used for every role removed.
    	Participant participant = resource.getParticipant();
    	while (ri.hasNext())
    	{
    		unmanageResource(resource, participant, (String) ri.next());
    	}
    }


	/**
	 * Attempts to satisfy the pending requests in the pool of each
	 * role the participant plays within this manager.
	 * @param participant the participant looking for work
	 * @return always null
	 */
	AgendaItem whatNext(Participant participant)
	{
		// Only roles the participant plays under this manager are retried. The result is always
		// null, because the pools hand out the work.
		Iterator ri = participant.getRoles(this);
		while (ri.hasNext())
		{
			String role = (String) ri.next();
			ResourcePool pool = getResourcePool(role);
			if (pool != null)
				pool.satisfyRequests();
		}
		return null;
	}


	/**
	 * Returns a new object containing the current status of the pool
	 * resources.
	 *
	 * @param role    code for the pool to be measured
	 * @return    the pool stats, or null if there is no such pool
	 */
	public ResourcePoolStats getResourcePoolStats(String role)
	{
	    ResourcePool pool = getResourcePool(role);

	    return pool != null ? pool.getStats() : null;
	}


	/**
	 * Return a map of the stats of all pools managed by this manager.
	 * The key for this map is the role of each pool.
	 *
	 * @return    map of measurements for the roles
	 */
	public Map getResourcePoolStats()
	{
	    // The keys are copied into a new list rather than passed as the live key set.
	    return getResourcePoolStats(new ArrayList(resources.keySet()));
	}


	/**
	 * Return a map of resource pool stats for the indicated roles.
     * Roles that have no pool are mapped to null.
	 *
	 * @param roles    list of role codes to be measured
	 * @return    map of measurements for the roles
	 */
	public Map getResourcePoolStats(Collection roles)
	{
	    // A TreeMap keeps the result sorted by role code; passing null measures every pool.
	    Map map = new TreeMap();
	    Iterator ri = (roles != null ? roles : resources.keySet()).iterator();
	    while (ri.hasNext())
	    {
	        String role = (String) ri.next();
	        // A role without a pool maps to null.
	        map.put(role, getResourcePoolStats(role));
	    }

	    return map;
	}


    //--- static data ---
    /** Cached reference to the #ParticipantOwner class.
     */
    static Class participantOwnerClass;
    /** Cached reference to the #ResourceManager class.
     */
    static Class resourceManagerClass;
    /** Cached reference to the #String class.
     */
    static Class stringClass;
}
