/*
 * Two status bar styles: light content or the default look.
 */
package app.navigation.config;

public enum StatusBarStyle {
    LIGHT_CONTENT,
    DEFAULT;

    StatusBarStyle() {
    }
}
