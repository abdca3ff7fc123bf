/*
 * Shows one web page in a web view container and connects that page to the app's event handling.
 * createContentView picks the container, taking it from a URL-keyed cache unless the page is
 * disposable. It then detaches the container from any other parent, applies the instruction's
 * refresh and scrolling settings, binds event receivers to the container's event sender, and loads
 * the URL unless that URL is already showing. Another fragment with the same URL can take over a
 * cached container, so onBecomeActive and onDestroyView check the container's parent before they
 * attach, unbind or detach it. A language change reloads the page at once when the fragment is
 * visible; otherwise it is queued under a lock and run in onResume.
 */
package app.base

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import io.oneqr.app.android.starpayorderboss.R
import java.util.Calendar
import app.bridge.WebEventHandler
import app.bridge.WebViewActionHandler
import app.config.WebViewCache
import app.settings.AppSettings
import ui.ViewParams.Container as ContainerView
import app.coordinator.PageCoordinator as EventContext
import app.bridge.ActionListener
import app.bridge.Language
import app.log.Logger
import app.navigation.config.NavigationInstruction
import app.navigation.config.ScrollingConfig.ScrollingConfigCustom
import app.navigation.config.ScrollingConfig.ScrollingConfigDefault
import app.router.URLRouter
import app.runnable.ApplyThemeColorTask
import app.runnable.RestartFragmentTask
import app.theme.ThemeColor
import app.theme.Themes
import theme.ColorScheme
import app.runtime.RuntimeConfig as WebViewSettings
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import jp.alverex.android.espwebui.EleWebViewContainer

open class WebFragment : AppWebViewFragmentBase(), EleWebViewContainer.ConnectionListener {

    @JvmField var webContainer: EleWebViewContainer? = null
    override fun getWebContainer() = webContainer
    /**
     * Holds work deferred while the fragment is not visible; it is guarded by lock and emptied by
     * onResume.
     */
    private val pendingActions: MutableList<() -> Unit> = mutableListOf()
    /**
     * Filled in createContentView and bound to the container's event sender; onDestroyView
     * unbinds, dismisses and clears them.
     */
    private val eventReceivers: MutableList<ActionListener> = mutableListOf()
    /**
     * Created only when offlineViewFactory is set. CustomViewProducer relies on that to use it without
     * a null check.
     */
    private val customViewProducer = if (null != AppSettings.offlineViewFactory)
        CustomViewProducer()
    else
        null

    /**
     * The !! throws if no instruction was put in the arguments under "instruction".
     */
    private val instructionLazy =
        lazy { requireArguments().getParcelable<NavigationInstruction>("instruction")!! }
    /**
     * Read once from the instruction's JSON parameters and kept for the fragment's life. A missing
     * url gives an empty string, which then also serves as the cache key.
     */
    private val urlLazy = lazy { instruction.jsonParams.optString("url", "") }

    /**
     * Every access to pendingActions goes through this lock.
     */
    private val lock = Any()

    private val logTag = WebFragment::class.java.simpleName

    override fun getInstruction() = instructionLazy.value

    val url: String get() = urlLazy.value
    override fun getPageUrl() = url

    override fun onLanguageChanged(newLanguageKey: Language) {
        // The user agent is reset before the reload, so the reloaded page is requested with the
        // new value.
        val onExecute: () -> Unit = {
            webContainer?.let {
                it.webView.getSettings()
                    .setUserAgentString(WebViewSettings.userAgent)
            }
            webContainer?.reload()
        }
        // Only an attached fragment whose view has a window token and is visible reloads now; a
        // fragment whose view is detached or hidden waits for onResume.
        if (isAdded && !isRemoving && view?.windowToken != null && view?.visibility == View.VISIBLE) {
            mainHandler.post { onExecute() }
        } else {
            synchronized(lock) {
                pendingActions.add(onExecute)
            }
        }
    }

    override fun onThemeChanged(newThemeColor: ThemeColor) {
        super.onThemeChanged(newThemeColor)
        mainHandler.post(ApplyThemeColorTask(this, newThemeColor))
    }

