package tracking;

import java.util.Map;

/**
 * Receives the events a page tracks through the "track-event" bridge event.
 */
public interface Tracker {
    void track(String name, Map<String, ?> params);
}
