package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
import app.bridge.Language;
import java.util.List;
import java.util.Map;

/**
 * Parsed target parameters where every field may be null. build() resolves each field separately
 * against NavigationDefaults.DEFAULT.
 */
public final class RawNavigationTargetParam {
    public final Boolean disposable;
    public final List<InnerTabConfig> innerTabs;
    public final Map<BarPosition, ToolbarVisibility> barReactions;
    public final Boolean loginRequired;
    public final Boolean refreshable;
    public final ScrollingConfig scrollingConfig;
    public final NavigationTransitionStyle transition;
    public final StatusBarStyle statusBarStyle;
    public final String title;
    public final Map<Language, String> titleI18n;

    /**
     * Each field falls back on its own, so a partial config keeps what it sets and takes the rest
     * from the defaults.
     */
    public final NavigationTargetParameter build() {
        String str = this.title;
        // Only null falls back here. An empty title string is kept as given.
        if (str == null) {
            str = NavigationDefaults.DEFAULT.title;
        }
        Map<Language, String> map = this.titleI18n;
        // An empty map counts as unset, so sending an empty map cannot clear the default
        // translations.
        if (map == null || map.isEmpty()) {
            map = NavigationDefaults.DEFAULT.titleI18n;
        }
        Boolean bool = this.disposable;
        // A null Boolean takes the default. An explicit false is kept even when the default is
        // true.
        boolean booleanValue = bool == null ? NavigationDefaults.DEFAULT.disposable : bool.booleanValue();
        Boolean bool2 = this.loginRequired;
        boolean booleanValue2 = bool2 == null ? NavigationDefaults.DEFAULT.loginRequired : bool2.booleanValue();
        NavigationTransitionStyle navigationTransitionStyle = this.transition;
        if (navigationTransitionStyle == null) {
            navigationTransitionStyle = NavigationDefaults.DEFAULT.transition;
        }
        StatusBarStyle statusBarStyle = this.statusBarStyle;
        if (statusBarStyle == null) {
            statusBarStyle = NavigationDefaults.DEFAULT.statusBarStyle;
        }
        Boolean bool3 = this.refreshable;
        boolean booleanValue3 = bool3 == null ? NavigationDefaults.DEFAULT.refreshable : bool3.booleanValue();
        ScrollingConfig scrollingConfig = this.scrollingConfig;
        if (scrollingConfig == null) {
            scrollingConfig = NavigationDefaults.DEFAULT.scrollingConfig;
        }
        Map<BarPosition, ToolbarVisibility> map2 = this.barReactions;
        // Empty bar reactions fall back to the defaults, the same as a missing map.
        if (map2 == null || map2.isEmpty()) {
            map2 = NavigationDefaults.DEFAULT.barReactions;
        }
        List<InnerTabConfig> list = this.innerTabs;
        // An empty tab list is treated like a missing one.
        if (list == null || list.isEmpty()) {
            list = NavigationDefaults.DEFAULT.innerTabs;
        }
        return new NavigationTargetParameter(str, map, booleanValue, booleanValue2, navigationTransitionStyle, statusBarStyle, booleanValue3, scrollingConfig, map2, list);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawNavigationTargetParam)) {
            return false;
        }
        RawNavigationTargetParam rawNavigationTargetParam = (RawNavigationTargetParam) obj;
        return Intrinsics.areEqual(this.title, rawNavigationTargetParam.title) && Intrinsics.areEqual(this.titleI18n, rawNavigationTargetParam.titleI18n) && Intrinsics.areEqual(this.disposable, rawNavigationTargetParam.disposable) && Intrinsics.areEqual(this.loginRequired, rawNavigationTargetParam.loginRequired) && Intrinsics.areEqual(this.transition, rawNavigationTargetParam.transition) && this.statusBarStyle == rawNavigationTargetParam.statusBarStyle && Intrinsics.areEqual(this.refreshable, rawNavigationTargetParam.refreshable) && Intrinsics.areEqual(this.scrollingConfig, rawNavigationTargetParam.scrollingConfig) && Intrinsics.areEqual(this.barReactions, rawNavigationTargetParam.barReactions) && Intrinsics.areEqual(this.innerTabs, rawNavigationTargetParam.innerTabs);
    }

    /**
     * Any field may be null here, and a null field contributes 0, so hashing never dereferences a
     * null.
     */
    public final int hashCode() {
        String str = this.title;
        int i = 0;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        Map<Language, String> map = this.titleI18n;
        int hashCode2 = (hashCode + (map == null ? 0 : map.hashCode())) * 31;
        Boolean bool = this.disposable;
        int hashCode3 = (hashCode2 + (bool == null ? 0 : bool.hashCode())) * 31;
        Boolean bool2 = this.loginRequired;
        int hashCode4 = (hashCode3 + (bool2 == null ? 0 : bool2.hashCode())) * 31;
        NavigationTransitionStyle navigationTransitionStyle = this.transition;
        int hashCode5 = (hashCode4 + (navigationTransitionStyle == null ? 0 : navigationTransitionStyle.hashCode())) * 31;
        StatusBarStyle statusBarStyle = this.statusBarStyle;
        int hashCode6 = (hashCode5 + (statusBarStyle == null ? 0 : statusBarStyle.hashCode())) * 31;
        Boolean bool3 = this.refreshable;
        int hashCode7 = (hashCode6 + (bool3 == null ? 0 : bool3.hashCode())) * 31;
        ScrollingConfig scrollingConfig = this.scrollingConfig;
        int hashCode8 = (hashCode7 + (scrollingConfig == null ? 0 : scrollingConfig.hashCode())) * 31;
        Map<BarPosition, ToolbarVisibility> map2 = this.barReactions;
        int hashCode9 = (hashCode8 + (map2 == null ? 0 : map2.hashCode())) * 31;
        List<InnerTabConfig> list = this.innerTabs;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode9 + i;
    }

    public final String toString() {
        StringBuilder m = new StringBuilder("RawNavigationTargetParam(title=");
        m.append((Object) this.title);
        m.append(", titleI18n=");
        m.append(this.titleI18n);
        m.append(", disposable=");
        m.append(this.disposable);
        m.append(", loginRequired=");
        m.append(this.loginRequired);
        m.append(", transition=");
        m.append(this.transition);
        m.append(", statusBarStyle=");
        m.append(this.statusBarStyle);
        m.append(", refreshable=");
        m.append(this.refreshable);
        m.append(", scrollingConfig=");
        m.append(this.scrollingConfig);
        m.append(", barReactions=");
        m.append(this.barReactions);
        m.append(", innerTabs=");
        m.append(this.innerTabs);
        m.append(')');
        return m.toString();
    }

    /**
     * The cast only widens the wildcard type so a map of ToolbarVisibility subtypes can be stored.
     * No entries are converted.
     */
    @SuppressWarnings("unchecked")
    public RawNavigationTargetParam(String str, Map<Language, String> map, Boolean bool, Boolean bool2, NavigationTransitionStyle navigationTransitionStyle, StatusBarStyle statusBarStyle, Boolean bool3, ScrollingConfig scrollingConfig, Map<BarPosition, ? extends ToolbarVisibility> map2, List<InnerTabConfig> list) {
        this.title = str;
        this.titleI18n = map;
        this.disposable = bool;
        this.loginRequired = bool2;
        this.transition = navigationTransitionStyle;
        this.statusBarStyle = statusBarStyle;
        this.refreshable = bool3;
        this.scrollingConfig = scrollingConfig;
        this.barReactions = (Map<BarPosition, ToolbarVisibility>) map2;
        this.innerTabs = list;
    }
}
