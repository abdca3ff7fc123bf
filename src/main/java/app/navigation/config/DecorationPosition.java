/*
 * Five placements for a decoration: four corners plus the center.
 */
package app.navigation.config;

public enum DecorationPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    CENTER;

    DecorationPosition() {
    }
}
