package anl.dias.simulation;

import anl.dias.core.Entity;
import anl.dias.core.Model;
import anl.util.system.BlockClosure;
import anl.util.system.BusyFlag;
import anl.util.system.ExecutionBlockClosure;
import anl.util.system.Log;
import anl.util.system.LogControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
  * The SimulationManager is responsible for orchestrating a
  * simulation.  Schedule and unschedule events, and notify
  * objects about events.
  *
  */

class SimulationManagerImpl implements SimulationManager, Runnable {

	/**
	  * constant used for creating simulation 
	  * microcosm log flags.
	  */
	public static final int LOG_EVENT_SCHEDULING = 1;

	/**
	  * constant used for creating simulation 
	  * microcosm log flags.
	  */
	public static final int LOG_EVENT_UNSCHEDULING = 2;

	/**
	  * constant used for creating simulation 
	  * microcosm log flags.
	  */
	public static final int LOG_SIMULATION = 4;

	/**
	  * constant used for creating simulation 
	  * microcosm log flags.
	  */
	public static final int LOG_SIMULATION_DETAILED = 8;

	/**
	  * constant used for creating simulation 
	  * microcosm log flags.
	  */
	public static final int LOG_DUMP_EVENT_QUEUE_ON_CHANGE = 16;

    /**
      * constant used for creating simulation 
      * microcosm log flags.
      */
    public static final int LOG_SIMULATION_TERMINATION = 32;

	/**
	  * returns normal termination
	  */
	public static final Integer NORMAL_TERMINATION = new Integer(0);

	/**
	  * returns abnormal termination
	  */
	public static final Integer ABNORMAL_TERMINATION = new Integer(1);

	/**
	  * constant used as a call-back reason to
	  * {@link ExceptionListener#exceptionOccurred}.
	  * Indicates that the simulation should be termintated.
	  */
	static final int TERMINATE_SIMULATION = 1;

	/**
	  * constant used as a call-back reason to
	  * {@link ExceptionListener#exceptionOccurred}.
	  * Indicates that the simulation should continue, but the
	  * associated event's exception handling methods should
	  * NOT be called.
	  */
	static final int CONTINUE_SIMULATION = 2;

	/**
	  * Maximum priority that a programmer can set
	  */
	public static final int MaxPriority = 100;

	/**
	  * Maximum priority that a building block 
	  * ({@link anl.dias.simulation.ProcessInterface}) can set
	  */
	public static final int MaxUserPriority = 95;

	/** 
	  * Minimum Priority that a building block ({@link anl.dias.simulation.ProcessInterface}) can set
	  */
	public static final int MinUserPriority = 5;

	/**
	  * Minimum priority that a programmer can set
	  */
	public static final int MinPriority = 0;

    /**
      * The priority for an event where the BB did not set it.
      */
    public static final int DefaultPriority = 50;

    /**
     * Mapping of pre-defined event names to default priorities.
     */
    private static Map defaultEventPriorities;

	/**
	 * Each state value is also an index into stateStrings, so the numbering must stay 0 to 5 in
	 * the same order as that array.
	 */
	public static int INITIAL     = 0;
	public static int INITIALIZING= 1;
	public static int PAUSED      = 2;
	public static int RUNNING     = 3;
	public static int DONE        = 4;
	public static int TERMINATED  = 5;

	/**
	 * Names passed to SimulationManagerListener.stateChange, indexed by runState; a new state
	 * needs its name added here at the same position.
	 */
	String[] stateStrings = {
		"Initial",
		"Initializing",
		"Paused",
		"Running",
		"Done",
		"Terminated"
	};

	static {
		// Initialize the standard priorities
		initializeDefaultEventPriorities();
	}


	private EventManager eventManager;

	/*
	  * The simulationQueue controls the
	  * order in which events are delivered.
	  */
	private EventQueue events;

	/*
	  * Holds context about the simulation
	  * such as start and ending times for the
	  * simulation.
	  */
	private Context context;

	/**
	  * The current state of the SimulationManager (one of INITIAL,
	  * INITIALIZING, PAUSED, RUNNING, DONE or TERMINATED).
	  * Whenever the simulation state changes, all of the listeners are notified.
	  */
	int runState;

