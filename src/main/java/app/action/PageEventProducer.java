package app.action;

import java.util.Map;

/**
 * Produces page events: triggers the named JS event with its parameters on a page.
 */
public interface PageEventProducer {
    void triggerEvent(String name, Map<String, ?> params);
}
