/*
 * Holds one accessory node's display data (name, title, asset kind), the action bound to each
 * EventTrigger, and free-form extra parameters. equals, hashCode and toString all cover the same
 * five fields in declaration order. As a result, two configs whose action and extra maps compare
 * equal are themselves equal.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * 配件行为配置
 */
public final class AccessoryActionConfig {
    /**
     * 节点名称
     */
    public final String name;

    /**
     * 显示标题
     */
    public final String title;

    /**
     * 该节点静态资源的类型
     */
    public final AssetsType assetsType;

    /**
     * 触发事件和对应的动作列表
     */
    public final Map<EventTrigger, AccessoryActionEvent> actions;

    /**
     * 其他扩展参数
     */
    public final Map<String, Object> extra;

    /**
     * No argument is null-checked, and the maps are stored as given rather than copied. extra is
     * cast from Map<String, ?> to Map<String, Object> without any checking of its values.
     */
    public AccessoryActionConfig(String name, String title, AssetsType assetsType, Map<EventTrigger, AccessoryActionEvent> actions, Map<String, ?> extra) {
        this.name = name;
        this.title = title;
        this.assetsType = assetsType;
        this.actions = actions;
        //noinspection unchecked
        this.extra = (Map<String, Object>) extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessoryActionConfig)) return false;
        AccessoryActionConfig other = (AccessoryActionConfig) o;
        // Intrinsics.areEqual treats two nulls as equal, so equals accepts null fields. assetsType
        // is an enum and is compared by identity.
        if (!Intrinsics.areEqual(this.name, other.name)) return false;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        if (this.assetsType != other.assetsType) return false;
        if (!Intrinsics.areEqual(this.actions, other.actions)) return false;
        if (!Intrinsics.areEqual(this.extra, other.extra)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starting from 0, each step computes result * 31 + the next field's hash; for example,
        // field hashes 1, 2, 3, 4, 5 give 1, 33, 1026, 31810, 986115. Every field is dereferenced,
        // so any null field makes hashCode throw a NullPointerException even though equals
        // tolerates nulls.
        int result = 0;
        result = result * 31 + name.hashCode();
        result = result * 31 + title.hashCode();
        result = result * 31 + assetsType.hashCode();
        result = result * 31 + actions.hashCode();
        result = result * 31 + extra.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AccessoryActionConfig(name=" + name + ", title=" + title + ", assetsType=" + assetsType + ", actions=" + actions + ", extra=" + extra + ')';
    }
}
