/*
 * Groups the parsed UI configuration, meaning the categories, the rules still in raw form and the
 * default settings, with value equality over all three.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class RawUIConfig {
    public final List<UICategory> categories;
    /**
     * Raw rules, each of which becomes a NavigationRule through its own build.
     */
    public final List<RawNavigationRule> rawRules;
    public final UIConfigDefaultSettings defaultSettings;

    public RawUIConfig(List<UICategory> list, List<RawNavigationRule> list2, UIConfigDefaultSettings uIConfigDefaultSettings) {
        this.categories = list;
        this.rawRules = list2;
        this.defaultSettings = uIConfigDefaultSettings;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawUIConfig)) {
            return false;
        }
        RawUIConfig rawUIConfig = (RawUIConfig) obj;
        // Lists compare element by element through their equals, so order matters.
        return Intrinsics.areEqual(this.categories, rawUIConfig.categories) && Intrinsics.areEqual(this.rawRules, rawUIConfig.rawRules) && Intrinsics.areEqual(this.defaultSettings, rawUIConfig.defaultSettings);
    }

    /**
     * The hash combines the three fields with the 31 multiplier; each one is dereferenced, so none
     * may be null when hashing.
     */
    public final int hashCode() {
        return this.defaultSettings.hashCode() + ((this.rawRules.hashCode() + (this.categories.hashCode() * 31)) * 31);
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("RawUIConfig(categories=");
        m.append(this.categories);
        m.append(", rawRules=");
        m.append(this.rawRules);
        m.append(", defaultSettings=");
        m.append(this.defaultSettings);
        m.append(')');
        return m.toString();
    }
}
