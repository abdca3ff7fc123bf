package event;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import scopes.ScopeTarget;

/**
 * A receiver of routed bridge events, bound to senders through the router.
 */
public interface EventReceiver extends ScopeTarget {
    /** Unique id; a url's extra_info target names a receiver by it. */
    String getReceiverId();

    /**
     * Handles the event. The receiver answers the page by calling feedback with a result map.
     */
    EventResult handleEvent(IncomingEvent event, Function1<? super Map<String, ?>, Unit> feedback);

    /** Hands the event over in the given phase, with no feedback. */
    default EventResult receive(IncomingEvent event, EventPhase phase) {
        return handleEvent(event, result -> Unit.INSTANCE);
    }

    /** Hands the event over with no feedback and tells whether it was handled. */
    default boolean handle(IncomingEvent event) {
        return receive(event, EventPhase.DEFAULT).handled;
    }
}
