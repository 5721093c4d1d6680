/*
 * Keeps a registry of which receiver objects handle which named events, and from which sender, and
 * delivers each event by calling the registered handler Method through reflection. Registration
 * fills two indices that are kept in step: eventDatabase, which deliverEvent reads to find
 * handlers, and eventsByReceiver, which the registration checks read to refuse duplicate or
 * overlapping subscriptions. allEventObjects holds receivers of every event. Handler names are
 * resolved and checked by getMethod before they are stored. Delivery must run on a
 * SimulationManagerThread, whose termination state cuts the receiver loop short and leads to a
 * notify on this manager's monitor.
 */
package anl.dias.simulation;

import anl.util.system.Log;
import anl.util.system.LogControl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * EventManager, as the name implies, manages events. To manage events, it must keep track of their
 * receivers. It also dispatches events for delivery during the simulation.
 * <p>
 * Receivers register an event handler either as a Method or by its name. A handler looked up by name
 * must be a public, non-static method returning void and taking a single SimEvent argument; it is
 * invoked through reflection when a matching event is delivered.
 */
public class EventManager {

    /**
     * The flags are bit masks, and the detailed and receiver variants also carry lower bits, so
     * LOG_EVENTS_DETAILED is 3 and enabling it turns on the plain event messages as well.
     */
    public static final int LOG_EVENTS = (1 << 0);

    public static final int LOG_EVENTS_DETAILED = (1 << 1) | (1 << 0);

    public static final int LOG_EVENT_RECEIVERS = (1 << 2) | (1 << 0);

    /**
     * The value is 11 (bits 3, 1 and 0), so it contains every bit of LOG_EVENTS_DETAILED.
     */
    public static final int LOG_EVENT_RECEIVERS_DETAILED = (1 << 3) | (1 << 1) | (1 << 0);

    public static final int LOG_REGISTRATION = (1 << 4);

    public static final int LOG_UNREGISTRATION = (1 << 5);

    public static final int LOG_PRINT_DB_AFTER_CHANGE = (1 << 6);

    public static final int LOG_SIMULATION_TERMINATION = (1 << 7);

    /**
     * Evaluates to 63 (bits 0 to 5). The database dump and termination flags, bits 6 and 7, must
     * be requested separately.
     */
    public static final int LOG_ALL = LOG_EVENTS_DETAILED | LOG_EVENT_RECEIVERS_DETAILED | LOG_REGISTRATION
            | LOG_UNREGISTRATION;

    // Event database is keyed by:
    // event name -> sender (simulation object) -> receiver (simulation object) -> Method
    private Map eventDatabase;

    // Events by receiver database is keyed by:
    // event name -> receiver -> Set of sender objects
    private Map eventsByReceiver;

    // The database of all events recipients for all events
    // is keyed by the receiver (simulation object) -> Method
    private Map allEventObjects;

    /**
     * Shared by every EventManager instance. It stays null until setLogControl is first called,
     * and it is passed to the Log calls that direct output.
     */
    private static LogControl logCtl;

    // A reference to the receiver currently handling an event
    private Object receiver;

    /**
     * No public creation, just package instantiation
     */
    EventManager() {
        // Because the maps are created here, a new manager starts with no registrations and with
        // its logging flags read from the system properties.
        initialize();
    }

