/*
 * A WebView that sets up JavaScript, caching by connectivity, storage and cookies when it is
 * built, then tracks whether the current page has finished loading. Loading goes false on loadPage
 * or onUrlNotHandled and true on onPageLoaded or notifyPageReady. LoadingStateDelegate reacts only
 * to the false-to-true change: it notifies loadingStateListener and, 170 ms later, PendingJsRunner
 * posts every page event queued meanwhile. producePageEvent turns an event name and its parameters
 * into a JS bridge call, then posts it at once if loading is finished or queues it if not. All
 * posting goes through a handler on the main looper.
 */
package jp.alverex.android.espwebui

import app.printer.PostedAction
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import config.Configs
import event.EventSender
import java.lang.ref.WeakReference
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import app.log.Logger
import org.json.JSONObject
import app.action.PageEventProducer
import task.ShowWebViewTask
import webview.BridgeWebViewClient
import webview.DelayableJsEvent
import webview.LoadingError
import webview.WebViewListener

@SuppressLint("SetJavaScriptEnabled")
class EleWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs),
    EventSender, PageEventProducer, WebViewListener {

    interface LoadingStateListener {
        fun onLoadingFinished(url: String)
        fun onReceivedError(error: LoadingError)
    }

    /**
     * Gets the URL when loading finishes and every error reported by the web view client.
     */
    var loadingStateListener: LoadingStateListener? = null

    private val logTag = "EleWebView"

    /**
     * Holds the JS for events produced while loading; it is drained only by PendingJsRunner.
     */
    private val pendingPageEvents = ArrayList<DelayableJsEvent>()
    private val handler = Handler(Looper.getMainLooper())

    private class LoadingStateDelegate(initialValue: Boolean, private val view: EleWebView) :
        ObservableProperty<Boolean>(initialValue) {

        // This runs after every assignment, but it acts only on false to true and only when url is
        // non-null, so with a null url neither the listener nor the flush happens.
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            Logger.log(view.logTag, "change loading-finished state from: $oldValue to $newValue")
            view.url?.let { url ->
                if (!oldValue && newValue) {
                    view.loadingStateListener?.onLoadingFinished(url)
                    Logger.log(
                        view.logTag,
                        "loadingFinished from false to true, checking pending js: $url, pendingJS.count=${view.pendingPageEvents.size}"
                    )
                    view.handler.postDelayed(PendingJsRunner(view), 170)
                }
            }
        }
    }

    /**
     * Joins the identity hash and the view id in hex, for example hash 0x1a2b with id -1 gives
     * "1a2b#ffffffff".
     */
    private val selfUniqueTag: String
        get() = Integer.toHexString(System.identityHashCode(this)) + "#" + Integer.toHexString(id)

    override val senderId: String
        get() = selfUniqueTag

    var isLoadingFinished: Boolean by LoadingStateDelegate(false, this)
        private set

    /**
     * Refreshed on page load and on progress 100, and empty when CookieManager has no cookies for
     * the URL.
     */
    private var currentCookie: String = ""
    internal val currentCookieString: String
        get() = currentCookie

    interface OverScrollListener {
        fun onOverScrollChanged(x: Int, y: Int, clampedX: Boolean, clampedY: Boolean)
    }

    var onOverScrollListener: OverScrollListener? = null

    init {
        with(settings) {
            // toggle webviews settings
            javaScriptEnabled = true
            userAgentString = Configs.USER_AGENT
            mediaPlaybackRequiresUserGesture = false // for autoplay.

            // toggle cache settings
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                setAppCacheEnabled(true)
                @Suppress("DEPRECATION") setAppCachePath(context.cacheDir.absolutePath)
            }

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // The view counts as online when the active network has a cellular, Wi-Fi, Ethernet or
            // VPN transport (or, before M, a connected active network). Without a
            // ConnectivityManager it counts as offline.
            val isOnline = connectivityManager?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val nw = it.activeNetwork
                    val actNw = if (nw != null) it.getNetworkCapabilities(nw) else null

                    actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                } else {
                    @Suppress("DEPRECATION") val activeNetworkInfo = it.activeNetworkInfo
                    activeNetworkInfo != null && activeNetworkInfo.isConnected
                }
            } ?: false

            // Offline, cached resources are used even when expired, and the network is tried only
            // when nothing is cached.
            cacheMode = if (isOnline) {
                WebSettings.LOAD_DEFAULT
            } else {
                WebSettings.LOAD_CACHE_ELSE_NETWORK
            }

            // database and storage settings
            domStorageEnabled = true
            databaseEnabled = true

            textZoom = 100
        }
        // toggle webViewClients and webChromeClient
        webViewClient = BridgeWebViewClient(logTag).also { client ->
            client.listener = WeakReference(this)
        }
        webChromeClient = ChromeClient()

        isVerticalFadingEdgeEnabled = false
        overScrollMode = OVER_SCROLL_NEVER

        // Third-party cookies are accepted for this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
    }

    @SuppressLint("WebViewApiAvailability")
    fun loadPage(url: String) {
        // A path with a leading slash is resolved against the local root, so "/index.html" becomes
        // LOCAL_HTML_ROOT + "/index.html".
        val normalizedUrl = if (url.startsWith("/")) Configs.LOCAL_HTML_ROOT + url else url
        // A local page stays hidden until ShowWebViewTask runs after 500 ms or ChromeClient sees
        // progress 100.
        if (normalizedUrl.startsWith(Configs.LOCAL_HTML_ROOT)) {
            // hide for localPage loading.
            visibility = INVISIBLE
        }

        // Resetting first makes the later switch to true a fresh transition, which flushes the
        // events queued for the new page.
        if (isLoadingFinished) {
            isLoadingFinished = false
        }
        loadUrl(normalizedUrl)
        if (normalizedUrl.startsWith(Configs.LOCAL_HTML_ROOT)) {
            handler.postDelayed(ShowWebViewTask(this), 500)
        }
    }

    private fun producePageEvent(event: String, params: Map<String, Any?>) {
        // A blank name yields empty JS, which is still posted or queued like any other.
        val eventName = event.trimStart().trimEnd()
        val jsCode = if (eventName.isEmpty()) {
            ""
        } else {
            val paramsWithName = mapOf<String, Any?>(Configs.PAGE_EVENT_NAME to eventName).toMutableMap().apply {
                putAll(params)// this override the eventName key, if the param contains it.
            }
            // For " tap " with {x=1} the object holds the name "tap" and x=1, and the call becomes
            // bridge.produce({...}). A NullPointerException from JSONObject leaves the code empty.
            try {
                val jsObject = JSONObject(paramsWithName)
                "${Configs.PAGE_PRODUCER_BRIDGE}.${Configs.PRODUCE_PAGE_EVENT}($jsObject)"
            } catch (e: NullPointerException) {
                e.printStackTrace()
                ""
            }
        }
        // Events produced during the 170 ms before PendingJsRunner runs are posted at once, so
        // they can run before the queued ones.
        if (isLoadingFinished) {
            Logger.log(logTag, "producePageEvent(): $jsCode loading is finished. run immediately.")
            handler.post(PostedAction(this, jsCode, null))
        } else {
            Logger.log(logTag, "producePageEvent(): $jsCode loading is NOT finished. delay running.")
            pendingPageEvents.add(DelayableJsEvent(jsCode, null))
        }
    }

    override fun onError(error: LoadingError) {
        Logger.log(logTag, "onEleWebViewClientReceivedError(): $error")
        loadingStateListener?.onReceivedError(error)
    }

    /**
     * An unhandled URL is treated as the start of a new load, so later events queue until it
     * finishes.
     */
    override fun onUrlNotHandled(url: String) {
        if (isLoadingFinished) {
            isLoadingFinished = false
        }
        Logger.log(logTag, "onEleWebViewClientStartLoading(): $url")
    }

    override fun triggerEvent(event: String, params: Map<String, *>) {
        producePageEvent(event, params)
    }

    override fun onPageLoaded(url: String) {
        Logger.log(logTag, "onEleWebViewClientFinishLoading(): $url, loadingFinished=${isLoadingFinished}")
        // to ensure the flag is a single direction-switch from false to true.
        if (!isLoadingFinished) {
            isLoadingFinished = true
        }
        // The cookie is read for the loaded URL, not for whatever url holds later.
        currentCookie = CookieManager.getInstance().getCookie(url) ?: ""
    }

    /**
     * Whichever of this signal and onPageLoaded comes first triggers the flush, and the later one
     * changes nothing.
     */
    fun notifyPageReady() {
        if (!isLoadingFinished) {
            Logger.log(logTag, "notifyPageReady(): page has sent a ready signal. url=${this.url}")
            isLoadingFinished = true
        }
    }

    override fun onOverScrolled(x: Int, y: Int, clampedX: Boolean, clampedY: Boolean) {
        // The listener is told before the superclass handles the over-scroll.
        onOverScrollListener?.onOverScrollChanged(x, y, clampedX, clampedY)
        super.onOverScrolled(x, y, clampedX, clampedY)
    }

    override fun getEventSender(): EventSender = this

    /**
     * Defaults to this view and can be replaced.
     */
    var pageEventProducer: PageEventProducer = this

    /**
     * The lambda sends events through the same immediate-or-queued path as triggerEvent.
     */
    override val feedback: (String, Map<String, Any?>) -> Unit
        get() = { eventName, parameters ->
            producePageEvent(eventName, parameters)
        }

    inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            when (newProgress) {
                100 -> {
                    // At 100 percent, about:blank is skipped, so the view keeps its visibility and
                    // cookie.
                    if ("about:blank" == view.url) return
                    visibility = VISIBLE
                    view.url.also { currentUrl ->
                        if (currentUrl != null && currentUrl.isNotEmpty()) {
                            currentCookie = CookieManager.getInstance().getCookie(currentUrl) ?: ""
                        }
                    }
                }
            }
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // Every geolocation request is denied, and the answer is not retained, so the page can
            // ask again.
            callback.invoke(origin, false, false)
        }
    }

    class PendingJsRunner(private val webView: EleWebView) : Runnable {
        override fun run() {
            if (webView.pendingPageEvents.isNotEmpty()) {
                // Each queued event is posted as its own action in queue order, and the queue is
                // cleared after all are posted.
                for (delayableJsEvent in webView.pendingPageEvents) {
                    webView.handler.post(PostedAction(webView, delayableJsEvent.js, delayableJsEvent.callback))
                }
                webView.pendingPageEvents.clear()
            }
        }
    }

}
