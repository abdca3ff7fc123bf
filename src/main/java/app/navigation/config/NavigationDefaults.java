package app.navigation.config;

import collections.EmptyLists;
import collections.EmptyMaps;

public final class NavigationDefaults {
    public static final NavigationTargetParameter DEFAULT;

    static {
        EmptyMaps emptyMap = EmptyMaps.INSTANCE;
        // Fallback target parameter built from an empty string, empty maps and list, no transition
        // and the default status bar.
        DEFAULT = new NavigationTargetParameter("", emptyMap, true, false, NavigationTransitionStyle.TransitionNone.INSTANCE, StatusBarStyle.DEFAULT, true, new ScrollingConfig.ScrollingConfigCustom(true, false), emptyMap, EmptyLists.INSTANCE);
    }
}
