/*
 * Names the two places a bar can sit: at the top or the bottom.
 */
package app.navigation.config;

public enum BarPosition {
    TOP_BAR,
    BOTTOM_BAR;
}
