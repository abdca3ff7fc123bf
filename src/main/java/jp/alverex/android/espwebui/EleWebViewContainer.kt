/*
 * Hosts a web view inside a swipe-to-refresh layout, reloads the last recorded path when the user
 * pulls, and shows an offline page or custom view when a load fails with no network. Messages
 * posted to myHandler drive the work: handleMessage sets the spinner, adds or removes the offline
 * view and tells each ConnectionListener about a finished load. A failed load with no network
 * starts a chain of delayed connectivity checks, each re-posting itself, until a network appears
 * and the page is reloaded. Detaching drops any pending check and the next attach resumes it.
 */
package jp.alverex.android.espwebui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.util.LinkedList

import app.action.PageEventProducer
import webui.RefreshableProperty
import webui.LoadingStateForwarder
import webui.OverScrollRefreshListener

import theme.ColorScheme

import app.log.Logger

import event.EventSender
import io.oneqr.app.android.starpayorderboss.R

class EleWebViewContainer(context: Context, attrs: AttributeSet) :
  FrameLayout(context, attrs, 0) {

  interface ConnectionListener {
    fun onRefresh()

    fun onConnectionRestored(path: String)
  }

  interface CustomViewProducer {
    fun createView(parent: RelativeLayout): View
  }

  var customViewProducer: CustomViewProducer? = null

  val cookieString: String?
    get() = webView.currentCookieString

  val eventProducer: PageEventProducer
    get() = webView

  val eventSender: EventSender
    get() = webView

  internal val logTag: String = "EleWebViewContainer"

  /**
   * The callback returns handleMessage's result, which is true on every branch.
   */
  internal val myHandler: Handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }

  private var customView: View? = null

  var showsVerticalScrollBar: Boolean
      get() = webView.isVerticalScrollBarEnabled
      set(enabled) {
        webView.isVerticalScrollBarEnabled = enabled
      }

  var isRefreshable: Boolean by RefreshableProperty(true, true, this)

  private var scrollable = true

  internal val listeners: LinkedList<ConnectionListener> = LinkedList<ConnectionListener>()

  var currentPath: String = ""
    internal set

  /**
   * The three child views are looked up by id on first use, so they must not be read before
   * inflation; a layout missing an id throws here.
   */
  internal val refreshView by lazy { findViewById<SwipeRefreshLayout>(R.id.swipe_refresher)!! }
  val webView: EleWebView by lazy { findViewById<EleWebView>(R.id.web_view)!! }
  private val wrapperView by lazy { findViewById<RelativeLayout>(R.id.web_view_wrap)!! }

  internal val loadingStateListener = LoadingStateForwarder(this)

  /**
   * Only installed while scrolling is off; any touch-down turns off pull-to-refresh, and consuming
   * ACTION_MOVE stops the web view from scrolling while taps still reach it.
   */
  private fun onWebViewTouch(v: View?, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      Logger.log(logTag, "WebView.onTouch: detected down, disable refresh")
      refreshView.isEnabled = false
    }
    return !scrollable && event.action == MotionEvent.ACTION_MOVE
  }

  @SuppressLint("ClickableViewAccessibility")
  fun setScrollable(enable: Boolean) {
    scrollable = enable
    // Clearing the listener gives the web view back its own touch handling.
    webView.setOnTouchListener(if (enable) null else touchListener)
  }

  @SuppressLint("ClickableViewAccessibility")
  internal val touchListener = View.OnTouchListener {v, event -> onWebViewTouch(v, event)}

  override fun onFinishInflate() {
    super.onFinishInflate()

    webView.isScrollbarFadingEnabled = true
    webView.isVerticalScrollBarEnabled = false
    // Transparent so the container behind the web view shows through until a page paints.
    webView.setBackgroundColor(Color.TRANSPARENT)

    refreshView.setOnRefreshListener { onRefreshGesture() }
  }

  /**
   * Colours the web view rather than this frame.
   */
  override fun setBackgroundColor(color: Int) {
    webView.setBackgroundColor(color)
  }

  fun setColorScheme(scheme: ColorScheme) {
    refreshView.setColorSchemeColors(*scheme.colors)
  }

  /**
   * Does nothing until a page path has been recorded, so pull-to-refresh on an empty view loads
   * nothing; the spinner that a pull turned on is ended at once.
   */
  fun reload() {
    // The failed-load branch shows about:blank behind a custom view, so that value counts as no
    // page, the same as an empty path.
    if ("" == currentPath || "about:blank" == currentPath) {
      Logger.log(logTag, "reload(): ignore, no path was loaded before.")
      refreshView.isRefreshing = false
      return
    }
    val path = currentPath
    webView.loadPage(path)
  }

  internal val overScrollListener = OverScrollRefreshListener(this)

  /**
   * The spinner is shown before reloading and listeners run after the reload starts.
   * A reload that has no path ends it again.
   */
  private fun onRefreshGesture() {
    // The spinner goes on first so that a reload with no path can turn it off again.
    refreshView.isRefreshing = true
    reload()
    for (listener in listeners) {
      listener.onRefresh()
    }
  }

  private fun handleMessage(msg: Message): Boolean {
    when (msg.what) {
      CMD_LOADING_START -> {
        refreshView.isRefreshing = true
        return true
      }

      CMD_PAGE_LOADED -> {
        // Counts as connected only when the active network has a cellular, Wi-Fi, Ethernet or VPN
        // transport (API 23 and up), or when the older network info reports connected; a missing
        // manager means not connected.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        val connected = when {
          manager == null -> false
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
            manager.activeNetwork?.let { network ->
              manager.getNetworkCapabilities(network)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                  hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                  hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                  hasTransport(NetworkCapabilities.TRANSPORT_VPN)
              }
            } ?: kotlin.run { false }
          }
          else -> {
            manager.activeNetworkInfo?.isConnected == true
          }
        }

        // With no network the custom view stays up, though the spinner still stops and listeners
        // are still notified.
        customView?.let { customView ->
          if (connected) {
            wrapperView.removeView(customView)
            this.customView = null
          }
        }
        refreshView.isRefreshing = false

        // msg.obj must be the loaded path as a String, otherwise this cast throws.
        val path = msg.obj as String
        for (listener in listeners) {
          listener.onConnectionRestored(path)
        }
        return true
      }

      CMD_PAGE_LOAD_FAILED -> {
        refreshView.isRefreshing = false

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        val connected = when {
          manager == null -> false
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
            manager.activeNetwork?.let { network ->
              manager.getNetworkCapabilities(network)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                  hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                  hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                  hasTransport(NetworkCapabilities.TRANSPORT_VPN)
              }
            } ?: kotlin.run { false }
          }
          else -> {
            manager.activeNetworkInfo?.isConnected == true
          }
        }
        // When a network is present the failure is left as is: no fallback page is shown and no
        // polling starts.
        if (connected) {
          return true
        }
        // With no producer a bundled asset page is shown; with a producer the page is blanked and
        // the producer's view is laid over it.
        if (customViewProducer == null )
          webView.loadUrl("file:///android_asset/not_yet_cached.html")
        else {
          webView.loadUrl("about:blank")
          // Adds the view only when it isn't already in the wrapper, so repeated failures don't
          // stack copies.
          if (!(customView != null && customView!!.parent === wrapperView)) {
            val view = customViewProducer?.createView(wrapperView) ?: run {
              LayoutInflater.from(context).inflate(0, wrapperView, false)
            }
            customView = view
            wrapperView.addView(view)
          }
        }
      }

      CMD_CHECKING_CONNECTION -> {
        Logger.log(logTag, "checking connection status.")
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // The same connectivity test as the load branches, written with let and a false default.
        val connected = manager?.let {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            it.activeNetwork?.let { network ->
              it.getNetworkCapabilities(network)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                hasTransport(NetworkCapabilities.TRANSPORT_VPN)
              }
            } ?: kotlin.run { false }
          }
          else {
            it.activeNetworkInfo?.isConnected ?: false
          }
        } ?: false
        if (connected) {
          customView?.let {
            wrapperView.removeView(it)
            customView = null
          }
          // Reloads the recorded path; the resulting load messages end the spinner and notify
          // listeners.
          reload()
          // Returning here ends the chain; on every other path the check falls through and is
          // posted again.
          return true // no need to check again.
        }
      }

      else -> return true
    }

    // post again
    pollConnectionMonitoring()

    return true
  }

  /**
   * Each call queues one more delayed check and only a detach removes pending ones, so calling it
   * while a check is queued runs two chains in parallel.
   */
  fun pollConnectionMonitoring() {
    // Delivered to handleMessage on the main looper after the delay.
    val msg = myHandler.obtainMessage(CMD_CHECKING_CONNECTION)
    myHandler.sendMessageDelayed(msg, POLL_CONNECTION_DELAY)

    Logger.log(logTag, "pollConnectionMonitoring() message sent.")
  }

  /**
   * True when a detach dropped a queued connection check, so that the next attach polls again.
   */
  private var pollingPaused = false

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (pollingPaused) {
      pollingPaused = false
      pollConnectionMonitoring()
    }
  }

  /**
   * A detached container (its screen closed, or kept in the pool) polls no more and leaves no
   * message on the main looper that holds it.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Records whether a check was pending before it is dropped, so onAttachedToWindow knows
    // whether to restart the chain.
    pollingPaused = myHandler.hasMessages(CMD_CHECKING_CONNECTION)
    myHandler.removeMessages(CMD_CHECKING_CONNECTION)
  }

companion object {
  private const val CMD_LOADING_START = 0

  internal const val CMD_PAGE_LOADED = 1

  internal const val CMD_PAGE_LOAD_FAILED = 2

  private const val CMD_CHECKING_CONNECTION = 3

  /**
   * Milliseconds between connectivity checks.
   */
  private const val POLL_CONNECTION_DELAY = 1500L
}
}
