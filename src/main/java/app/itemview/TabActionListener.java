/*
 * Receives the clicked tab view and its zero-based position among the bar's tabs.
 */
package app.itemview;

public interface TabActionListener {
    void onTabClick(SelectableItemView item, int index);
}