	/*
	  * holds the current time for the SimulationManager.
	  */
	private Date currentTime;

	/**
	  * Alternate way to reference current simulation time
	  */
	Calendar cal;

	/**
	 * Created in initializeSimulation. The event loop holds it while delivering each event, and
	 * pauseSimulation holds it for the whole pause, so no further event is delivered until
	 * resumeSimulationInternal frees it.
	 */
	private BusyFlag simulationSemaphore;
	
	/**
	 * Static, so every manager in the process shares the same console and file settings.
	 */
	private static LogControl logCtl;

	/*
	  * registered listeners to the SimulationManager
	  */
	private List listeners;

	/*
	  * point to log interface.
	  */
	private Log log;

	/**
	  * Thread used to execute the simulation
	  */
	private SimulationManagerThread thread;

	/**
	  * Where to send exceptions
	  */
	private ExceptionListener exceptionListener;

    // For pauseSimulation implementation.
    private Object pauseSimSync;
    /**
     * Non-null from the moment a pauseSimulation event starts the pause closure until the event
     * loop has joined it.
     */
    private BlockClosure pauseSimBC;

	/**
	  * The constructor sets up the simulation manager for the
	  * given context, log and simulation thread.
	  */
	public SimulationManagerImpl(Context context, Log log, SimulationManagerThread simMgrThread) {
		this.context = context;
		events = new EventQueue();
		eventManager = new EventManager();
		listeners = new ArrayList();
		this.updateState(INITIAL);
		setCurrentTime(null);
		// Each new manager replaces the shared LogControl with one writing to both console and
		// file, overriding any earlier setLogControl call.
		logCtl  = new LogControl(true, true);
		this.log = log;

		/**
		  * By default, just set the basic log flag.
		  */
		log.setLogFlagsByInstance(this, LOG_SIMULATION);

		cal = new GregorianCalendar();
        // The thread is only stored here; run() is reached once that thread is started.
        thread = simMgrThread;  // Capture current thread (not yet started)

        pauseSimSync = new Object();

        pauseSimBC = null;
	} // end method SimulationManagerImpl

	/**
	  * The addListener method registers an object
	  * for notification on SimulationManager state changes.
	  */
	public void addListener(SimulationManagerListener listener) {
		// The listener is added and told the current state under the lock updateState uses, so a
		// concurrent state change cannot reach it out of order.
		synchronized (listeners) {
			listeners.add(listener);
			// report current state
			updateState(listener,runState);
		}
	} // end method addListener

	/**
	  * Deliver the specified event to the appropriate
	  * receivers, unless the event is obsolete.
	  */
	void deliverEvent(SimEventImpl event) {
        // Obsolete events are skipped entirely; the clock does not advance to their time.
        if (!event.obsolete) {
		    setCurrentTime(event.getTime());
            eventManager.deliverEvent(event, exceptionListener);
        }
	} // end method deliverEvent

	/**
	 * Delivered directly, bypassing the queue, when the loop ends through termination; its data is
	 * always ABNORMAL_TERMINATION, while the one queued by endSimulation carries
	 * NORMAL_TERMINATION.
	 */
	void deliverSimulationCompleted() {
		SimEventImpl e = new SimEventImpl(
			"simulationCompleted",
			ABNORMAL_TERMINATION,
			getCurrentTime(),
			this,
			getDefaultEventPriority("simulationCompleted")
		);
		deliverEvent(e);
	} // end method deliverSimulationCompleted

	/**
	  * When the simulation end is reached, schedule the
	  * simulationCompleted event.
	  */
	public void endSimulation(SimEvent event) {
		// Queued at the current time rather than delivered at once, so it passes through the event
		// queue like any other event.
		systemScheduleEvent(
			"simulationCompleted",
			this,
			getCurrentTime(),
			NORMAL_TERMINATION,
			getDefaultEventPriority("simulationCompleted")
		);
	}  // end method endSimulation

