/*
 * Holds the resolved UI configuration, meaning categories, rules and default settings, all
 * required to be non-null, with value equality over the three.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.List;

public final class UIConfig {
    public final List<UICategory> categories;
    public final UIConfigDefaultSettings defaultSettings;
    public final List<NavigationRule> rules;

    /**
     * Mask 7 sets all three bits, giving an empty category list, an empty rule list and default
     * settings whose three strings are empty.
     */
    public UIConfig() {
        this(null, null, null, 7);
    }

    public UIConfig(List<UICategory> list, List<NavigationRule> list2, UIConfigDefaultSettings uIConfigDefaultSettings) {
        // Null lists or settings fail here at construction, which lets hashCode and equals use the
        // fields without null checks.
        Intrinsics.checkNotNullParameter(list, "categories");
        Intrinsics.checkNotNullParameter(list2, "rules");
        Intrinsics.checkNotNullParameter(uIConfigDefaultSettings, "defaultSettings");
        this.categories = list;
        this.rules = list2;
        this.defaultSettings = uIConfigDefaultSettings;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UIConfig)) {
            return false;
        }
        UIConfig uIConfig = (UIConfig) obj;
        return Intrinsics.areEqual(this.categories, uIConfig.categories) && Intrinsics.areEqual(this.rules, uIConfig.rules) && Intrinsics.areEqual(this.defaultSettings, uIConfig.defaultSettings);
    }

    public final int hashCode() {
        // The fields are joined with the 31 multiplier in the order categories, rules, settings.
        return this.defaultSettings.hashCode() + ((this.rules.hashCode() + (this.categories.hashCode() * 31)) * 31);
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("UIConfig(categories=");
        m.append(this.categories);
        m.append(", rules=");
        m.append(this.rules);
        m.append(", defaultSettings=");
        m.append(this.defaultSettings);
        m.append(')');
        return m.toString();
    }

    // Each set bit of the mask replaces the matching argument with its default.
    public UIConfig(List<UICategory> list, List<NavigationRule> list2, UIConfigDefaultSettings uIConfigDefaultSettings, int i) {
        // Bit 1 selects the categories default, bit 2 the rules default and bit 4 the settings
        // default; for example, mask 5 keeps only the given rules and ignores the other two
        // arguments.
        this((i & 1) != 0 ? CollectionsKt.emptyList() : list, (i & 2) != 0 ? CollectionsKt.emptyList() : list2, (i & 4) != 0 ? new UIConfigDefaultSettings((String) null, (String) null, (String) null, 7) : uIConfigDefaultSettings);
    }
}
