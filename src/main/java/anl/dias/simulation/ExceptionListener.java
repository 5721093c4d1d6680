package anl.dias.simulation;

// Describes the ExceptionListener api
public interface ExceptionListener {

    /**
     * Called by EventManager when an event handler throws an exception. A return value of 1 stops the
     * simulation; any other value lets it continue.
     */
    int exceptionOccurred(Throwable e);

    /**
     * Called by EventManager to determine if the exception's stacktrace should be printed
     */
    boolean printExceptionMessage();
}
