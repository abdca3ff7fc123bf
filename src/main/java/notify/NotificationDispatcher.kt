/*
 * Builds an in-app notification bar and attaches it to the top of the request's container. The
 * request's container is resolved to a view group, and its level picks the bar colour. The bar
 * holds the message and an optional action button, and it is added with layout params chosen by
 * the container type. The caller gets the added bar back; PushChannel keeps it weakly so that
 * cancelAll can remove it later.
 */
package notify

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.oneqr.app.android.starpayorderboss.R

/** Shows in-app notifications: a bar at the top of a container view. */
object NotificationDispatcher {

    /**
     * Adds the notification bar for request to its container and returns it. Must run on the main
     * thread. Tapping the bar removes it; tapping the action runs the action and removes the bar.
     */
    @JvmStatic
    fun dispatch(request: NotificationRequest): View {
        // A when used as a value must cover every subclass of the sealed NotificationContainer, so
        // adding a new container type stops this from compiling until it is handled here.
        val container = when (val target = request.container) {
            is NotificationContainer.ViewGroupContainer -> target.viewGroup
        }
        val context = container.context
        val background = when (request.level) {
            NotificationLevel.INFO -> R.color.mainText
            NotificationLevel.ERROR -> R.color.error
            NotificationLevel.WARNING -> R.color.warning
        }
        // This is 12 dp in pixels; at a density of 2.0 it is 24 px. The same value is used for the
        // bar's padding, its elevation and the gap before the action text.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setPadding(padding, padding, padding, padding)
        bar.setBackgroundColor(ContextCompat.getColor(context, background))
        bar.elevation = padding.toFloat()
        // Tapping any part of the bar outside the action text dismisses it without running
        // anything.
        bar.setOnClickListener { container.removeView(bar) }

        val messageView = TextView(context)
        messageView.text = request.message
        messageView.setTextColor(Color.WHITE)
        // A width of 0 with weight 1 gives the message all the space the action text leaves, which
        // keeps the action at the right edge.
        bar.addView(messageView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        request.action?.let { action ->
            val actionView = TextView(context)
            actionView.text = action.title
            actionView.setTextColor(action.color)
            actionView.setPadding(padding, 0, 0, 0)
            // The bar is removed before the action runs, so it is already gone even if the action
            // throws.
            actionView.setOnClickListener {
                container.removeView(bar)
                action.action()
            }
            bar.addView(actionView)
        }

        // Only a FrameLayout honours Gravity.TOP here, and it draws the bar over its other
        // children. Any other container gets plain params and places the bar by its own layout
        // rules.
        val params = if (container is FrameLayout) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        container.addView(bar, params)
        return bar
    }
}
