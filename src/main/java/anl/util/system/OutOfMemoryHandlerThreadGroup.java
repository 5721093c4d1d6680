package anl.util.system;

/**
 * An OutOfMemoryHandlerThreadGroup is a ThreadGroup implementation that is
 * responsible for performing cleanup if an OutOfMemoryError is thrown by a
 * thread in the ThreadGroup.
 * Any threads that are spawned as children of these ThreadGroups will
 * have all of their uncaught exceptions tossed to this ThreadGroup
 * for processing.
 *
 * The ThreadGroup notifies a single OutOfMemoryHandler of the OutOfMemoryError.
 * If one isn't set, no notification takes place and the error is passed on
 * to the parent's uncaughtException() handling.
 * # Usage Paradigm
 * Create an OutOfMemoryHandlerThreadGroup, set a class that implements
 * OutOfMemoryHandler as its handler using setHandler(), and run your threads
 * in this ThreadGroup (or a child of it).
 * When an OOME is thrown, the handler's cleanUpForGC() is called, a garbage
 * collection is requested and then the handler's handleOutOfMemory() is called.
 * The uncaught exception handling waits up to
 * anl.out_of_memory_handler.wait_time milliseconds (30000 by default) for
 * this to finish and then exits the JVM.
 **/
public class OutOfMemoryHandlerThreadGroup extends ThreadGroup {
    private OutOfMemoryHandler handler;
    private Object lowMemory;
    private BlockClosure memoryWatcher;
    private long joinWait;

    public OutOfMemoryHandlerThreadGroup(String name) {
        super(name);
        initialize();
    }

    public OutOfMemoryHandlerThreadGroup(ThreadGroup parent, String name) {
        super(parent, name);
        initialize();
    }

    /**
     * The watcher thread starts here and handles at most one notification per group. joinWait
     * defaults to 30000 ms.
     */
    private void initialize() {
        lowMemory = new Object();
        memoryWatcher = new BlockClosure("MemoryWatcher", this, "watchMemory");
        memoryWatcher.start();        
        joinWait = Long.getLong("anl.out_of_memory_handler.wait_time", 30000).longValue();
    }

    public void setHandler(OutOfMemoryHandler handler) {
        this.handler = handler;
    }

    public void uncaughtException(Thread t, Throwable e) {
        // With a handler set, the watcher is woken and waited on for up to joinWait ms, then the
        // JVM exits with status 9 either way. Without a handler, an OutOfMemoryError goes to super
        // like any other throwable.
        if(e instanceof OutOfMemoryError && handler != null) {
            // right now, do the brute force System.exit(9)
            synchronized(lowMemory) {
                // A notify issued before the watcher has entered wait() is not remembered.
                lowMemory.notify();
            }
            try {
                memoryWatcher.join(joinWait);
            }catch(InterruptedException ie){}
            System.exit(9);
        }
        else {
            System.out.println(new StringBuffer("Passing along exception: ").append(e).append(" thrown in thread: ").append(t).append(" to super").toString());
            super.uncaughtException(t, e);
        }
    }

    // watchMemory is a listener and sits around waiting for a notification
    // (generated from uncaughtException) that an OutOfMemoryError
    // has occurred
    public void watchMemory() {
        boolean ignore = false;
        synchronized(lowMemory) {
            try {
                lowMemory.wait();
            }catch(InterruptedException e) {
                ignore = true;
            }
        }

        // After an interrupt the watcher thread ends without calling the handler.
        if(ignore)
            return;
        
        // got one - call the handler if it exists
        if(handler == null)
            return;

        // it smells like low on memory - clean up!
        try {
            // Each print is guarded because printing can allocate and throw OutOfMemoryError
            // again. handleOutOfMemory is not guarded.
            handler.cleanUpForGC();
        }catch(OutOfMemoryError e) {}
        try {
            System.out.println("OutOfMemoryError has occurred");
            System.out.println("Cleaned up for GC");
        }catch(OutOfMemoryError e) {}
        System.gc();
        try {
            System.out.println("GC performed");
        }catch(OutOfMemoryError e) {}
        handler.handleOutOfMemory();
        try {
            System.out.println("Out of memory handled");
        }catch(OutOfMemoryError e) {}
    }
}
