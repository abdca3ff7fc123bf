/*
 * Value holder for a group of result callbacks that share one callback id. It carries the event
 * name, the function fired with that name and a result map, a mutable sealed flag and a mutable
 * list of items. equals compares all five fields with null-tolerant equality. hashCode folds the
 * fields in declaration order with the factor 31, so a package's hash changes whenever the flag or
 * the list's contents change.
 */
package app.callback;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

/**
 * @property eventName:
 *   The event name that is associated to this callback.
 * @property callbackId:
 *   The ID of this callback.
 * @property trigger:
 *   The function for triggering the callback.
 * @property isSealed:
 *   Whether this package is sealed.
 * @property callbacks:
 *   List of [[CallbackPackageItem]]s.
 */
public final class CallbackPackage {
    public final String eventName;
    public final String callbackId;
    public final Function2<String, Map<String, ? extends Object>, kotlin.Unit> trigger;
    /**
     * Mutable and part of equals and hashCode, so flipping it changes the hash of a package
     * already held in a hash-based collection.
     */
    public boolean isSealed;
    /**
     * The list passed in is stored by reference. Other code may add to it or clear it, and its
     * contents feed equals and hashCode.
     */
    public final List<CallbackPackageItem> callbacks;

    public CallbackPackage(
            String eventName,
            String callbackId,
            Function2<? super String, ? super Map<String, ? extends Object>, kotlin.Unit> trigger,
            boolean isSealed,
            List<CallbackPackageItem> callbacks
    ) {
        this.eventName = eventName;
        this.callbackId = callbackId;
        // Narrows the wildcard parameter type so the field can be invoked with a String and a
        // result map.
        this.trigger = (Function2<String, Map<String, ? extends Object>, kotlin.Unit>) trigger;
        this.isSealed = isSealed;
        this.callbacks = callbacks;
    }

    public boolean equals(Object obj) {
        CallbackPackage other;
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CallbackPackage)) {
            return false;
        } else {
            other = (CallbackPackage) obj;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.eventName, other.eventName)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.callbackId, other.callbackId)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.trigger, other.trigger)) {
                return false;
            } else if (this.isSealed != other.isSealed) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.callbacks, other.callbacks)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        boolean sealed = this.isSealed;
        // Evaluates to 1 when sealed and 0 otherwise.
        byte sealedHash = sealed ? (byte) 1 : (byte) (sealed ? 1 : 0);
        // Throws NullPointerException if eventName, callbackId, trigger or callbacks is null,
        // because the constructor does not check them; equals has no such limit.
        return ((((this.eventName.hashCode() * 31 + this.callbackId.hashCode()) * 31 + this.trigger.hashCode()) * 31 + sealedHash) * 31) + this.callbacks.hashCode();
    }

    public String toString() {
        return "CallbackPackage(eventName=" + this.eventName + ", callbackId=" + this.callbackId + ", trigger=" + this.trigger + ", isSealed=" + this.isSealed + ", callbacks=" + this.callbacks + ')';
    }
}
