package app.unread;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The "refresh-unread" event's target: the page tells the app that its unread state changed.
 * The tree holds no source of an unread count, so this only asks the registered views (such as a
 * tab badge) to refresh themselves, on the main thread.
 */
public final class UnreadCounter {
    public static final UnreadCounter INSTANCE = new UnreadCounter();

    public static final List<WeakReference<Runnable>> listeners = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UnreadCounter() {
    }

    public synchronized void addListener(Runnable listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void removeListener(Runnable listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Runnable registered = listeners.get(i).get();
            if (registered == null || registered == listener) {
                listeners.remove(i);
            }
        }
    }

    public synchronized void refresh() {
        Logger.log("UnreadCounter", "refresh(): listeners=" + listeners.size(), null, false, 12);
        for (WeakReference<Runnable> reference : listeners) {
            Runnable listener = reference.get();
            if (listener != null) {
                handler.post(listener);
            }
        }
    }
}
