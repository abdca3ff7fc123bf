/*
 * Describes the result of pressing a dialog button: a route URL, a JS event name, and that event's
 * parameters. It has the same fields as AccessoryActionEvent. equals tolerates null fields, while
 * hashCode requires all three to be non-null.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * 弹窗行为
 */
public final class MessageDialogAction {
    /**
     * 跳转地址
     */
    public final String routableUrl;

    /**
     * 给JS层调用的特定事件
     */
    public final String triggerableJSEventName;

    /**
     * JS事件携带的特定参数
     */
    public final Map<String, Object> triggerableJSEventParams;

    /**
     * Nothing is null-checked. The parameter map is stored as given, cast from Map<String, ?> to
     * Map<String, Object> without checking its values.
     */
    public MessageDialogAction(String routableUrl, String triggerableJSEventName, Map<String, ?> triggerableJSEventParams) {
        this.routableUrl = routableUrl;
        this.triggerableJSEventName = triggerableJSEventName;
        //noinspection unchecked
        this.triggerableJSEventParams = (Map<String, Object>) triggerableJSEventParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageDialogAction)) return false;

        MessageDialogAction other = (MessageDialogAction) o;
        if (!Intrinsics.areEqual(this.routableUrl, other.routableUrl)) return false;
        if (!Intrinsics.areEqual(this.triggerableJSEventName, other.triggerableJSEventName)) return false;
        if (!Intrinsics.areEqual(this.triggerableJSEventParams, other.triggerableJSEventParams)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Seeded with routableUrl's hash, then result * 31 + the next hash; for example, hashes 1,
        // 2, 3 give 33, then 1026. This is the same value AccessoryActionEvent computes for equal
        // field hashes.
        int result = routableUrl.hashCode();
        result = 31 * result + triggerableJSEventName.hashCode();
        result = 31 * result + triggerableJSEventParams.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MessageDialogAction(routableUrl=" + routableUrl + ", triggerableJSEventName=" + triggerableJSEventName + ", triggerableJSEventParams=" + triggerableJSEventParams + ')';
    }
}
