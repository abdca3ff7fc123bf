/*
 * Holds one shared default NavigationTargetParameter, built once when the class loads. The same
 * empty map instance fills both map arguments, and the list argument is an empty list.
 */
package app.navigation.config;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class NavigationDefaults {
    public static final NavigationTargetParameter DEFAULT;

    static {
        java.util.Map emptyMap = MapsKt.emptyMap();
        DEFAULT = new NavigationTargetParameter("", emptyMap, true, false, NavigationTransitionStyle.TransitionNone.INSTANCE, StatusBarStyle.DEFAULT, true, new ScrollingConfig.ScrollingConfigCustom(true, false), emptyMap, CollectionsKt.emptyList());
    }
}
