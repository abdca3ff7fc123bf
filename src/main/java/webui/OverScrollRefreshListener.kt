package webui

import jp.alverex.android.espwebui.EleWebView
import jp.alverex.android.espwebui.EleWebViewContainer

/**
 * A touch turns pull-to-refresh off; once the page is scrolled back against its top edge, this
 * turns it on again (when the container is refreshable).
 */
class OverScrollRefreshListener(private val container: EleWebViewContainer) : EleWebView.OverScrollListener {

    override fun onOverScrollChanged(x: Int, y: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedY && y == 0 && container.isRefreshable) {
            container.refreshView.isEnabled = true
        }
    }
}
