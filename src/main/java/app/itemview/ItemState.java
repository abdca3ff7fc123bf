/*
 * The two states of a tab, used as keys of per-state styles.
 */
package app.itemview;

public enum ItemState {
    NORMAL,
    SELECTED;
}
