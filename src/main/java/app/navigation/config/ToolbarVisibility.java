package app.navigation.config;

/**
 * Toolbar display mode: always shown, always hidden, or hidden on swipe.
 */
public enum ToolbarVisibility {
    ALWAYS_SHOW,
    ALWAYS_HIDE,
    HIDE_ON_SWIPE;
}
