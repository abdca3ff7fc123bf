package notify

import android.util.Log
import java.lang.ref.WeakReference

/**
 * The push handlers in the order they were registered. Handlers are held weakly; callers that
 * walk [handlers] drop the entries whose handler is gone.
 */
object PushRegistry {

    @JvmField
    val handlers: MutableList<WeakReference<PushHandler>> = ArrayList()

    /** Adds handler at the end, once. */
    @JvmStatic
    fun register(handler: PushHandler) {
        if (handlers.any { it.get() === handler }) {
            Log.d("h", "$handler has been registered")
            return
        }
        handlers.add(WeakReference(handler))
    }

    /** Removes handler, and with it the entries whose handler is gone. */
    @JvmStatic
    fun unregister(handler: PushHandler) {
        handlers.removeAll { it.get() == null || it.get() === handler }
    }
}
