package anl.dias.simulation;

import anl.util.system.Log;
import anl.util.system.LogControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Provides storage for events in a sorted list. The purpose of the event queue is to store events
 * until they are delivered.
 */
class EventQueue {

    /**
     * Keys are events ordered by time, then priority. Events equal on both share one key and wait
     * in one list in insertion order.
     */
    SortedMap events = createEmptyEventQueue();

    /**
     * Adds a new event into the event queue.
     */
    void addEvent(SimEvent event) {
        List eventColl;
        // Lookup uses EventComparator, so an event equal in time and priority to a queued one
        // joins that event's list; the first event added stays the key.
        if ((eventColl = (List) events.get(event)) == null) {
            events.put(event, eventColl = new ArrayList());
        }
        eventColl.add(event);
    }

    /**
     * Cleans out the event queue
     */
    void clear() {
        // A new map replaces the old one rather than emptying it.
        events = createEmptyEventQueue();
    }

    /**
     * Creates an empty event queue
     */
    private SortedMap createEmptyEventQueue() {
        return (new TreeMap(new EventComparator()));
    }

    /**
     * Prints out the current contents of the event queue in a sorted list
     */
    void dumpEventQueueContents() {
        dumpEventQueueContents(null);
    }

    /**
     * Prints out the current contents of the event queue in a sorted list through a given LogControl
     */
    void dumpEventQueueContents(LogControl logCtl) {
        dumpEventQueueContents(logCtl, false);
    }

    /**
     * Prints out the current contents of the event queue in a sorted list
     */
    void dumpEventQueueContents(LogControl logCtl, boolean showObsolete) {

        char[] t = new char[1];
        t[0] = '\t';
        String tab = new String(t);

        Log log = Log.getLog();

        log.println(logCtl);
        if (logCtl != null) {
            log.println(logCtl, "Event Queue Contents ");
        } else {
            log.println("Event Queue Contents ");
        }
        Iterator i = events.keySet().iterator();
        List eventColl;
        while (i.hasNext()) {
            eventColl = (List) events.get((SimEvent) i.next());
            Iterator li = eventColl.iterator();
            while (li.hasNext()) {
                SimEventImpl e = (SimEventImpl) li.next();
                // Obsolete events stay queued until they reach the head; they are printed only
                // when showObsolete is set.
                if (!e.obsolete) {
                    if (logCtl != null) {
                        log.println(logCtl, tab + e.toValuesString());
                    } else {
                        log.println(tab + e.toValuesString());
                    }
                } else {
                    if (showObsolete) {
                        if (logCtl != null) {
                            log.println(logCtl, tab + e.toValuesString());
                        } else {
                            log.println(tab + e.toValuesString());
                        }
                    }
                }
            }
        }
        if (logCtl != null) {
            log.println(logCtl);
        } else {
            log.println();
        }
    }

    /**
     * Prints out the current contents of the event queue in a sorted list
     */
    void dumpEventQueueContents(boolean showObsolete) {
        dumpEventQueueContents(null, showObsolete);
    }

    /**
     * Returns and gets rid of the next event from the event queue. Returns null if there are no more
     * events.
     */
    SimEventImpl getNextEvent() {

        if (!events.isEmpty()) {
            removeObsoleteEventsFromHead();
        }
        if (!events.isEmpty()) {
            // After pruning, the head list is non-empty and starts with a live event. Taking it
            // may leave an empty list, which the next pruning pass removes.
            return (((SimEventImpl) ((List) events.get(events.firstKey())).remove(0)));
        }
        return (null);
    }

    /**
     * Gets the next event in the event queue without popping it off the queue
     */
    SimEvent peekNextEvent() {
        // Pruning here also discards obsolete events and empty lists, so a peek changes the
        // queue's contents but not the next live event.
        removeObsoleteEventsFromHead();
        if (!events.isEmpty()) {
            return (((SimEvent) ((List) events.get(events.firstKey())).get(0)));
        }

        return (null);
    }

    /**
     * Removes the given event from the event queue
     */
    void removeEvent(SimEvent e) {
        ((SimEventImpl) e).markObsolete();
    }

    /**
     * Scans the queue from the head for occurences of events that are obsolete and removes them
     */

    private void removeObsoleteEventsFromHead() {
        // Removing an event only marks it obsolete. This loop drops marked events at the head,
        // removes lists that end up empty and moves to the next key until it reaches a live event
        // or an empty queue.
        boolean done = false;
        while (!done) {
            if (events.isEmpty()) {
                done = true;
            } else {
                List eventColl = (List) events.get(events.firstKey());
                Iterator li = eventColl.iterator();
                while (!done && li.hasNext()) {
                    SimEventImpl e = (SimEventImpl) li.next();
                    if (e.obsolete) {
                        li.remove();
                    } else {
                        done = true;
                    }
                }
                // Also removes lists emptied earlier by getNextEvent.
                if (eventColl.isEmpty()) {
                    events.remove(events.firstKey());
                }
            }
        }
    }
}
