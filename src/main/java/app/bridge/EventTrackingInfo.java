/*
 * Immutable value that pairs an event's raw URL with the time it was recorded. Two values are
 * equal only when both fields match.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

/**
 * Structure that keeps an event tracking information.
 *
 */
public final class EventTrackingInfo {
    public final String eventRawUrl;
    public final long timestamp;

    public EventTrackingInfo(String eventRawUrl, long timestamp) {
        // A null URL throws at construction, so hashCode can call it directly.
        Intrinsics.checkNotNullParameter(eventRawUrl, "eventRawUrl");
        this.eventRawUrl = eventRawUrl;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventTrackingInfo)) {
            return false;
        }
        EventTrackingInfo info = (EventTrackingInfo) other;
        if (!Intrinsics.areEqual(eventRawUrl, info.eventRawUrl)) {
            return false;
        }
        return timestamp == info.timestamp;
    }

    @Override
    public int hashCode() {
        int result = eventRawUrl.hashCode() * 31;
        long timestamp = this.timestamp;
        // Folds the 64-bit timestamp into an int by XOR-ing its high and low halves, the same mix
        // Long.hashCode uses. For example, a timestamp of 1 adds 1 to the URL hash times 31.
        return result + (int) (timestamp ^ timestamp >>> 32);
    }

    @Override
    public String toString() {
        return new StringBuilder("EventTrackingInfo(eventRawUrl=").append(eventRawUrl)
                .append(", timestamp=").append(timestamp).append(')').toString();
    }
}