    /**
     * Actually sends an event to the recipients
     */
    void deliverEvent(SimEventImpl event, ExceptionListener exceptionListener) {

        // totSize is an upper bound on the number of distinct receivers and is used only to size
        // the map below. It counts the receivers registered for this sender, those registered for
        // AllSenders, and those registered for all events.
        int totSize = 0;
        Map receiverMapForSender = null;
        Map receiverMapForAllSenders = null;

        Map senderMap;
        if ((senderMap = (Map) eventDatabase.get(event.name)) != null) {
            // A null sender skips the per-sender lookup, so such an event reaches only the
            // AllSenders and all-events receivers.
            if (event.sender != null && (receiverMapForSender = (Map) senderMap.get(event.sender)) != null) {
                totSize += receiverMapForSender.size();
            }
            if ((receiverMapForAllSenders = (Map) senderMap.get("AllSenders")) != null) {
                totSize += receiverMapForAllSenders.size();
            }
        }

        totSize += allEventObjects.size();

        // Collect the receivers (a receiver found more than once is kept only once)

        HashMap receivers = new HashMap((int) (totSize / 0.75 + 0.5), 0.75f);

        // The map capacity is totSize / 0.75 rounded down, so with load factor 0.75 all receivers
        // fit without a rehash: 6 candidates give capacity 8, and 8 × 0.75 = 6. Entries are merged
        // in this order: specific sender, then AllSenders, then all events. A receiver that is
        // already present keeps its key but takes the handler from the later source.
        if (senderMap != null) {
            if (receiverMapForSender != null) {
                Iterator ri = receiverMapForSender.entrySet().iterator();
                while (ri.hasNext()) {
                    Map.Entry e = (Map.Entry) ri.next();
                    receivers.put(e.getKey(), e.getValue());
                }
            }
            if (receiverMapForAllSenders != null) {
                Iterator ri = receiverMapForAllSenders.entrySet().iterator();
                while (ri.hasNext()) {
                    Map.Entry e = (Map.Entry) ri.next();
                    receivers.put(e.getKey(), e.getValue());
                }
            }
        }

        Iterator aei = allEventObjects.entrySet().iterator();
        while (aei.hasNext()) {
            Map.Entry e = (Map.Entry) aei.next();
            receivers.put(e.getKey(), e.getValue());
        }

        // Now we have a list of receivers. We must obtain the appropriate Method for each and call it.

        Object[] args = new Object[1];
        // Every handler receives the same one-element argument array, which holds the event.
        args[0] = event;

        // logging

        Log log = Log.getLog();
        log.println(logCtl, this, LOG_EVENTS, "Delivering event: " + event.getName());
        log.println(logCtl, this, LOG_EVENTS_DETAILED, "\tdate: " + event.getTime());
        log.println(logCtl, this, LOG_EVENTS_DETAILED, "\tdata: " + event.getData());
        log.println(logCtl, this, LOG_EVENTS_DETAILED, "\tsender: " + event.getSender());
        log.println(logCtl, this, LOG_EVENT_RECEIVERS, "\tEvent delivered to:");

        // The cast requires delivery on a SimulationManagerThread, and any other thread fails here
        // with ClassCastException.
        SimulationManagerThread curThread = (SimulationManagerThread) Thread.currentThread();

        Iterator ri = receivers.entrySet().iterator();
        boolean isSimulationCompletedEvent = event.getName().equals("simulationCompleted");
        // Once the thread is terminating, no further receivers are called, except for the
        // simulationCompleted event, which is still delivered to all of them. Receivers run in
        // HashMap iteration order, not in registration order.
        while (ri.hasNext() && (isSimulationCompletedEvent || !curThread.isTerminating())) {
            Map.Entry e = (Map.Entry) ri.next();
            // Stored in the field so that getCurrentReceiver can report which object is handling
            // the event while its handler runs.
            this.receiver = e.getKey();
            // logging...
            log.println(logCtl, this, LOG_EVENT_RECEIVERS, "\t\t" + receiver.toString());
            deliverEvent(receiver, (Method) e.getValue(), args, exceptionListener);
        }

        // At this point receiver still holds the last object that was called. The termination
        // messages report it before it is cleared.
        if (curThread.isTerminating() && !isSimulationCompletedEvent) {
            Log.getLog().println(this, LOG_SIMULATION_TERMINATION, "[SimulationThread] interrupted!");

            if (receiver instanceof Interruptible)
                Log.getLog().println(this, LOG_SIMULATION_TERMINATION,
                        "[SimulationThread] recevier : {" + receiver + "} is interruptible");
            else
                Log.getLog().println(this, LOG_SIMULATION_TERMINATION,
                        "[SimulationThread] recevier : {" + receiver + "} was NOT interruptible");

            Log.getLog().println(
                    this,
                    LOG_SIMULATION_TERMINATION,
                    "[SimulationThread] waiting for TerminationThread to release eventManager signifying that the recevier : {"
                            + receiver + "} is done processing the last event");
            // notify wakes one thread waiting on this manager's monitor. It is called while
            // holding that lock, as Object.notify requires.
            synchronized (this) {
                Log.getLog().println(this, LOG_SIMULATION_TERMINATION,
                        "[SimulationThread] TerminationThread has released eventManager");
                notify();
            }
        }
        // Cleared so that getCurrentReceiver returns null between deliveries.
        this.receiver = null;
    }

