/*
 * Initializer for URLEventCallbackCenter's lazy handler. It starts the shared HandlerThread if
 * that thread is not alive and returns a Handler on its looper; getLooper blocks until the looper
 * exists.
 */
package app.callback;

import android.os.Handler;
import android.os.HandlerThread;

public final class HandlerProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final HandlerProvider INSTANCE = new HandlerProvider();

    public HandlerProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        HandlerThread handlerThread = URLEventCallbackCenter.HANDLER_THREAD;
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }

        return new Handler(handlerThread.getLooper());
    }
}
