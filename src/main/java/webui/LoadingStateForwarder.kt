package webui

import jp.alverex.android.espwebui.EleWebView
import jp.alverex.android.espwebui.EleWebViewContainer
import webview.LoadingError

/**
 * Passes the loading state of a container's web view to the container's handler: a finished page
 * ends the spinner (and the offline placeholder), a failed one starts the offline handling.
 */
class LoadingStateForwarder(private val container: EleWebViewContainer) : EleWebView.LoadingStateListener {

    override fun onLoadingFinished(url: String) {
        container.myHandler.obtainMessage(EleWebViewContainer.CMD_PAGE_LOADED, url).sendToTarget()
    }

    override fun onReceivedError(error: LoadingError) {
        container.myHandler.sendEmptyMessage(EleWebViewContainer.CMD_PAGE_LOAD_FAILED)
    }
}
