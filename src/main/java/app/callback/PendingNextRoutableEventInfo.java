/*
 * Record pairing a NextRoutableEvent with the EventSender that sent it. It also holds two mutable
 * flags: whether the event was handled and whether its feedback was triggered. All four fields
 * take part in equals and hashCode, so setting either flag changes the object's hash.
 */
package app.callback;

import event.EventSender;

public final class PendingNextRoutableEventInfo {
    public final NextRoutableEvent event;
    public final EventSender sender;
    public boolean eventHandled;
    public boolean eventFeedbackTriggered;

    public PendingNextRoutableEventInfo(NextRoutableEvent event, EventSender sender, boolean eventHandled, boolean eventFeedbackTriggered) {
        this.event = event;
        this.sender = sender;
        this.eventHandled = eventHandled;
        this.eventFeedbackTriggered = eventFeedbackTriggered;
    }

    public boolean equals(Object obj) {
        PendingNextRoutableEventInfo other;
        if (this == obj) {
            return true;
        } else if (!(obj instanceof PendingNextRoutableEventInfo)) {
            return false;
        } else {
            other = (PendingNextRoutableEventInfo) obj;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.event, other.event)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sender, other.sender)) {
                return false;
            } else if (this.eventHandled != other.eventHandled) {
                return false;
            } else if (this.eventFeedbackTriggered != other.eventFeedbackTriggered) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // Example: event hash 3008, sender hash 5 and handled true give ((3008 * 31 + 5) * 31 + 1)
        // * 31 = 89616164 before the feedback flag is added. A null event or sender makes this
        // throw.
        int partialHash = ((this.event.hashCode() * 31 + this.sender.hashCode()) * 31 + (this.eventHandled ? 1 : 0)) * 31;
        boolean feedbackTriggered = this.eventFeedbackTriggered;
        // 1 when feedback was triggered, else 0; with the flag false the example total stays
        // 89616164.
        byte feedbackHash = feedbackTriggered ? (byte) 1 : (byte) (feedbackTriggered ? 1 : 0);
        return partialHash + feedbackHash;
    }

    public String toString() {
        return "PendingNextRoutableEventInfo(event=" + this.event + ", sender=" + this.sender + ", eventHandled=" + this.eventHandled + ", eventFeedbackTriggered=" + this.eventFeedbackTriggered + ')';
    }
}
