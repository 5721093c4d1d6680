/*
 * A Thread subclass whose constructors each hand their arguments straight to the matching Thread
 * constructor, giving the same group, target and name choices as Thread itself.
 */
package anl.util.system;

/**
 * LowMemoryMonitor is a Thread whose run method currently performs no
 * monitoring.
 **/
public class LowMemoryMonitor extends Thread {
    public LowMemoryMonitor() {
    }

    public LowMemoryMonitor(Runnable target) {
        super(target);
    }

    public LowMemoryMonitor(Runnable target, String name) {
        super(target, name);
    }

    public LowMemoryMonitor(String name) {
        super(name);
    }

    public LowMemoryMonitor(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    public LowMemoryMonitor(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public LowMemoryMonitor(ThreadGroup group, String name) {
        super(group, name);
    }

    /**
     * Overriding run replaces Thread's own run, so a Runnable passed to a constructor is never
     * invoked and a started instance ends at once.
     */
    public void run() {
    }
}
