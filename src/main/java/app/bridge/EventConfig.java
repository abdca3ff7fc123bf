/*
 * Describes one callback event: the trigger name, the key under which its JSON parameter is
 * passed, and the RouteRule list used to dispatch it. All three fields are required and checked at
 * construction, so every instance has non-null fields.
 */
package app.bridge;

import events.RouteRule;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 事件配置
 */
public final class EventConfig {
    /**
     * 触发事件名称
     */
    public final String callbackTrigger;

    /**
     * 回调参数的键名
     */
    public final String jsonParameterKey;

    /**
     * 路由分发规则表
     */
    public final List<RouteRule> rules;

    public EventConfig(String callbackTrigger, String jsonParameterKey, List<RouteRule> rules) {
        // Each argument is checked before any field is assigned, so a null throws immediately.
        // This is what lets hashCode dereference every field without guards.
        Intrinsics.checkNotNullParameter(callbackTrigger, "callbackTrigger");
        Intrinsics.checkNotNullParameter(jsonParameterKey, "jsonParameterKey");
        Intrinsics.checkNotNullParameter(rules, "rules");

        this.callbackTrigger = callbackTrigger;
        this.jsonParameterKey = jsonParameterKey;
        this.rules = rules;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventConfig)) return false;

        EventConfig other = (EventConfig) o;
        if (!Intrinsics.areEqual(this.callbackTrigger, other.callbackTrigger)) return false;
        if (!Intrinsics.areEqual(this.jsonParameterKey, other.jsonParameterKey)) return false;
        if (!Intrinsics.areEqual(this.rules, other.rules)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Seeded with callbackTrigger's hash, then result * 31 + the next hash; for example,
        // hashes 2, 3, 4 give 65, then 2019. The hash of rules depends on element order, as list
        // equality does.
        int result = callbackTrigger.hashCode();
        result = 31 * result + jsonParameterKey.hashCode();
        result = 31 * result + rules.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "EventConfig(callbackTrigger=" + callbackTrigger + ", jsonParameterKey=" + jsonParameterKey + ", rules=" + rules + ')';
    }
}
