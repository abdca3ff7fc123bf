/*
 * Carries the per-target display options as parsed, every one of them optional, and resolves them
 * into a complete NavigationTargetParameter. build keeps each field that is present and fills the
 * rest from NavigationDefaults.DEFAULT; maps and lists count as absent when empty as well as when
 * null. Equality, hashing and the text form cover all ten fields and accept nulls, so two raw
 * values that build to the same result can still differ here.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
import app.bridge.Language;
import java.util.List;
import java.util.Map;

public final class RawNavigationTargetParam {
    /**
     * Null means use the default; the flags are boxed so that an absent value differs from an
     * explicit false.
     */
    public final Boolean disposable;
    public final List<InnerTabConfig> innerTabs;
    public final Map<BarPosition, ToolbarVisibility> barReactions;
    public final Boolean loginRequired;
    public final Boolean refreshable;
    public final ScrollingConfig scrollingConfig;
    public final NavigationTransitionStyle transition;
    public final StatusBarStyle statusBarStyle;
    public final String title;
    /**
     * An empty map is treated like null by build.
     */
    public final Map<Language, String> titleI18n;

    /**
     * Resolves the fields one by one into locals, then passes them to the
     * NavigationTargetParameter constructor in its argument order: title, titleI18n, disposable,
     * loginRequired, transition, statusBarStyle, refreshable, scrollingConfig, barReactions,
     * innerTabs.
     */
    public final NavigationTargetParameter build() {
        String str = this.title;
        if (str == null) {
            str = NavigationDefaults.DEFAULT.title;
        }
        Map<Language, String> map = this.titleI18n;
        // Empty maps fall back as well, so sending an empty translation map cannot clear the
        // default translations.
        if (map == null || map.isEmpty()) {
            map = NavigationDefaults.DEFAULT.titleI18n;
        }
        Boolean bool = this.disposable;
        // Unboxes only when present; an absent disposable takes
        // NavigationDefaults.DEFAULT.disposable, while an explicit false stays false.
        boolean booleanValue = bool == null ? NavigationDefaults.DEFAULT.disposable : bool.booleanValue();
        Boolean loginRequired = this.loginRequired;
        boolean isLoginRequired = loginRequired == null ? NavigationDefaults.DEFAULT.loginRequired : loginRequired.booleanValue();
        NavigationTransitionStyle navigationTransitionStyle = this.transition;
        // A null transition takes the default style; any given variant, such as
        // Modal(closeable=false), is kept as it is.
        if (navigationTransitionStyle == null) {
            navigationTransitionStyle = NavigationDefaults.DEFAULT.transition;
        }
        StatusBarStyle statusBarStyle = this.statusBarStyle;
        // statusBarStyle and scrollingConfig need only a null check, since they are single values
        // rather than collections.
        if (statusBarStyle == null) {
            statusBarStyle = NavigationDefaults.DEFAULT.statusBarStyle;
        }
        Boolean refreshable = this.refreshable;
        // refreshable follows the same present-or-default rule as disposable and loginRequired.
        boolean isRefreshable = refreshable == null ? NavigationDefaults.DEFAULT.refreshable : refreshable.booleanValue();
        ScrollingConfig scrollingConfig = this.scrollingConfig;
        if (scrollingConfig == null) {
            scrollingConfig = NavigationDefaults.DEFAULT.scrollingConfig;
        }
        Map<BarPosition, ToolbarVisibility> barReactions = this.barReactions;
        // Like the other collections, an empty reaction map is replaced by the default one.
        if (barReactions == null || barReactions.isEmpty()) {
            barReactions = NavigationDefaults.DEFAULT.barReactions;
        }
        List<InnerTabConfig> list = this.innerTabs;
        // For example, a raw value with title "Home" and an empty innerTabs list builds with title
        // "Home" and the default inner tabs.
        if (list == null || list.isEmpty()) {
            list = NavigationDefaults.DEFAULT.innerTabs;
        }
        return new NavigationTargetParameter(str, map, booleanValue, isLoginRequired, navigationTransitionStyle, statusBarStyle, isRefreshable, scrollingConfig, barReactions, list);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawNavigationTargetParam)) {
            return false;
        }
        RawNavigationTargetParam rawNavigationTargetParam = (RawNavigationTargetParam) obj;
        // statusBarStyle is an enum and compares by identity; the other fields use null-tolerant
        // equality.
        return Intrinsics.areEqual(this.title, rawNavigationTargetParam.title) && Intrinsics.areEqual(this.titleI18n, rawNavigationTargetParam.titleI18n) && Intrinsics.areEqual(this.disposable, rawNavigationTargetParam.disposable) && Intrinsics.areEqual(this.loginRequired, rawNavigationTargetParam.loginRequired) && Intrinsics.areEqual(this.transition, rawNavigationTargetParam.transition) && this.statusBarStyle == rawNavigationTargetParam.statusBarStyle && Intrinsics.areEqual(this.refreshable, rawNavigationTargetParam.refreshable) && Intrinsics.areEqual(this.scrollingConfig, rawNavigationTargetParam.scrollingConfig) && Intrinsics.areEqual(this.barReactions, rawNavigationTargetParam.barReactions) && Intrinsics.areEqual(this.innerTabs, rawNavigationTargetParam.innerTabs);
    }

    /**
     * Standard 31-based combination over the same ten fields that equals compares, with each null
     * field contributing 0.
     */
    public final int hashCode() {
        String str = this.title;
        int i = 0;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        Map<Language, String> map = this.titleI18n;
        int hashCode2 = (hashCode + (map == null ? 0 : map.hashCode())) * 31;
        Boolean bool = this.disposable;
        int hashCode3 = (hashCode2 + (bool == null ? 0 : bool.hashCode())) * 31;
        Boolean loginRequired = this.loginRequired;
        int hashCode4 = (hashCode3 + (loginRequired == null ? 0 : loginRequired.hashCode())) * 31;
        NavigationTransitionStyle navigationTransitionStyle = this.transition;
        int hashCode5 = (hashCode4 + (navigationTransitionStyle == null ? 0 : navigationTransitionStyle.hashCode())) * 31;
        StatusBarStyle statusBarStyle = this.statusBarStyle;
        int hashCode6 = (hashCode5 + (statusBarStyle == null ? 0 : statusBarStyle.hashCode())) * 31;
        Boolean refreshable = this.refreshable;
        int hashCode7 = (hashCode6 + (refreshable == null ? 0 : refreshable.hashCode())) * 31;
        ScrollingConfig scrollingConfig = this.scrollingConfig;
        int hashCode8 = (hashCode7 + (scrollingConfig == null ? 0 : scrollingConfig.hashCode())) * 31;
        Map<BarPosition, ToolbarVisibility> barReactions = this.barReactions;
        int hashCode9 = (hashCode8 + (barReactions == null ? 0 : barReactions.hashCode())) * 31;
        List<InnerTabConfig> list = this.innerTabs;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode9 + i;
    }

    /**
     * The title goes through the Object overload, so a null title prints as null.
     */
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
     * The cast only narrows the wildcard map type to the field's type; no entries are checked or
     * converted.
     */
    @SuppressWarnings("unchecked")
    public RawNavigationTargetParam(String str, Map<Language, String> map, Boolean bool, Boolean loginRequired, NavigationTransitionStyle navigationTransitionStyle, StatusBarStyle statusBarStyle, Boolean refreshable, ScrollingConfig scrollingConfig, Map<BarPosition, ? extends ToolbarVisibility> barReactions, List<InnerTabConfig> list) {
        this.title = str;
        this.titleI18n = map;
        this.disposable = bool;
        this.loginRequired = loginRequired;
        this.transition = navigationTransitionStyle;
        this.statusBarStyle = statusBarStyle;
        this.refreshable = refreshable;
        this.scrollingConfig = scrollingConfig;
        this.barReactions = (Map<BarPosition, ToolbarVisibility>) barReactions;
        this.innerTabs = list;
    }
}
