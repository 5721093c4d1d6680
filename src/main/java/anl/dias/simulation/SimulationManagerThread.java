package anl.dias.simulation;

import anl.dias.simulation.distributed.ServerMonitor;
import anl.util.system.BlockClosure;
import anl.util.system.Log;

import java.lang.reflect.Method;
import java.util.Date;

import org.omg.CORBA.ORB;

/**
  * The SimulationManagerThread is the thread that executes the simulation.
  *
  * @see  SimulationManager
  */
public class SimulationManagerThread extends Thread
                                     implements Controllable {
    /**
     * Only numbers the thread names, e.g. DIASSimulationManager-1 for the first thread created.
     */
    private static int counter = 0;

    private Context                 context;
    private SimulationManagerImpl   simulationManager;
    private ORB                     orb;
    private Date                    startTimeWallClock;
    private Date                    stopTimeWallClock;
    private Object                  currentReceiver;
    private Interrupt               interrupt;  // non-null while the simulation is being terminated

    /**
     * Used with this thread as the log instance; SimulationManagerImpl uses 32 for termination
     * logging on its own instance.
     */
    private static final int LOG_SIMULATION_TERMINATION = 1;

    /**
      * Constructor requiring a non-null Context object.
      */
    SimulationManagerThread(Context ctxt, Log log) {
        super("DIASSimulationManager-"+(++counter));

        context = ctxt;
        // Passes itself so the manager can check isTerminating, request termination, and hand the
        // ORB back through setORB.
        simulationManager = new SimulationManagerImpl(context,log,this);
        startTimeWallClock = null;
        stopTimeWallClock = null;
        interrupt = null;

        log.setLogFlagsByInstance(this, LOG_SIMULATION_TERMINATION);
    }

    /**
      * Return the simulation context for <code>this</code> simulation thread.
      *  
      * @return the simulation context associated with <code>this</code> thread. 
      */
    public Context getContext() {
        return context;
    }

    /**
      * Return the ORB associated with this simulation thread.
      * <p>
      * The method will return <code>null</code> if the ORB was not
      * initialized.
      *
      * @return the ORB associated with <code>this</code> simulation
      *         thread.
      */
    public ORB getORB() {
        return orb;
    }
    
    /**
     * Return a reference to the simulation manager associated with
     * this simulation thread.
     *
     * @return the simulation manager for this simulation thread.
     * 
     * @see anl.dias.simulation.SimulationManager
     */
    public SimulationManager getSimulationManager() {
        return simulationManager;
    }
    
    /**
     * Return the date when the thread was started.
     *
     * @return  the date when the thread was started or <code>null</code>
     *          if it has not started.
     */
    public Date getStartTimeWallClock() {
        return startTimeWallClock;
    }

    /**
     * Return the date when the thread finished running.
     *
     * @return  the date when the thread completed running or
     *          <code>null</code> if it has not completed.
     */
    public Date getStopTimeWallClock() {
        return stopTimeWallClock;
    }

    /**
     * Returns true if this simulation manager's state is DONE.
     *
     * @return  whether this simulation manager's state is DONE.
     * 
     * @see anl.dias.simulation.SimulationManager#isDone
     */
	public boolean isDone() throws Exception {
        return simulationManager.isDone();
    }

    /**
     * Returns true if this simulation manager's state is INITIAL.
     *
     * @return  whether this simulation manager's state is INITIAL.
     * 
     * @see anl.dias.simulation.SimulationManager#isInInitialState
     */
	public boolean isInInitialState() throws Exception {
        return simulationManager.isInInitialState();
    }

    /**
     * Returns true if this simulation manager's state is INITIALIZING.
     *
     * @return  whether this simulation manager's state is INITIALIZING.
     * 
     * @see anl.dias.simulation.SimulationManager#isInitializing
     */
  	public boolean isInitializing() throws Exception {
        return simulationManager.isInitializing();
    }

    /**
     * Returns true if this simulation manager's state is PAUSED.
     *
     * @return  whether this simulation manager's state is PAUSED.
     * 
     * @see anl.dias.simulation.SimulationManager#isPaused
     */
  	public boolean isPaused() throws Exception {
        return simulationManager.isPaused();
    }

    /**
     * Returns true if this simulation manager's state is RUNNING.
     *
     * @return  whether this simulation manager's state is RUNNING.
     * 
     * @see anl.dias.simulation.SimulationManager#isRunning
     */
	public boolean isRunning() throws Exception {
        return simulationManager.isRunning();
    }

    /**
     * Queries whether the simulation thread is in the process of
     * being terminated.
     *
     * @return <code>true</code> if the simulation is being terminated
     *         or <code>false</code> if the simulation is continuing normally.
     */
    public boolean isTerminating() {
        // Becomes true when terminateSimulation assigns interrupt and is never reset.
        if (interrupt != null)
            return true;
        else
            return false;
    }

    /**
     * Pauses the simulation.
     * 
     * @see anl.dias.simulation.Controllable#pauseSimulation
     * @see anl.dias.simulation.SimulationManager#pauseSimulation
     */
    public void pauseSimulation() {
        simulationManager.pauseSimulation();
    }
    
    /**
     * Resumes a paused simulation.
     *
     * @see anl.dias.simulation.Controllable#resumeSimulation
     * @see anl.dias.simulation.SimulationManager#resumeSimulation
     */
    public void resumeSimulation() {
        simulationManager.resumeSimulation();
    }
    
    /**
      * Execute the simulation, recording the wall clock times
      * when it started and finished.
      */
    public void run() {
        startTimeWallClock = new Date(System.currentTimeMillis());
        simulationManager.run();
        // Set after the manager's run returns, whether the simulation completed or was terminated.
        stopTimeWallClock = new Date(System.currentTimeMillis());
    }

    public void schedulePauseSimulation(Date pauseTime)
        throws Exception
    {
        // 95 is the highest priority scheduleEvent accepts; the predefined 100 for pauseSimulation
        // is reachable only through systemScheduleEvent. No sender is given.
        getSimulationManager().scheduleEvent(
            "pauseSimulation",pauseTime,95);
    }

    void setORB(ORB orb) {
        this.orb = orb;
    }
    
    /**
      * Start the simulation by starting this simulation thread.
      */
	public void startSimulation() {
        start();
	}

	public void startSimulation(ServerMonitor monitor) {
        if (monitor != null) simulationManager.addListener(monitor);
        start();
	}

    /**
      * Terminate the simulation, with termination logging enabled
      * when the system property 'anl.dias.log_simulation_termination'
      * is <code>true</code>.
      */
    public void terminateSimulation() {
        // Boolean.getBoolean is true only when the property exists and equals "true", ignoring
        // case.
        terminateSimulation(Boolean.getBoolean(
            "anl.dias.log_simulation_termination"));
    }
    
    /**
      * Terminate the simulation.
      * <p>
      * When called from the simulation thread itself, a separate
      * termination thread is started to perform the termination and
      * the simulation thread waits until it is notified by it.
      * <p>
      * When called from any other thread, the simulation is marked as
      * terminating, the simulation thread is interrupted, the current
      * event receiver is informed if it is {@link Interruptible}, and
      * the caller waits for the receiver to finish its event handling.
      *
      * @param loggingDesired a boolean value set to <code>true</code>
      *                       if additional termination-time logging
      *                       is desired.
      *                       <code>false</code> turns off termination
      *                       logging.
      */
    public void terminateSimulation(final boolean loggingDesired) {
        // Check whether this thread is the simulation thread
        if (Thread.currentThread() == this) {
            // The termination steps interrupt this thread and wait for it to finish its current
            // event, so here they are handed to a closure that calls the boolean overload and
            // takes the other branch.
            Method m = null;
            try {
                m = getClass().getMethod("terminateSimulation",Boolean.TYPE);
            } catch (NoSuchMethodException ex) {
            }
            BlockClosure bc = 
                new BlockClosure("TerminationThread",this,m,new Object[] { new Boolean(loggingDesired) });
            // The termination thread notifies on itself; holding bc from start() to wait() keeps
            // that notify from arriving before this thread waits.
            synchronized (bc) {
                Log log = simulationManager.getLog();
                bc.start();
                try {
                    if (loggingDesired) {
                        log.println(this,LOG_SIMULATION_TERMINATION,
                            "[SimulationThread] terminateSimulation called from Simulation Thread - " +
                            "starting another thread to terminate");
                        log.println(this,LOG_SIMULATION_TERMINATION,
                            "[SimulationThread] Waiting to be notified by Termination thread");
                    }
                    bc.wait(); // wait for termination thread to notify us
                    if (loggingDesired) {
                        log.println("[SimulationThread] Notified by Termination thread");
                    }
                } catch (InterruptedException ex) {
                }
            }
        } else {
            // A second termination request fails at once instead of repeating the interrupt.
            if (interrupt != null)
                throw new IllegalStateException("The simulation is already being terminated");
            
            Log log = simulationManager.getLog();
            Log thisThreadLog = Log.getLog();
            // Switches this caller's static log to the simulation's for the termination messages;
            // restored below.
            Log.setLog(log);
            EventManager em = simulationManager.getEventManager();
            if (loggingDesired) {
                log.updateLogFlagsByInstance(
                    simulationManager,SimulationManagerImpl.LOG_SIMULATION_TERMINATION);
                log.updateLogFlagsByInstance(
                    em,128);
                log.updateLogFlagsByInstance(
                    this,LOG_SIMULATION_TERMINATION);
            }
            
            log.println(this,LOG_SIMULATION_TERMINATION,"[TerminationThread] Terminating Simulation (inside synchronized block)");

            synchronized (em) {
                if (loggingDesired) log.println(this,LOG_SIMULATION_TERMINATION,"[TerminationThread] " + Thread.currentThread());

                // Set before interrupting, so the simulation thread, once woken, already sees
                // isTerminating() true and leaves its loop.
                interrupt = new Interrupt();

                // Wake up the simulation thread waiting in terminateSimulation.
                synchronized (Thread.currentThread()) {
                    if (loggingDesired) log.println(this,LOG_SIMULATION_TERMINATION,
                        "[TerminationThread] Notifying Simulation thread (so the terminateSimulation method can return)");
                    // When the caller is the termination closure, this wakes the simulation thread
                    // blocked in bc.wait(); for any other caller nothing is waiting and the notify
                    // has no effect.
                    Thread.currentThread().notify();
                }
                interrupt();
                log.println(this,LOG_SIMULATION_TERMINATION,"[TerminationThread] told thread to interrupt");
                // Read while holding the event manager's lock.
                currentReceiver = em.getCurrentReceiver();
                if (currentReceiver instanceof Interruptible) {
                    log.println(this,LOG_SIMULATION_TERMINATION,
                        "[TerminationThread] informing receiver: {"+currentReceiver+"} that the simulation is terminating");
                    ((Interruptible) currentReceiver).interrupt(interrupt);
                    log.println(this,LOG_SIMULATION_TERMINATION,
                        "[TerminationThread] receiver: {"+currentReceiver+"} informed");
                }

                // The lock on the event manager is released while waiting,
                // so the receiver can finish its current event handling. A paused run is
                // resumed so that it can end; between events or after the run nothing waits.
                log.println(this,LOG_SIMULATION_TERMINATION,
                    "[TerminationThread] waiting for receiver to finish event handling (and releasing eventManager)");
                try {
                    if (simulationManager.isPaused()) simulationManager.resumeSimulation();
                    while (isAlive() && em.getCurrentReceiver() != null) em.wait(100);
                } catch (InterruptedException ex) {
                }
                log.println(this,LOG_SIMULATION_TERMINATION,
                    "[TerminationThread] receiver finished event handling");
            }
            // Restored only after em.wait() returns, that is after the receiver has finished its
            // event handling.
            Log.setLog(thisThreadLog);
            log.println(this,LOG_SIMULATION_TERMINATION,"[TerminationThread] terminateSimulationDone()");
        }
    } // end method terminateSimulation
} // end class SimulationManagerThread