    /**
     * Actual delivery of event to receiver
     */
    private void deliverEvent(Object receiver, Method handler, Object[] args, ExceptionListener exceptionListener) {
        try {
            // Only IllegalAccessException and InvocationTargetException are handled here. Any
            // other exception from invoke, such as IllegalArgumentException for a mismatched
            // argument, propagates to the caller of deliverEvent.
            handler.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            Log log = Log.getLog();
            // With no listener the message is always printed. With a listener,
            // printExceptionMessage decides whether to print, and exceptionOccurred is still
            // consulted whatever that decision was.
            if (exceptionListener == null || exceptionListener.printExceptionMessage()) {
                log.println(logCtl, "Cannot access the event handler: " + receiver.getClass().getName() + ">>"
                        + handler.getName() + " for the object: " + receiver);
                log.printStackTrace(logCtl, e);
            }
            if (exceptionListener != null && exceptionListener.exceptionOccurred(e) == SimulationUtilities.TERMINATE_SIMULATION) {
                ((SimulationManagerThread) Thread.currentThread()).terminateSimulation();
            }
        } catch (InvocationTargetException ite) {
            // The handler's own exception is unwrapped from the wrapper. If it is null, the
            // wrapper's stack trace is printed instead.
            Throwable exc = ite.getTargetException();

            Log log = Log.getLog();
            if (exceptionListener == null || exceptionListener.printExceptionMessage()) {
                log.println(logCtl);
                log.println(logCtl, "***--- Exception ----------------------------------------------***");
                log.println(logCtl, "The exception:");
                log.println(logCtl, "  " + exc);
                log.println(logCtl, "has occurred in the event handler:");
                log.println(logCtl, "  " + receiver.getClass().getName() + ">>" + handler.getName());
                log.println(logCtl, "  for the object: " + receiver + "\n");
                if (exc == null) {
                    log.printStackTrace(logCtl, ite);
                } else {
                    log.printStackTrace(logCtl, exc);
                }
                log.println(logCtl, "***------------------------------------------------------------***");
                log.println(logCtl);
            }

            if (exceptionListener != null) {
                // TERMINATE_SIMULATION terminates the simulation, and the delivery loop then stops
                // before the next receiver. Any other value lets delivery continue.
                int rv = exceptionListener.exceptionOccurred(exc);
                switch (rv) {
                case SimulationUtilities.TERMINATE_SIMULATION:
                    // The listener asked to stop the simulation
                    ((SimulationManagerThread) Thread.currentThread()).terminateSimulation();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Accessor for the receiver currently handling an event
     */
    Object getCurrentReceiver() {
        // Non-null only while deliverEvent is looping over receivers, up to the termination
        // notify, so a handler can ask which object it is running for.
        return receiver;
    }

    /*
     * Initializes the possible debug logging flags for the Event manager by getting them from the system properties
     * (which in turn can be got from the command line).
     */

    private int getLoggingFlagsFromProperties() {
        // Tokens are split on whitespace; for example "LOG_EVENTS LOG_REGISTRATION" gives 1 | 16 =
        // 17. Unknown tokens are logged and ignored, and a missing property yields no flags.
        String flagString = System.getProperty("anl.dias.event_manager.logging_flags");

        if (flagString == null) {
            return 0;
        }

        int flags = 0;

        StringTokenizer st = new StringTokenizer(flagString);

        while (st.hasMoreTokens()) {
            String flag = st.nextToken();
            if (flag.equals("LOG_EVENTS")) {
                flags |= LOG_EVENTS;
            } else if (flag.equals("LOG_EVENTS_DETAILED")) {
                flags |= LOG_EVENTS_DETAILED;
            } else if (flag.equals("LOG_EVENT_RECEIVERS")) {
                flags |= LOG_EVENT_RECEIVERS;
            } else if (flag.equals("LOG_EVENT_RECEIVERS_DETAILED")) {
                flags |= LOG_EVENT_RECEIVERS_DETAILED;
            } else if (flag.equals("LOG_REGISTRATION")) {
                flags |= LOG_REGISTRATION;
            } else if (flag.equals("LOG_UNREGISTRATION")) {
                flags |= LOG_UNREGISTRATION;
            } else if (flag.equals("LOG_PRINT_DB_AFTER_CHANGE")) {
                flags |= LOG_PRINT_DB_AFTER_CHANGE;
            } else if (flag.equals("LOG_SIMULATION_TERMINATION")) {
                flags |= LOG_SIMULATION_TERMINATION;
            } else if (flag.equals("LOG_ALL")) {
                flags |= LOG_ALL;
            } else {
                Log.getLog().println("Unknown Event manager log flag: " + flag);
            }
        }
        return flags;
    }

    /**
     * Returns the requested Method from the receiver class
     */
    private static Method getMethod(Class receiverClass, String eventHandler) {
        Class[] args = new Class[1];
        // The SimEvent class is looked up by name once and cached in the static field, because
        // every handler lookup uses a single SimEvent parameter.
        Class c = simEventClass;
        if (c == null) {
            try {
                c = Class.forName("anl.dias.simulation.SimEvent");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            simEventClass = c;
        }
        args[0] = c;
        String errStringHdr = "\n\nEntity event handler method: " + receiverClass.getName() + ">>" + eventHandler
                + "(anl.dias.simulation.SimEvent)";
        try {
            // Class.getMethod finds public methods, inherited ones included, whose only parameter
            // type is exactly SimEvent. The checks that follow reject non-void and static handlers
            // with IllegalArgumentException.
            Method m = receiverClass.getMethod(eventHandler, args);
            int modifiers = m.getModifiers();
            if (m.getReturnType() != void.class) {
                throw new IllegalArgumentException(errStringHdr + " has a return type of: " + m.getReturnType()
                        + ", not void\n");
            } else if (!Modifier.isPublic(modifiers)) {
                throw new IllegalArgumentException(errStringHdr + " is not declared public\n");
            } else if (Modifier.isStatic(modifiers)) {
                throw new IllegalArgumentException(errStringHdr + " is declared static\n");
            }
            return m;
        } catch (NoSuchMethodException e) {
            // No method has the required signature, so the hierarchy is searched upward, but only
            // while each class is an Entity, to tell a missing name from a wrong signature. A
            // receiver class that is not an Entity, or a walk that reaches a class that is not an
            // Entity, ends in EventHandlerNameNotFoundException.
            Class cls = receiverClass;
            while (true) {
                Class c1 = entityClass;
                if (c1 == null) {
                    try {
                        c1 = Class.forName("anl.dias.core.Entity");
                    } catch (ClassNotFoundException e1) {
                        throw new NoClassDefFoundError(e1.getMessage());
                    }
                    entityClass = c1;
                }
                if (!c1.isAssignableFrom(cls)) {
                    throw new EventHandlerNameNotFoundException();
                }
                Method[] methods = cls.getDeclaredMethods();
                for (int i = 0; i < methods.length; i++) {
                    // The first declared method with the name decides the error. If it is not
                    // public, the result is IllegalArgumentException. If it is public, the result
                    // is InvalidEventHandlerArgumentException, because its signature did not match
                    // the lookup above.
                    if (methods[i].getName().equals(eventHandler)) {
                        int modifiers = methods[i].getModifiers();
                        if (!Modifier.isPublic(modifiers)) {
                            throw new IllegalArgumentException(errStringHdr + " is not declared public\n");
                        } else {
                            throw new InvalidEventHandlerArgumentException();
                        }
                    }
                }
                cls = cls.getSuperclass();
            }
        }
    }

    /**
     * Returns the Method for the given receiver
     */
    private static Method getMethod(Object receiver, String eventHandler) {
        return getMethod(receiver.getClass(), eventHandler);
    }

    /**
     * Gets the senders for the given event and receiver
     */
    private Set getSenders(String eventName, Object receiver) {
        // Returns null when nobody is registered for the event or when this receiver has no entry
        // for it. Callers treat both cases as no prior registration.
        Map receivers;
        if ((receivers = (Map) eventsByReceiver.get(eventName)) == null) {
            return null;
        } else {
            return (Set) receivers.get(receiver);
        }
    }

    /**
     * Initialize the event manager
     */
    void initialize() {
        // Calling this again replaces the maps, which discards every registration.
        eventDatabase = new HashMap();
        eventsByReceiver = new HashMap();
        allEventObjects = new HashMap();

        int loggingFlags = getLoggingFlagsFromProperties();
        // The flags are set against this instance, and printDatabase queries them through
        // isLogFlagSet.
        Log.getLog().setLogFlagsByInstance(this, loggingFlags);
    }

    /*
     * Looks up an event handler method by name on your behalf.
     */

    public static EventHandlerMethod lookupEventHandler(Class cls, String methodName) {
        // Resolves and checks the handler by the same rules as name-based registration, so any
        // error appears at lookup time rather than at registration.
        return new EventHandlerMethod(getMethod(cls, methodName));
    }

    /**
     * Prints the current event database
     */
    private void printDatabase() {
        printDatabase(false);
    }

    /**
     * Prints the current event database
     */
    void printDatabase(boolean force) {

        Log log = Log.getLog();
        // Prints each event, its senders, and receiver>>method at increasing indentation. Only
        // eventDatabase is printed, so all-events receivers are not listed. Without force it
        // prints only when LOG_PRINT_DB_AFTER_CHANGE is set, which lets every registration change
        // call it.
        if (force || log.isLogFlagSet(this, LOG_PRINT_DB_AFTER_CHANGE)) {
            char[] t = new char[1];
            t[0] = '\t';
            String tab = new String(t);
            log.println(logCtl, "");
            log.println(logCtl, "EventDatabase:");
            Iterator ei = eventDatabase.entrySet().iterator();

            while (ei.hasNext()) {
                Map.Entry eie = (Map.Entry) ei.next();
                log.println(logCtl, "Event: " + eie.getKey());
                Iterator si = ((Map) eie.getValue()).entrySet().iterator();
                while (si.hasNext()) {
                    Map.Entry sie = (Map.Entry) si.next();
                    log.println(logCtl, tab + "Sender: " + sie.getKey().toString());
                    Iterator ri = ((Map) sie.getValue()).entrySet().iterator();
                    while (ri.hasNext()) {
                        Map.Entry rie = (Map.Entry) ri.next();
                        log.println(logCtl, tab + tab + "Receiver: " + rie.getKey().toString() + ">>"
                                + ((Method) rie.getValue()).getName());
                    }
                }
            }
        }
    }

    /**
     * Allows an object to register for all events
     */
    void registerForAllEvents(Object receiver, String eventHandler) {
        Log.getLog().println(logCtl, this, LOG_REGISTRATION,
                "Object " + receiver + " registering to receive all simulation events handled by method: " + eventHandler);
        // A receiver may hold either one all-events registration or per-event registrations, never
        // both. The scan below compares the per-event receiver keys by identity.
        if (allEventObjects.get(receiver) != null) {
            throw new DuplicateEventRegistrationException(receiver, "AllEvents", null);
        }
        Iterator ei = eventsByReceiver.values().iterator();
        while (ei.hasNext()) {
            Map receivers = (Map) ei.next();
            Iterator ri = receivers.keySet().iterator();
            while (ri.hasNext()) {
                if (ri.next() == receiver) {
                    throw new OverlappingEventRegistrationException();
                }
            }
        }
        // getMethod runs before the put, so an invalid handler name throws and leaves nothing
        // registered.
        allEventObjects.put(receiver, getMethod(receiver, eventHandler));
        printDatabase();
    }

    /**
     * Allows an object to register to receive an event (sent by AllSenders)
     */
    void registerForEvent(Object receiver, String eventName, Method eventHandler) {
        registerForEvent(receiver, eventName, eventHandler, "AllSenders");
    }

    /**
     * Allows an object to register to receive an event for a specific sender
     */
    void registerForEvent(Object receiver, String eventName, Method handlerMethod, Object sender) {

        Log.getLog().println(
                logCtl,
                this,
                LOG_REGISTRATION,
                "Object " + receiver + " registering to receive event: " + eventName + " handled by method: "
                        + handlerMethod.getName() + " sent by: " + sender);

        // The following rules are enforced: a receiver registered for all events cannot add event
        // registrations, and for one event a receiver holds either AllSenders or a set of specific
        // senders. Repeating the same sender gives DuplicateEventRegistrationException, and mixing
        // the two kinds gives OverlappingEventRegistrationException.
        if (allEventObjects.get(receiver) != null) {
            throw new OverlappingEventRegistrationException();
        }

        Set registeredSenders = getSenders(eventName, receiver);
        if (registeredSenders != null) {
            if (sender instanceof String && ((String) sender).equals("AllSenders")) {
                if (registeredSenders.contains("AllSenders")) {
                    throw new DuplicateEventRegistrationException(receiver, eventName, sender);
                } else {
                    // You cannot register for all senders after you are already registered for specific senders
                    throw new OverlappingEventRegistrationException();
                }
            } else if (registeredSenders.contains("AllSenders")) {
                throw new OverlappingEventRegistrationException();
            } else if (registeredSenders.contains(sender)) {
                throw new DuplicateEventRegistrationException(receiver, eventName, sender);
            }
        }

        // The handler Method is stored as given, and only the String overloads pass through
        // getMethod's checks. Both indices are updated together so that eventDatabase, read by
        // deliverEvent, and eventsByReceiver, read by the checks above, stay in step.
        Map senderMap;
        if ((senderMap = (HashMap) eventDatabase.get(eventName)) == null) {
            eventDatabase.put(eventName, senderMap = new HashMap());
        }

        Map receiverMap;
        if ((receiverMap = (HashMap) senderMap.get(sender)) == null) {
            senderMap.put(sender, receiverMap = new HashMap());
        }

        // Put the method handler into the receiver map with receiver as key
        receiverMap.put(receiver, handlerMethod);

        // receiverMap is reused here for the eventsByReceiver level, which maps each receiver to
        // its Set of senders.
        if ((receiverMap = (Map) eventsByReceiver.get(eventName)) == null) {
            eventsByReceiver.put(eventName, receiverMap = new HashMap());
        }

        Set senders;
        if ((senders = (Set) receiverMap.get(receiver)) == null) {
            receiverMap.put(receiver, senders = new HashSet());
        }

        senders.add(sender);

        printDatabase();
    }

    /**
     * Allows an object to register to receive an event using a String for the handler sent by AllSenders
     */
    void registerForEvent(Object receiver, String eventName, String eventHandler) {
        registerForEvent(receiver, eventName, eventHandler, "AllSenders");
    }

    /**
     * Allows an object to register to receive an event using a String for the handler by a specific sender
     */
    void registerForEvent(Object receiver, String eventName, String handler, Object sender) {
        // The handler is resolved from the receiver's runtime class, so an invalid name fails
        // before any map is touched.
        registerForEvent(receiver, eventName, getMethod(receiver, handler), sender);
    }

    static Class simEventClass;

    static Class cachedClass1;

    static Class entityClass;

    /**
     * Set the log control object used to direct output
     */
    static void setLogControl(boolean toConsole, boolean toFile) {
        // The LogControl is created once and shared statically. Later calls only change its
        // console and file switches.
        if (logCtl == null)
            logCtl = new LogControl(toConsole, toFile);
        logCtl.setWriteToConsole(toConsole);
        logCtl.setWriteToFile(toFile);
    }

    void unregisterForAllEvents(Object receiver) {
        Log.getLog().println(logCtl, this, LOG_UNREGISTRATION,
                "Object " + receiver + " unregistering to receive all simulation events");
        // remove returns null when the receiver had no all-events registration, and that case is
        // reported as ObjectNotRegisteredException.
        if (allEventObjects.remove(receiver) == null) {
            throw new ObjectNotRegisteredException(receiver, "AllEvents", null);
        }
        printDatabase();
    }

    /**
     * Remove an object's registration for the given event sent by AllSenders
     */
    void unregisterForEvent(Object receiver, String eventName) {
        // Removes only an AllSenders registration. A registration for a specific sender needs the
        // three-argument form.
        unregisterForEvent(receiver, eventName, "AllSenders");
    }

    /**
     * Remove an object's registration for the given event sent by the specified sender
     */
    void unregisterForEvent(Object receiver, String eventName, Object sender) {

        Log.getLog().println(logCtl, this, LOG_UNREGISTRATION,
                "Object " + receiver + " unregistering to receive event: " + eventName + " sent by: " + sender);

        // Each missing level throws ObjectNotRegisteredException. Removal prunes empty maps from
        // the bottom up in both indices. For example, if R was the only receiver of event x from
        // AllSenders, the sender entry and then x itself disappear from eventDatabase, and R's
        // empty sender set and then x disappear from eventsByReceiver.
        if (eventDatabase.containsKey(eventName)) {
            Map senderMap = (Map) eventDatabase.get(eventName);
            if (senderMap.containsKey(sender)) {
                Map receiverMap = (Map) senderMap.get(sender);
                if (receiverMap.containsKey(receiver)) {
                    receiverMap.remove(receiver);
                    if (receiverMap.isEmpty()) {
                        senderMap.remove(sender);
                    }
                    if (senderMap.isEmpty()) {
                        eventDatabase.remove(eventName);
                    }

                    if (eventsByReceiver.containsKey(eventName)) {
                        Map receiverMap1 = (Map) eventsByReceiver.get(eventName);
                        if (receiverMap1.containsKey(receiver)) {
                            Set senders = (Set) receiverMap1.get(receiver);
                            if (senders.contains(sender)) {
                                senders.remove(sender);
                            } else {
                                throw new ObjectNotRegisteredException(receiver, eventName, sender);
                            }
                            if (senders.isEmpty()) {
                                receiverMap1.remove(receiver);
                            }
                            if (receiverMap1.isEmpty()) {
                                eventsByReceiver.remove(eventName);
                            }
                            printDatabase();
                        } else {
                            throw new ObjectNotRegisteredException(receiver, eventName, sender);
                        }
                    } else {
                        throw new ObjectNotRegisteredException(receiver, eventName, sender);
                    }
                } else {
                    throw new ObjectNotRegisteredException(receiver, eventName, sender);
                }
            } else {
                throw new ObjectNotRegisteredException(receiver, eventName, sender);
            }
        } else {
            throw new ObjectNotRegisteredException(receiver, eventName, sender);
        }
    }
}
