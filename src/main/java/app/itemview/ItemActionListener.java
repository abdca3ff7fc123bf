package app.itemview;

/**
 * Told when a SelectableItemView is clicked (BottomTabBar resolves the tab's index from it).
 */
public interface ItemActionListener {
    void onItemClick(SelectableItemView item);
}
