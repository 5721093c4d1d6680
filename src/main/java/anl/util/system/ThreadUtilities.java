/*
 * Prints every thread group or thread reachable from the root group, and offers a sleep that polls
 * the clock on one particular VM. initialize makes that VM choice, and the constructor also calls
 * it. Until one of them runs, inVisualAge stays false and sleep calls Thread.sleep directly.
 */
package anl.util.system;

import java.io.PrintStream;

/**
 * Utilities for dealing with Thread, ThreadGroup, etc.
 */
public class ThreadUtilities
{
	private static boolean inVisualAge;

	public ThreadUtilities()
	{
		initialize();
	}

	public static void initialize()
	{
		// Throws NullPointerException if the java.vm.name property is unset.
		inVisualAge = System.getProperty("java.vm.name").equals("IBM VisualAge VM");
	}

	/**
	 * Prints all thread groups below the root thread group.
	 */
	public static void printAllThreadGroups()
	{
		printAllThreadGroups(System.out);
	}

	public static void printAllThreadGroups(PrintStream ps)
	{
		ThreadGroup g = Thread.currentThread().getThreadGroup();

		// Climbs to the root so the enumeration below covers every group in the JVM, not just the
		// caller's.
		while(g.getParent() != null)
		{
			g = g.getParent();
		}

		int numGroups = g.activeGroupCount();

		// Active counts are estimates and enumerate silently drops what does not fit, so the array
		// is doubled for headroom. Unused slots stay null and the loop skips them.
		ThreadGroup[] groups = new ThreadGroup[numGroups * 2];

		numGroups = g.enumerate(groups);

		ps.println("Root Thread Group: " + g.getName());
		for(int i = 0; i < groups.length; i++)
		{
			ThreadGroup tg = groups[i];

			if(tg != null)
			{
				ps.println("ThreadGroup " + tg.getName() + " parent: " + ((tg.getParent() == null) ? "null" : tg.getParent().getName()));
			}
		}
	}

	/**
	 * Prints all threads below the root thread group.
	 */
	public static void printAllThreads()
	{
		printAllThreads(System.out);
	}

	public static void printAllThreads(PrintStream ps)
	{
		ThreadGroup g = Thread.currentThread().getThreadGroup();

		while(g.getParent() != null)
		{
			g = g.getParent();
		}

		int numThreads = g.activeCount();

		// Doubled for the same reason as in printAllThreadGroups; the loop likewise skips null
		// slots.
		Thread[] threads = new Thread[numThreads * 2];

		numThreads = g.enumerate(threads);

		ps.println("Root Thread Group: " + g.getName());
		for(int i = 0; i < threads.length; i++)
		{
			Thread t = threads[i];

			if(t != null)
			{
				ThreadGroup tg = t.getThreadGroup();
				ps.println("Thread " + t.getName() + " group: " + ((tg == null) ? "null" : tg.getName()) + " alive: " + t.isAlive());
			}
		}
	}

	/**
	 * Sleeps for the given time, using a polling loop when running in the
	 * IBM VisualAge VM.
	 */
	public static void sleep(long milliseconds)
	throws InterruptedException
	{
		// Zero or negative durations return at once, without sleeping or checking for
		// interruption.
		if(milliseconds <= 0)
		{
			return;
		}

		if(inVisualAge)
		{
			long t0 = System.currentTimeMillis();
			long delta;

			while((delta = System.currentTimeMillis() - t0) < milliseconds)
			{
				Thread.sleep(delta);
			}
		}
		else
		{
			Thread.sleep(milliseconds);
		}
	}


	/**
	 * Like sleep(long), but ignores interruption.
	 *
	 * @see #sleep(long)
	 */
	public static void sleepNoException(long milliseconds)
	{
		try
		{
			ThreadUtilities.sleep(milliseconds);
		}
		catch(InterruptedException e)
		{

		}
	}
}