	/** 
      * The main loop of the simulation that delivers events until
      * the simulationCompleted event has been processed or the
      * simulation is being terminated.
      */
	private void executeSimulation() {
        boolean interrupted = false;
    
		// Both dates are cloned so the queue holds its own copies, independent of later changes to
		// the context's dates.
		systemScheduleEvent(
			"endSimulation",
			this,
			(Date) context.getEndTime().clone(),
			this,
			getDefaultEventPriority("endSimulation")
		);

		systemScheduleEvent(
			"simulationStarted",
			this,
			(Date) context.getStartTime().clone(),
			this,
			getDefaultEventPriority("simulationStarted")
		);

		// The loop ends only after simulationCompleted has been delivered or termination has
		// begun; an event that throws leaves this false and the loop goes on.
		boolean processedSimulationCompleted = false;

		try {
			// Finally, we are ready to execute!!!
			updateState(RUNNING);

			// process those events from the simulation queue.
			while (!processedSimulationCompleted
                   && !thread.isTerminating()) {

				try {
					// The SimulationManager halts while someone else possesses the busy flag
					// (for instance while the simulation is paused).
		      		simulationSemaphore.getBusyFlag();
					try {
                    SimEventImpl event = getNextEvent();
                    deliverEvent(event);
					// Checked after delivery, so the completion handlers have already run when the
					// loop exits.
					processedSimulationCompleted = event.name.equals("simulationCompleted");
					} finally {
					simulationSemaphore.freeBusyFlag();
					}

                    // Wait for a pending pause (started by a
                    // pauseSimulation event) to finish.
                    if (pauseSimBC != null) {
                        // Blocks until the pause closure has run resumeSimulationInternal, so
                        // no event is delivered while paused; a stop's interrupt does not end the
                        // wait, since stop resumes the closure. Clearing the field lets the next
                        // pause create a new closure.
                        while (pauseSimBC.isAlive()) {
                            try {
                                pauseSimBC.join();
                            }
                            catch (InterruptedException ex) {}
                        }
                        pauseSimBC = null;
                    }
				}
				catch (Exception e) {
                    // The listener decides the outcome only when it does not print exception
                    // messages itself; otherwise, or with no listener, the stack trace is logged
                    // and the loop continues.
                    if (exceptionListener != null
                        && !exceptionListener.printExceptionMessage()) {
                        if (exceptionListener != null) {
                            int rv = exceptionListener.exceptionOccurred(e);
                            switch (rv) {
                                case TERMINATE_SIMULATION:
                                    // Called from the simulation thread itself, so
                                    // terminateSimulation hands the work to a separate termination
                                    // thread.
                                    thread.terminateSimulation();
                                    break;
                                case CONTINUE_SIMULATION:
                                    // ... continue ... message already delivered
                                    break;
                                // Any other return value is treated like CONTINUE_SIMULATION.
                                default:
                                    // Hmmm - continue anyway
                            }
                        }
                    } else {
                        log.printStackTrace(logCtl,e);
                    }
				}
			} // end while

			// Termination ends the loop before simulationCompleted is reached, so it is delivered
			// here and its receivers still run.
			if (thread.isTerminating()) {
                interrupted = true;
                
				Log.getLog().println(this,LOG_SIMULATION_TERMINATION,
                                     "[SimulationThread] about to " +
                                     "deliver simulationCompleted event " +
                                     "(outside main event loop)");

				deliverSimulationCompleted();
			}
		
			ApplicationData appData = context.getApplicationData();

			// Order: unregister, mark DONE, then report to the application data whether the run
			// was terminated.
			if (appData != null) appData.unregisterForEvents(this);

			// Finally, we are done!!!
			simulationDone();

			if (appData != null) appData.simulationDone(context, !interrupted);
		}
		catch (Exception e) {
			log.printStackTrace(logCtl,e);
		}
		finally {
			// Log the simulation "signing off!!"
			log.println(logCtl,this,LOG_SIMULATION);
			log.println(logCtl,this,LOG_SIMULATION,"Simulation done at: "+ new GregorianCalendar().getTime());
			log.println(logCtl,this,LOG_SIMULATION);

			try {
				// The log is closed here and again in run() through the static Log.getLog().
				log.close();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return;
	} // end method executeSimulation

	/**
	  * Return a context object.
	  */
	Context getContext() {
		return this.context;
	} // end method getContext	

	public int getCurrentMonth() {
		// Calendar months are zero-based, so January returns 0; cal follows currentTime through
		// setCurrentTime.
		return cal.get(GregorianCalendar.MONTH) ;
	} // end method getCurrentMonth

	public Date getCurrentTime() {
		// Returns a copy so callers cannot move the clock; currentTime is null until
		// initializeSimulation, so a call before then throws NullPointerException.
		return (Date) currentTime.clone();
	} // end method getCurrentTime

	public int getCurrentYear() {
		return cal.get(GregorianCalendar.YEAR) ;
	} // end method getCurrentYear

    public static int getDefaultEventPriority(String eventName) {
        // Names without an entry get DefaultPriority. Example: "pauseSimulation" gives 100, an
        // unlisted name gives 50.
        Object obj = defaultEventPriorities.get(eventName);
        if (obj == null) {
            return getDefaultPriority();
        } else {
            return ((Integer) obj).intValue();
        }
    }

    // Priority used when none is given.
    static int getDefaultPriority() {
        return DefaultPriority;
    }

	public Date getEndTime() {
		return context.getEndTime();
	} //end getEndTime

	/**
	  * Return the associated event manager.
	  */
	EventManager getEventManager() {
		return eventManager;
	} // end method getEventManager

	/**
	  * Return the log associated with this element and
	  * its contained elements.
	  */
	Log getLog() {
		return log;
	} // end method getLog

	private SimEventImpl getNextEvent() {
		return events.getNextEvent();		
	} // end method getNextEvent

	int getRunState() {
		return runState;
	} // end method getRunState

	/**
	  * Return the simulation start time.
	  */
	public Date getStartTime() {
		return context.getStartTime();
	} // end method getStartTime

	/**
	 * endSimulation's 4 and pauseSimulation's 100 lie outside the user range 5 to 95, so those
	 * priorities are reachable only through systemScheduleEvent.
	 */
	private static void initializeDefaultEventPriorities() {
		defaultEventPriorities = new HashMap();
		defaultEventPriorities.put("simulationStarted",new Integer(96));
		defaultEventPriorities.put("simulationCompleted",new Integer(96));
		defaultEventPriorities.put("simulationTerminated",new Integer(96));
		defaultEventPriorities.put("endSimulation",new Integer(4));
        defaultEventPriorities.put("pauseSimulation",new Integer(100));
	}

	/**
	  * Reset the simulation and prepare the application data, models,
	  * entities and processes for execution.
	  */
	private void initializeSimulation() {
		// A fresh flag per run; the event loop and pauseSimulation both rely on it, so neither may
		// run before this.
		simulationSemaphore = new BusyFlag();

        // The static Log accessors used by scheduleEvent0 and unscheduleEvent resolve for this
        // thread, so this must precede any scheduling from it.
        Log.setLog(log);  // Set default log for static log access on this thread.
		log.println(logCtl,this,LOG_SIMULATION);
		log.println(logCtl,this,LOG_SIMULATION,"Simulation started at: "+ new GregorianCalendar().getTime());
		log.println(logCtl,this,LOG_SIMULATION);

		setCurrentTime(context.getStartTime());

		eventManager.initialize();
		// Clears queued events and returns to INITIAL, so listeners see INITIAL and then
		// INITIALIZING.
		resetSimulation();
		this.updateState(INITIALIZING);

		// Let the application data prepare for execution.
		ApplicationData appData = context.getApplicationData();
		// The cast below requires this method to run on the SimulationManagerThread, that is
		// through run() after start().
		if (appData != null) {
			// Have ORB ready to be given when thread starts.
			((SimulationManagerThread) Thread.currentThread()).setORB(appData.initializeCORBA());
			appData.aboutToExecute(context);
		}

		// Notify all models that the schedule is about to be executed.
		Iterator mi = context.getModelInstances();
		while(mi.hasNext()) {
			((Model) mi.next()).initializeForSimulation();
		}

		// Register for pauseSimulation events, from any sender (schedulePauseSimulation gives none)
		registerForEvent(this,"pauseSimulation");
		// Handlers are the methods named like the events, pauseSimulation(SimEvent) and
		// endSimulation(SimEvent); endSimulation is registered with this manager as sender.
		registerForEvent(this,"endSimulation",this);
		
		((FrameImpl) context.getFrame()).allEntitiesDo(
			new ExecutionBlockClosure() {
				public void execute(Object[] args) {
					((Entity) args[0]).initializeForSimulation();
				}
			}
		);

		// Register with the Application Data to find out
		// about generated events.
		if (appData != null) {
			appData.registerForEvents(this);
		}

		// Register with the Builder connecting Parts
		// to surface bindings.
		context.getBuilder().registerForEvents(this);

		// Allow Parts to create connections between
		// input bindings and output surfaces.
		((FrameImpl) context.frame).allProcessesDo(
			new ExecutionBlockClosure() {
				public void execute(Object[] args) {
					((anl.dias.core.Process) args[0]).connectInputAndOutputParameters();
				}
			}
		);
	} // end method initializeSimulation

	public boolean isDone() {
		if (runState == DONE) {
			return true;
		}

		return false;
	} // end method isDone

	public boolean isInInitialState() {
		if (runState == INITIAL) {
			return true;
		}

		return false;
	} // end method isInInitialState

	public boolean isInitializing() {
		if (runState == INITIALIZING) {
			return true;
		}

		return false;
	} // end method isInitializing

	public boolean isPaused() {
		if (runState == PAUSED) {
			return true;
		}

		return false;		
	} // end method isPaused

	public boolean isRunning() {
		if (runState == RUNNING) {
			return true;
		}

		return false;
	} // end method isRunning

	/*
	  * Return the current time offset by the given amount
	  * of the given calendar field.
	  */
	public Date offsetCurrentTime(int field, int amount) {
		// A local calendar, leaving the shared cal untouched. Example: Calendar.DAY_OF_MONTH with
		// amount -2 gives two days before the current time.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(getCurrentTime());
		cal.add(field, amount);
		return (Date) cal.getTime();
	} // end method offsetCurrentTime

	/**
	  * temporarily halt the simulation
	  */
	public void pauseSimulation() {
		// Blocks until the event loop frees the flag after its current event, so the pause falls
		// between events; PAUSED is reported only once the flag is held.
		simulationSemaphore.getBusyFlag();
		this.updateState(SimulationManagerImpl.PAUSED);
	} // end method pauseSimulation

	public void pauseSimulation(SimEvent event) {
        // Runs on the simulation thread as the pauseSimulation event handler; the pause itself
        // runs on a separate closure thread.
        pauseSimBC = new BlockClosure(this,"pauseSimulationInternal");
        synchronized (pauseSimSync) {
            // Starting the closure while holding pauseSimSync means its notify cannot arrive
            // before this wait begins.
            pauseSimBC.start();
            try {
                pauseSimSync.wait();
            } catch (InterruptedException ex) {
            }
        }
	}

    /**
     * Runs on the closure thread: release the waiting event handler, pause, block until
     * resumeSimulation, then resume.
     */
    public void pauseSimulationInternal() {
        // The handler is released first: the event loop frees the busy flag only once it returns.
        synchronized (pauseSimSync) {
            pauseSimSync.notify();
        }
        // Wait until resumeSimulation notifies the pause closure.
        synchronized (pauseSimBC) {
            this.pauseSimulation();
            try {
                pauseSimBC.wait();
            } catch (InterruptedException ex) {
            }
        }
        this.resumeSimulationInternal();
    }

	public void printEventQueue() {
		events.dumpEventQueueContents(logCtl);
	} // end method printEventQueue

	public void printEventQueue(boolean showObsolete) {
		events.dumpEventQueueContents(logCtl, showObsolete);
	} // end method printEventQueue

    public void printEventRegistrationDatabase() {
   		eventManager.printDatabase(true);
    }

	/**
	  * Use this if you don't care about the sender of the event.
	  */
	public void registerForAllEvents(Object receiver, String eventHandler) {
		eventManager.registerForAllEvents(receiver, eventHandler);
	} // end method registerForAllEvents

	public void registerForEvent(Object receiver, String eventName) {
		eventManager.registerForEvent(receiver, eventName, eventName);
	} // end method registerForEvent

	public void registerForEvent(Object receiver, String eventName, EventHandlerMethod eventHandler) {
		eventManager.registerForEvent(receiver,eventName,eventHandler.getMethod());
	} // end method registerForEvent

    public void registerForEvent(Object receiver, String eventName, EventHandlerMethod handler, Object sender) {
		eventManager.registerForEvent(receiver,eventName,handler.getMethod(),sender);
    } // end method registerForEvent

    public void registerForEvent(Object receiver, String eventName, Object sender) {
        eventManager.registerForEvent(receiver, eventName, eventName, sender);
    }

	public void registerForEvent(Object receiver, String eventName, String eventHandler) {
		eventManager.registerForEvent(receiver, eventName, eventHandler);
	} // end method registerForEvent

    public void registerForEvent(Object receiver, String eventName, String handler, Object sender) {
        eventManager.registerForEvent(receiver, eventName, handler, sender);
    }

	private synchronized void releaseSimulationSemaphore() {
		this.notify();
	} // end method releaseSimulationSemaphore

	/**
	  * remove listener from the Simulation Manager
	  */
	public void removeListener(SimulationManagerListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	} // end method removeListener

	/**
	  * Clear the simulation state, by clearing the eventQueue,
	  * and move the simulationState to initial.
	  */
	private void resetSimulation() {
		this.updateState(INITIAL);
		setCurrentTime(context.getStartTime());
		events.clear();
	} // end method resetSimulation

	/**
	  * continue after a pausing point.
      */
	public void resumeSimulation() {
        // While a pause started by an event is pending, only its closure resumes; waking it lets
        // it call resumeSimulationInternal itself.
        if (pauseSimBC != null) {
            // notifyAll: the event loop's join waits on the same closure.
            synchronized (pauseSimBC) {
                pauseSimBC.notifyAll();
            }
        } else {
            resumeSimulationInternal();
        }
	} // end method resumeSimulation
    
	/**
	 * Must follow a pause, since it frees the busy flag the pause acquired.
	 */
	public void resumeSimulationInternal() {
		this.updateState(RUNNING);
		simulationSemaphore.freeBusyFlag();
	} // end method resumeSimulationInternal

    /**
      * Execute the simulation.
      */
    public void run() {
		initializeSimulation();
		executeSimulation();
        
        // Close the log.
        try {
            Log.getLog().close();
        } catch (IOException ioe) {
            ioe.printStackTrace(System.out);
        }
        Log.removeLog(); // remove the log from the map
    } // end method run

	/**
	  * Schedule an event for the specified time
      * The priority will be the default priority.
	  */
	public SimEvent scheduleEvent(String name,
									Object sender,
									Date time) {
		// Uses DefaultPriority 50, not the per-name defaults applied by systemScheduleEvent.
		return this.scheduleEvent(name,sender,time,(Object) null, getDefaultPriority());
	} // end method scheduleEvent

	/**
	  * Schedule an event for the specified time
	  */
	public SimEvent scheduleEvent(String name,
									Object sender,
									Date time,
									int priority) {
        return this.scheduleEvent(name,sender,time,(Object) null,priority);
	} // end method scheduleEvent

	/**
	  * Schedule an event for the specified time
      * The priority will be the default priority.
	  */
	public SimEvent scheduleEvent(String name,
									Object sender,
									Date time,
									Object data) {
		return scheduleEvent(name,sender,time,data, getDefaultPriority());
	} // end method scheduleEvent

	/**
	  * Schedule an event for the specified time
	  */
	public SimEvent scheduleEvent(String name,
									Object sender,
									Date time,
									Object data,
									int priority) {
        // Ordinary callers are limited to 5..95; for example 96 or 4 throws here although
        // systemScheduleEvent accepts both.
        if (priority > MaxUserPriority) {
            throw new IllegalArgumentException(
                "The specified event priority is out of range ["+MinUserPriority+","+MaxUserPriority+"].");
        }
        else if (priority < MinUserPriority) {
            throw new IllegalArgumentException(
                "The specified event priority is out of range ["+MinUserPriority+","+MaxUserPriority+"].");
        } else {
            return scheduleEvent0(name,sender,time,data, priority);
        }
	} // end method scheduleEvent

    /**
      * Schedule an event for the specified time without a sender.
      */
    public SimEvent scheduleEvent(String name, Date time) {
        return scheduleEvent(name,null,time,(Object) null, getDefaultPriority());
    }

    /**
      * Schedule an event for the specified time without a sender.
      */
    public SimEvent scheduleEvent(String name, Date time, int priority) {
        return scheduleEvent(name,null,time,(Object) null, priority);
    }

    /**
      * Schedule an event for the specified time without a sender.
      */
    public SimEvent scheduleEvent(String name, Date time, Object data) {
        return scheduleEvent(name,null,time,data, getDefaultPriority());
    }

    /**
      * Schedule an event for the specified time without a sender.
      */
    public SimEvent scheduleEvent(String name, Date time, Object data, int priority) {
        return scheduleEvent(name,null,time,data, priority);
    }

    /**
	  * Schedule an event for the specified time
	  */
	private SimEvent scheduleEvent0(String name,
									Object sender,
									Date time,
									Object data,
									int priority) {
		// Checked here so every scheduling path, user or system, rejects a null name or time.
		if (name == null) {
			throw new IllegalArgumentException("The event name cannot be null");
		}

		if (time == null) {
			throw new IllegalArgumentException("The event time cannot be null");
		}

		SimEvent e = new SimEventImpl(name, data, time, sender, priority);
		Log.getLog().println(logCtl,this,LOG_EVENT_SCHEDULING,"scheduling event: "+e);
		events.addEvent(e);
		// The whole queue is dumped after each addition only when this flag is set on this
		// instance.
		if (Log.getLog().isLogFlagSet(this,LOG_DUMP_EVENT_QUEUE_ON_CHANGE)) {
			Log.getLog().println(logCtl); // provides spacing
			events.dumpEventQueueContents(logCtl);
		}
		return e;
	} // end method scheduleEvent0

	/**
	  * setCurrentTime is a key method that can be used to notify
	  * interested parties when the current time is changed.
	  */
	private void setCurrentTime(Date newTime) {
		if (newTime != null) {
			/*
              * When the time changes and the new time isn't null,
			  * notify the interested parties.
			  */
			if (currentTime != null && !currentTime.equals(newTime)) {
				// Listeners hear of a change only when a previous time exists and differs; the
				// first time set and repeats of the same time notify nobody.
				long startTime = context.getStartTime().getTime();
				float totDuration = context.getEndTime().getTime() - startTime;
				long curTime = newTime.getTime();
				// Fraction of the run elapsed: start 0, end 1000 and current 250 give 0.25.
				// totDuration is a float, so equal start and end times give Infinity or NaN
				// instead of an exception.
				float pctComplete = (curTime - startTime)/totDuration;

				for (Iterator li = listeners.iterator(); li.hasNext() ; ) {
					((SimulationManagerListener) li.next()).dateChange(newTime,pctComplete);
				} // end for
			} // end if

			// Stores a copy so later changes to the caller's Date do not move the clock.
			currentTime = (Date) newTime.clone();
			cal.setTime(currentTime);
		}
		else {
			currentTime = null;
		}
	} // end setCurrentTime

    /**
      * Set a listener to be called when an exception
      * occurs in an event.
      */
    public void setExceptionHandler(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    } // end method setExceptionHandler

	/**
	  * Set where the simulation log output is written.
	  */
	public static void setLogControl(boolean toConsole, boolean toFile) {
		// Creates the shared control only if absent; later calls change the existing one for every
		// manager.
		if (logCtl == null) {
			logCtl = new LogControl(toConsole, toFile);
		}

		logCtl.setWriteToConsole(toConsole);
		logCtl.setWriteToFile(toFile);
    } // end method setLogControl

	/**
	  * The simulation has ended.
	  */
	private void simulationDone() {
		this.updateState(SimulationManagerImpl.DONE);

		// After DONE is reported, the builder connects processes for every entity of the frame.
		context.getBuilder().connectProcessesForEntities(
            context.frame.getEntities()
        );

	} // end method simulationDone

	/**
	  * Schedule an event for the specified time with a sender.
      * The priority will be the default priority.
	  */
	SimEvent systemScheduleEvent(
		String name,
		Object sender,
		Date time
	) {
		return systemScheduleEvent(name,sender,time,(Object) null, getDefaultEventPriority(name));
	} // end method systemScheduleEvent

	/**
	  * Schedule an event for the specified time with a sender.
	  */
	SimEvent systemScheduleEvent(
		String name,
		Object sender,
		Date time,
		int priority		
	) {
        return systemScheduleEvent(name,sender,time,(Object) null,priority);
	} // end method systemScheduleEvent

	/**
	  * Schedule an event for the specified time with a sender.
      * The priority will be the default priority.
	  */
	SimEvent systemScheduleEvent(
		String name,
		Object sender,
		Date time,
		Object data
	) {
		return systemScheduleEvent(name,sender,time,data, getDefaultEventPriority(name));
	} // end method systemScheduleEvent

	/**
	  * Schedule an event for the specified time with a sender.
	  */
	SimEvent systemScheduleEvent(String name,
									Object sender,
									Date time,
									Object data,
									int priority) {
        // System callers may use the full range 0..100, including the predefined priorities
        // outside the user range.
        if (priority > MaxPriority) {
            throw new IllegalArgumentException(
                "The specified event priority is out of range ["+MinPriority+","+MaxPriority+"].");
        }
        else if (priority < MinPriority) {
            throw new IllegalArgumentException(
                "The specified event priority is out of range ["+MinPriority+","+MaxPriority+"].");
        } else {
            return scheduleEvent0(name,sender,time,data, priority);
        }
	} // end method systemScheduleEvent

    /**
      * Schedule an event for the specified time without a sender.
      */
    SimEvent systemScheduleEvent(String name, Date time) {
        return systemScheduleEvent(name,null,time,(Object) null, getDefaultEventPriority(name));
    }

    /**
      * Schedule an event for the specified time without a sender.
      */
    SimEvent systemScheduleEvent(String name, Date time, int priority) {
        return systemScheduleEvent(name,null,time,(Object) null, priority);
    }

    /**
      * Schedule an event for the specified time without a sender.
      */
    SimEvent systemScheduleEvent(String name, Date time, Object data) {
        return systemScheduleEvent(name,null,time,data, getDefaultEventPriority(name));
    }

    /**
      * Schedule an event for the specified time without a sender.
      */
    SimEvent systemScheduleEvent(String name, Date time, Object data, int priority) {
        return systemScheduleEvent(name,null,time,data, priority);
    }

	/**
	  * Unregister the receiver from all events.
	  */
	public void unregisterForAllEvents(Object receiver) {
		eventManager.unregisterForAllEvents(receiver);
	} // end method unregisterForAllEvents

	/**
	  * Use this if you don't care about the sender of the event.
	  */
	public void unregisterForEvent(Object receiver, String eventName) {
		eventManager.unregisterForEvent(receiver, eventName);
	} // end method unregisterForEvent

	public void unregisterForEvent(Object receiver, String eventName, Object sender) {
		eventManager.unregisterForEvent(receiver, eventName, sender);
	} // end method unregisterForEvent

	public void unscheduleEvent(SimEvent event) {
		Log.getLog().println(logCtl,this,LOG_EVENT_UNSCHEDULING,"unscheduling event: "+event);
		events.removeEvent(event);
	} // end method unscheduleEvent

	private void updateState(int newState) {

		// The state is set and broadcast under the listeners lock, so addListener and
		// removeListener cannot interleave with a notification.
		synchronized (listeners) {
			runState = newState;

			/*
			  * Notify the listeners of the new state.
			  */

			for (Iterator li = listeners.iterator(); li.hasNext() ; ) {
				SimulationManagerListener listener = (SimulationManagerListener) li.next();
				updateState(listener,newState);
			} // end for
		}
	} // end method updateState

	private void updateState(SimulationManagerListener listener, int newState) {
		// newState must be 0..5; any other value throws ArrayIndexOutOfBoundsException.
		listener.stateChange(stateStrings[newState]);
	} // end method updateState

} // end class SimulationManagerImpl
