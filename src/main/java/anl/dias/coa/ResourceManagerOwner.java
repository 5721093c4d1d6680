package anl.dias.coa;

/** An entity that owns a resource manager instance.
 * <p>
 * A class implementing this interface gets and sets
 * the #ResourceManager for a given instance.
 * </p>
 */
public interface ResourceManagerOwner
{

	/**
	 * Returns the manager installed by setResourceManager.
	 */
	abstract public ResourceManager getResourceManager();

	/**
	 * Called by enableResourceManagement with a new manager.
	 */
	abstract public void setResourceManager(ResourceManager aResourceManager);
}
