package event;

/**
 * What a receiver did with an event.
 */
public final class EventResult {
    /** Whether the receiver handled the event. */
    public final boolean handled;
    /** Whether the receiver will answer later through the feedback callback. */
    public final boolean willFeedback;

    public EventResult(boolean handled, boolean willFeedback) {
        this.handled = handled;
        this.willFeedback = willFeedback;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventResult)) {
            return false;
        }
        EventResult result = (EventResult) other;
        return handled == result.handled && willFeedback == result.willFeedback;
    }

    @Override
    public int hashCode() {
        return (handled ? 1 : 0) * 31 + (willFeedback ? 1 : 0);
    }

    @Override
    public String toString() {
        return "EventResult(handled=" + handled + ", willFeedback=" + willFeedback + ')';
    }
}
