/*
 * Describes what firing an accessory action leads to: a route URL to open, a JS event name to
 * raise, and that event's parameters. It is the value type of AccessoryActionConfig.actions, so
 * its equals and hashCode decide whether two action maps match.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * 行为事件
 * 描述跳转到哪等逻辑
 */
public final class AccessoryActionEvent {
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
     * Values are stored without null checks. The parameter map is kept as given and cast from
     * Map<String, ?> to Map<String, Object>, with no check of its values.
     */
    public AccessoryActionEvent(String routableUrl, String triggerableJSEventName, Map<String, ?> triggerableJSEventParams) {
        this.routableUrl = routableUrl;
        this.triggerableJSEventName = triggerableJSEventName;
        //noinspection unchecked
        this.triggerableJSEventParams = (Map<String, Object>) triggerableJSEventParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessoryActionEvent)) return false;
        AccessoryActionEvent other = (AccessoryActionEvent) o;
        if (!Intrinsics.areEqual(this.routableUrl, other.routableUrl)) return false;
        if (!Intrinsics.areEqual(this.triggerableJSEventName, other.triggerableJSEventName)) return false;
        if (!Intrinsics.areEqual(this.triggerableJSEventParams, other.triggerableJSEventParams)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero-seeded 31-multiplier scheme; for example, hashes 1, 2, 3 give 1, 33, 1026. Any null
        // field throws here, although equals accepts nulls.
        int result = 0;
        result = result * 31 + routableUrl.hashCode();
        result = result * 31 + triggerableJSEventName.hashCode();
        result = result * 31 + triggerableJSEventParams.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AccessoryActionEvent(routableUrl=" + routableUrl + ", triggerableJSEventName=" + triggerableJSEventName + ", triggerableJSEventParams=" + triggerableJSEventParams + ')';
    }
}
