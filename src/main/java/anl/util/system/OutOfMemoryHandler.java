package anl.util.system;

/**
 * An OutOfMemoryHandler is used to help recover from an OutOfMemoryError.
 * An OutOfMemoryHandler is assigned to an OutOfMemoryHandlerThreadGroup.
 * # OutOfMemoryError and the ThreadGroup
 * When there is insufficient memory to allocate an object, an OutOfMemoryError
 * may be thrown.  We can't guarantee where this error will be thrown, so
 * wrapping all of our code in try/catch loops is absurd.  Therefore, we need a
 * convenient and reliable way to be notified of OutOfMemoryError's and try to
 * handle them.  By setting threads in our application to one or more ThreadGroups
 * that we can define and then specifying that those ThreadGroups should use a
 * ThreadGroup derived from OutOfMemoryHandlerThreadGroup to handle uncaught
 * Exceptions allows us to use the one area that Java will allow the OOME to
 * land in - an uncaught Exception handler.
 *
 * When you get an OutOfMemoryError, you either need to
 * a) clean up your program so that it does a better job of being memory efficient, or
 * b) ask for more memory heap space via the JVM command line -mx setting
 **/
public interface OutOfMemoryHandler {
    /**
     * handleOutOfMemory is the method called by an OutOfMemoryHandlerThreadGroup
     * when an OutOfMemoryError is caught in a thread that belongs (or whose
     * parents belong) to the OutOfMemoryHandlerThreadGroup.
     * It is called after cleanUpForGC has run and a garbage collection
     * has been requested.
     */
    public void handleOutOfMemory();

    /**
     * Called first when an OutOfMemoryError is caught.  It should do the
     * following (roughly in any order):
     * - close any open output files (image, nav-shots, data, etc.) to leave
     *    output files in a semi-usable state.
     * - stop any threads serially processing items that are no longer needed
     * - drop references to or call finalizers on any in-memory objects
     * 
     * The goal of these steps being taken is to free up some of the currently
     * used memory before System.gc() is called.
     */
    public void cleanUpForGC();
}
