package anl.dias.simulation;

import java.util.Comparator;

/*
 * Comparator for two events. The order of events is first determined by the time, then by
 * the priority. This implementation is not appropriate for use with equals.
 *
 */
class EventComparator implements Comparator {

    public int compare(Object first, Object second) {
        SimEventImpl e1 = (SimEventImpl) first;
        SimEventImpl e2 = (SimEventImpl) second;
       
        int res = e1.time.compareTo(e2.time);
        if (res != 0) {
            return res;
        }

        // Equal times: the higher priority sorts first. Equal time and priority compare as 0.
        return e2.priority - e1.priority;
    }
}
