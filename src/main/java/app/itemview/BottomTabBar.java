/*
 * Builds a bar of SelectableItemView tabs from a list of BottomTabBarItemConfiguration values and
 * reports which tab was clicked. setup and updateTabs turn each configuration into a tab through
 * createTabItem, which keeps the tabs list and the bar's children in the same order. Each tab gets
 * the bar as its item listener. A click therefore reaches onItemClick, which finds the tab's
 * position in tabs and passes the tab and that index to the optional TabActionListener.
 */
package app.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BottomTabBar extends LinearLayout implements ItemActionListener {
    /**
     * Optional receiver of tab clicks; while it is null, a click is still located in tabs but
     * nothing is reported.
     */
    public TabActionListener actionListener;

    /**
     * Tabs in the order of the configurations they were built from; an entry's position here is
     * the index passed to actionListener.
     */
    public List<SelectableItemView> tabs;

    /**
     * Passes no attributes and no default style, and starts with an empty tab list until setup or
     * updateTabs adds tabs.
     */
    public BottomTabBar(Context context) {
        super(context, (AttributeSet)null, 0);
        List<SelectableItemView> tabList = new ArrayList<>();
        this.tabs = tabList;
    }

    public static void getActionListener$annotations() {
    }

    @Override
    public void onItemClick(SelectableItemView item) {
        Iterator<SelectableItemView> iterator = this.tabs.iterator();
        boolean found = false;
        int position = 0;

        // Index of the clicked tab, or -1 when it is not one of ours
        int index;
        // Linear scan by reference: found is never set, so the loop stops at the first entry that
        // is the very same object as item. Clicking the third of three tabs gives index 2.
        while(true) {
            if (iterator.hasNext()) {
                if (!(iterator.next() == item ? true : found)) {
                    ++position;
                    continue;
                }

                index = position;
                break;
            }

            index = -1;
            break;
        }

        // A view that is not in tabs gives -1, and no callback is made.
        if (index != -1) {
            TabActionListener listener = this.actionListener;
            if (listener != null) {
                listener.onTabClick(item, index);
            }
        }

    }

    public final void updateTabs(List<BottomTabBarItemConfiguration> configs) {
        // A different count rebuilds every tab, while an equal count keeps the existing views and
        // only reapplies configurations by position. For example, three tabs with four
        // configurations give four new views, but three tabs with three configurations update the
        // same three views in place.
        if (configs.size() != this.tabs.size()) {
            Iterator<SelectableItemView> oldTabs = this.tabs.iterator();

            while(oldTabs.hasNext()) {
                // Only the tab views are removed, so any other children of the bar stay, and the
                // new tabs are added after them.
                this.removeView(oldTabs.next());
            }

            this.tabs.clear();
            Iterator<BottomTabBarItemConfiguration> configIterator = configs.iterator();

            while(configIterator.hasNext()) {
                BottomTabBarItemConfiguration config = configIterator.next();
                List<SelectableItemView> tabList = this.tabs;
                Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                tabList.add(this.createTabItem(context, config));
            }

            Iterator<SelectableItemView> newTabs = this.tabs.iterator();

            while(newTabs.hasNext()) {
                this.addView(newTabs.next());
            }
        } else {
            int i = 0;
            int size = configs.size();
            if (size > 0) {
                // The size check before the do-while keeps an empty list from reaching get(0).
                do {
                    int next = i + 1;
                    BottomTabBarItemConfiguration config = configs.get(i);
                    this.tabs.get(i).applyConfig(config);
                    i = next;
                } while(i < size);
            }
        }
    }

    public final SelectableItemView createTabItem(Context context, BottomTabBarItemConfiguration config) {
        SelectableItemView item = new SelectableItemView(context);
        // Width 0 with weight 1 splits the bar's width equally among tabs. The height wraps its
        // content; the margins are raw pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0F;
        params.topMargin = 16;
        params.bottomMargin = 16;
        params.gravity = Gravity.CENTER_VERTICAL;
        item.setLayoutParams(params);
        item.applyConfig(config);
        // Makes the bar the item's listener, which is how a tab's click reaches onItemClick.
        item.setActionListener(this);
        return item;
    }

    public final TabActionListener getActionListener() {
        return this.actionListener;
    }

    public final int getTabsCount() {
        return this.tabs.size();
    }

    public final void setActionListener(TabActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Appends one tab per configuration to whatever tabs already exist. Unlike updateTabs it
     * removes nothing, so a second call leaves both sets in the bar.
     */
    public final void setup(List<BottomTabBarItemConfiguration> configs) {
        Intrinsics.checkNotNullParameter(configs, "configs");
        Iterator<BottomTabBarItemConfiguration> configIterator = configs.iterator();

        while(configIterator.hasNext()) {
            BottomTabBarItemConfiguration config = configIterator.next();
            List<SelectableItemView> tabList = this.tabs;
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            tabList.add(this.createTabItem(context, config));
        }

        Iterator<SelectableItemView> tabIterator = this.tabs.iterator();

        while(tabIterator.hasNext()) {
            this.addView(tabIterator.next());
        }

    }
}
