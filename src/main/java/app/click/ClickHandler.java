package app.click;

import android.view.View;

import app.itemview.ItemActionListener;
import app.itemview.SelectableItemView;

/**
 * A SelectableItemView's click listener: passes the click on to the view's action listener.
 */
public final class ClickHandler implements View.OnClickListener {
    public final SelectableItemView item;

    public ClickHandler(SelectableItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ItemActionListener listener = item.getActionListener();
        if (listener != null) {
            listener.onItemClick(item);
        }
    }
}