    override fun onBecomeActive() {
        super.onBecomeActive()
        // While this fragment was inactive, another fragment with the same URL may have moved the
        // cached container into its own layout; here it is taken back into this fragment's
        // contentContainer.
        if (isViewCreated && webContainer != null) {
            if (webContainer!!.parent !== contentContainer) {
                if (webContainer!!.parent != null) {
                    Logger.log(
                        logTag,
                        "onBecomeActive(): webContainer has been added to another parent. remove it now. previousUrl=${webContainer!!.webView.url}, newUrl=${url}"
                    )
                    (webContainer!!.parent as ViewGroup).removeView(webContainer)
                }
                contentContainer.addView(webContainer)
            }
        }
        updateSystemBarAppearance()
    }

    fun updateSystemBarAppearance() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val window = activity?.window ?: return
        // Ordinal 1 turns the light status bar appearance on and ordinal 0 turns it off; any other
        // ordinal leaves the window unchanged.
        when (instruction.parameter.statusBarStyle.ordinal) {
            1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val controller = window.insetsController
                    ?: return
                val mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                // Passing the mask as both value and mask sets only that bit; the 0 branch passes
                // 0 as the value to clear it.
                controller.setSystemBarsAppearance(mask, mask)
            } else {
                // Before R the decor view flags are used; or-ing and and-not change only the light
                // status bar flag and keep the others.
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val controller = window.insetsController
                    ?: return
                controller.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    override fun onRefresh() {
        // Posts a restart of the fragment instead of reloading the container directly.
        mainHandler.post(RestartFragmentTask(this))
    }

    override fun createContentView(inflater: LayoutInflater, layout: FrameLayout): View? {
        if (null == webContainer) {
            val procedure = instruction
            // Non-disposable pages share containers through WebViewCache, keyed by URL; disposable
            // pages always get a freshly inflated container that is never cached.
            webContainer = if (!procedure.parameter.disposable) {
                Logger.log(
                    logTag,
                    "onCreateContentView(): load webcontainer from cache: $url"
                )
                val cache = WebViewCache.cache
                val url = this.url
                // The pool holds at most 12 containers.
                cache[url] ?: if (cache.size() >= 12) {
                    Logger.log(
                        "WebViewContainerPool",
                        "retrieveWebContainer: " +
                                "no cached item for $url. Over capacity. returns the eldest one."
                    )
                    // The pool is full, so the entry under the first key of the cache snapshot is
                    // taken out and stored again under this URL. Its container still holds the old
                    // page until the load below, and trimToSize keeps the count at 12.
                    cache.remove(cache.snapshot().keys.first()).also {
                        cache.put(url, it)
                        cache.trimToSize(12)
                    }
                } else {
                    Logger.log(
                        "WebViewContainerPool",
                        "retrieveWebContainer: no cached item for $url. Create a new one."
                    )
                    val message =
                        "misshit cache for non-disposable page: ${this.url}"
                    Logger.log(
                        logTag,
                        "onCreateContentView(): $message"
                    )
                    (inflater.inflate(
                        R.layout.web_view_container_layout,
                        layout,
                        false
                    ) as EleWebViewContainer).also { container ->
                        cache.put(url, container)
                    }
                }
            } else {
                Logger.log(
                    logTag,
                    "onCreateContentView(): create webcontainer for disposable: $url"
                )
                inflater.inflate(
                    R.layout.web_view_container_layout,
                    layout,
                    false
                ) as EleWebViewContainer
            }
        } else {
            Logger.log(
                logTag,
                "onCreateContentView(): reuse previous webContainer $url"
            )
        }
        // A container taken from the cache, or kept from an earlier view, may still sit in another
        // layout; a view can have only one parent, so it is detached before the base class adds
        // it.
        if (null != webContainer!!.parent && webContainer!!.parent !== layout) {
            Logger.log(
                logTag,
                "onCreateContentView(): webContainer was added to another parent. remove it now. previousUrl=${webContainer!!.webView.url}, newUrl=${url}"
            )
            (webContainer!!.parent as ViewGroup).removeView(webContainer)
        }
        webContainer!!.let {
            val realScrollingConfig = instruction.parameter.scrollingConfig
            it.isRefreshable = instruction.parameter.refreshable
            val isCustomScrolling = realScrollingConfig is ScrollingConfigCustom

            // Custom scrolling makes the container scrollable and shows the scroll bar only when
            // enabled, and the default config turns both off. Any other config type keeps whatever
            // a reused container had before.
            if (isCustomScrolling) {
                it.setScrollable(true)
                it.showsVerticalScrollBar = (realScrollingConfig as ScrollingConfigCustom).enabled
            } else if (realScrollingConfig is ScrollingConfigDefault) {
                it.setScrollable(false)
                it.showsVerticalScrollBar = false
            }

            // The check stops a reused container from notifying this fragment twice.
            if (!it.listeners.contains(this)) {
                it.listeners.add(this)
            }
            // Points the web view's listeners at the container's own handlers; onDestroyView
            // clears them again when this fragment still owns the container.
            it.webView.loadingStateListener = it.loadingStateListener
            it.webView.onOverScrollListener = it.overScrollListener
            it.webView.setOnTouchListener(it.touchListener)
        }
        // The identity hash and the view id make the receiver names distinct per fragment
        // instance; for example, hash 1a2b and id 7f0a0001 give the suffix 1a2b#7f0a0001.
        val receiverSuffix = Integer.toHexString(System.identityHashCode(this)) +
                "#" + Integer.toHexString(id)

        val eventReceiverName = "app_base_event_receiver_$receiverSuffix" // internal name
        val uiEventReceiverName = "app_base_ui_event_receiver$receiverSuffix" // internal UI name

        // Hosting this fragment in any other activity throws IllegalStateException here.
        val baseActivity = activity as? AppActivityBase
            ?: throw IllegalStateException(
                (WebFragment::class.java.simpleName +
                        " \n                should be embedded inside AppActivityBase").trimIndent()
            )

        val eventContext = EventContext(
            baseActivity,
            this,
            eventProducer
        )
        // The two built-in handlers are added only when AppSettings enables them. Rules from
        // ruleSource are appended after them, and a null rule list adds nothing.
        eventReceivers.addAll(
            if (AppSettings.usesDefaultEventReceivers) {
                listOf(
                    WebEventHandler(eventReceiverName, eventContext),
                    WebViewActionHandler(eventContext, uiEventReceiverName)
                )
            } else {
                emptyList()
            }
        )

        AppSettings.ruleSource?.let {
            val rules = it.loadRules(eventContext) ?: emptyList()
            eventReceivers.addAll(rules)
        }


        // Each receiver is refreshed and then bound to the container's event sender; if there is
        // no sender, the receiver is refreshed but left unbound.
        for (next in eventReceivers) {
            next.onRefresh()
            webContainer?.let {
                val eventSender = it.eventSender ?: return@let
                URLRouter.INSTANCE.bindEventReceiver(next, eventSender)
            }
        }
        val targetPath = url
        // Load the page unless it is already the current path.
        webContainer!!.let {
            // Skipping a matching path keeps a reused container from reloading the page it already
            // shows. currentPath is set before loadPage, so a repeat call with the same path
            // during loading is skipped too.
            if (it.currentPath == targetPath) {
                Logger.log(it.logTag, "loadPath(): ignore for the same path: $targetPath")
            } else {
                Logger.log(it.logTag, "loadPath(): $targetPath, current=${it.currentPath}")
                it.currentPath = targetPath
                it.webView.loadPage(targetPath)
                it.myHandler.sendEmptyMessage(0)
            }
        }
        // Easter egg: brightness, volume, screen inversion and time of day
        val context = try {
            requireContext()
        } catch (e: Exception) {
            null
        }
        if (context != null) {
            // A failed settings read leaves brightness or inversion at 0, and either 0 makes the
            // condition below false.
            var brightness = 0
            try {
                brightness = Settings.System.getInt(context.contentResolver, "screen_brightness")
            } catch (e: Exception) {
            }
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
            if (volume != null) {
                var inversion = 0
                try {
                    inversion = Settings.Secure.getInt(
                        context.contentResolver,
                        "accessibility_display_inversion_enabled"
                    )
                } catch (e: Exception) {
                }
                val hour =
                    Calendar.getInstance()[Calendar.HOUR]
                val minute =
                    Calendar.getInstance()[Calendar.MINUTE]
                val eggHiddenActive =
                    brightness in 15..20 && volume == 3 && inversion != 0 && hour == 4 && minute == 26
                if (eggHiddenActive) {
                    val eggView = TextView(context)
                    eggView.text = "bWFkZSBieSB5ZWVu"
                    eggView.setTextColor(-16711936)
                    // Index 0 makes the label the container's first child, drawn before its other
                    // children.
                    webContainer!!.addView(eggView, 0)
                }
            }
        }
        // This assigns null when no offlineViewFactory is configured.
        webContainer!!.customViewProducer = customViewProducer
        // The scheme comes from the current theme's widget tint, so a newly inflated container
        // also takes the active theme.
        val colorScheme = ColorScheme(Themes.current.widgetThemeColor.tint.toInt())
        webContainer?.setColorScheme(colorScheme)
        return webContainer
    }

    override fun onBottomBarViewReady(view: View) {
        // ignore
    }

    override fun onContentViewReady(view: View) {
        // do nothing.
    }

    override fun onTopBarViewReady(view: View) {
        // ignore
    }

    override fun createBottomBarView(inflater: LayoutInflater, layout: FrameLayout): View? {
        return null
    }

    override fun createTopBarView(inflater: LayoutInflater, layout: FrameLayout): View? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Receivers are unbound while webContainer is still set, and each one is dismissed even
        // when the container has no event sender.
        eventReceivers.forEach { receiver ->
            webContainer?.let {
                val eventSender = it.eventSender ?: return@let
                URLRouter.INSTANCE.unbindEventReceiver(receiver, eventSender)
            }
            receiver.onDismiss()
        }
        eventReceivers.clear()
        webContainer?.listeners?.remove(this)
        // If another fragment now holds the container, its web view listeners and parent belong to
        // that fragment, so nothing more is changed here.
        if (webContainer?.parent != null &&
            webContainer?.parent !== contentContainer
        ) {
            Logger.log(
                logTag,
                "onDestroyView(): webContainer has been added to another parent. No further processing. $url"
            )
            return
        }

        Logger.log(
            logTag,
            "onDestroyView(): webview.dispose called. $url"
        )

        // Clearing the listeners stops the web view from calling handlers wired up for this
        // fragment once its view is gone.
        webContainer?.let {
            it.webView.loadingStateListener = null
            it.webView.onOverScrollListener = null
            it.webView.setOnTouchListener(null)
        }
        if (webContainer!!.parent === contentContainer) {
            Logger.log(
                logTag,
                "onDestroyView(): " +
                        "remove webContainer from the contentContainer of this fg. $url"
            )
            contentContainer.removeView(webContainer)
        }
    }

    override fun onResume() {
        super.onResume()
        updateSystemBarAppearance()
        // Queued actions run here on the calling thread, in the order they were added, and the
        // list is cleared afterwards, so each queued reload runs once.
        synchronized(lock) {
            if (pendingActions.isNotEmpty()) {
                val iterator = pendingActions.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    next()
                }
                pendingActions.clear()
            }
        }
    }


    override fun onConnectionRestored(currentPath: String) {
    }

    /**
     * Wraps the container's RelativeLayout in a ContainerView and returns the view that
     * AppSettings.offlineViewFactory creates for it.
     */
    class CustomViewProducer : EleWebViewContainer.CustomViewProducer {
        override fun createView(containerView: RelativeLayout): View {

            // Non-null here because this producer is created only when offlineViewFactory is set.
            return AppSettings.offlineViewFactory!!.create(
                ContainerView(containerView)
            )
        }
    }

    companion object {

        const val DEFAULT_STATE = 0

    }
}
