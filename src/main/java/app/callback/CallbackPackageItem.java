package app.callback;

import java.util.Map;

/**
 * @property id:
 *   Identifier of this item.
 * @property callbackId:
 *   CallbackId of this item.
 * @property isFinished:
 *   Whether the item is finished.
 * @property result:
 *   Result passed along this callback.
 */
public final class CallbackPackageItem {
    public final String id;
    public final String callbackId;
    /**
     * isFinished and result can change, yet both feed equals and hashCode. Changing them on an
     * item stored in a hashed collection leaves it under a stale hash.
     */
    public boolean isFinished;
    public Map<String, ? extends Object> result;

    public CallbackPackageItem(String id, String callbackId, boolean isFinished, Map<String, ? extends Object> result) {
        // Only id is null-checked. callbackId and result are stored as given, and a null in
        // either makes hashCode throw NullPointerException.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.callbackId = callbackId;
        this.isFinished = isFinished;
        this.result = result;
    }

    public boolean equals(Object obj) {
        CallbackPackageItem other;
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CallbackPackageItem)) {
            return false;
        } else {
            other = (CallbackPackageItem) obj;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.id, other.id)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.callbackId, other.callbackId)) {
                return false;
            } else if (this.isFinished != other.isFinished) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.result, other.result)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        boolean finished = this.isFinished;
        byte finishedHash = finished ? (byte) 1 : (byte) (finished ? 1 : 0);
        // Example: if the id, callbackId and result hashes are 0 and isFinished is true, the
        // result is 31.
        return ((this.id.hashCode() * 31 + this.callbackId.hashCode()) * 31 + finishedHash) * 31 + this.result.hashCode();
    }

    public String toString() {
        return "CallbackPackageItem(id=" + this.id + ", callbackId=" + this.callbackId + ", isFinished=" + this.isFinished + ", result=" + this.result + ')';
    }
}
