package app.itemview;

import android.os.Handler;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DebouncedClickListener implements View.OnClickListener {
    public final long delayMillis;

    public final View.OnClickListener listener;

    public DebouncedClickListener(View.OnClickListener listener, long delayMillis) {
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    /**
     * The wrapped listener runs first, while the view is still enabled. Afterwards the view is
     * disabled, and a ReenableViewTask for it is posted after delayMillis.
     */
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(this.listener, "$listener");
        this.listener.onClick(view);
        // getHandler is null while the view is detached. In that case the view stays enabled and
        // nothing is posted.
        if (view.getHandler() != null) {
            view.setEnabled(false);
        }

        Handler handler = view.getHandler();
        if (handler != null) {
            handler.postDelayed(new ReenableViewTask(view), this.delayMillis);
        }

    }
}
