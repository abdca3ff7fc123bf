package app.itemview;

import android.view.View;

/**
 * Posted by DebouncedClickListener: enables the clicked view again once the delay has passed.
 */
public final class ReenableViewTask implements Runnable {
    public final View view;

    public ReenableViewTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
