/*
 * Pools objects for callers: getResource takes the oldest available object and records it as in
 * use, and freeResource moves it back. All methods synchronize on the list itself.
 */
package anl.util.system;

import java.util.ArrayList;
import java.util.List;

/**
 * ResourceList holds an arbitrary list of objects that manages availability
 * of objects with methods like getResource() and freeResource().
 */
public class ResourceList
{
	List availableResources = new ArrayList();
	List inUseResources = new ArrayList();
	
	public synchronized void addResource(Object res)
	{
		availableResources.add(res);
		notifyAll();
	}
	
	public synchronized void deleteResource(Object res)
	{
		availableResources.remove(res);
		inUseResources.remove(res);
	}
	
	public synchronized void freeResource(Object res)
	{
		inUseResources.remove(res);
		addResource(res);
	}
	
	public synchronized Object getResource()
	{
		while (true)
		{
			if (availableResources.size() > 0)
			{
				Object res = availableResources.remove(0);
				inUseResources.add(res);
				return res;
			} else
			{
				try
				{
					// Blocks until addResource calls notifyAll; an interrupt is swallowed and the
					// loop checks and waits again.
					wait();
				} catch (Exception e) {}
			}
		}
	}
}
