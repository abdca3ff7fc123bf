package notify

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.router.URLRouter
import io.oneqr.app.android.starpayorderboss.R
import java.lang.ref.WeakReference

/**
 * Shows a push message inside the app, as an in-app notification on the current screen with an
 * OK action that routes the message's "url".
 *
 * @param consume whether a shown message is taken, so that later handlers do not get it
 */
class PushChannel(private val config: PushConfig, private val consume: Boolean) : PushHandler {

    private val shown = ArrayList<WeakReference<View>>()

    /** A message without a "url" is not shown and returns false. */
    override fun showPushNotification(message: PushMessage, context: Context): Boolean {
        val url = message.data["url"] ?: return false
        val text = listOf(message.title, message.body).filter { it.isNotEmpty() }.joinToString("\n")
        // Messages arrive on a worker thread; views are touched on the main thread only.
        Handler(Looper.getMainLooper()).post {
            val container = config.containerProvider()
            val action = NotificationAction(
                config.okTextProvider(),
                ContextCompat.getColor(container.context, R.color.tint)
            ) { URLRouter.INSTANCE.route(url, config.senderProvider(), null) }
            val request = NotificationRequest(
                NotificationLevel.INFO,
                text,
                action,
                NotificationContainer.ViewGroupContainer(container)
            )
            shown.add(WeakReference(NotificationDispatcher.dispatch(request)))
        }
        return consume
    }

    /** Removes the in-app notifications this channel has shown and that are still on screen. */
    override fun cancelAll(context: Context) {
        Handler(Looper.getMainLooper()).post {
            shown.forEach { ref -> ref.get()?.let { (it.parent as? ViewGroup)?.removeView(it) } }
            shown.clear()
        }
    }
}
