package config

import app.runtime.RuntimeConfig

/**
 * Constants of the contract between EleWebView and the web pages it shows.
 * Native-to-page events are sent as `PAGE_PRODUCER_BRIDGE.PRODUCE_PAGE_EVENT({PAGE_EVENT_NAME: name, ...params})`.
 */
object Configs {
    /** The user agent built at start-up (UserAgent.build stores it in RuntimeConfig). */
    @JvmStatic
    val USER_AGENT: String
        get() = RuntimeConfig.userAgent

    /** Root of the pages bundled in assets; a url starting with "/" is loaded from here. */
    const val LOCAL_HTML_ROOT: String = "file:///android_asset"

    /** Key of the event name in the JSON object passed to the page. */
    const val PAGE_EVENT_NAME: String = "eventName"

    /** The JS object the page exposes to receive native events. */
    const val PAGE_PRODUCER_BRIDGE: String = "window.nativeBridge"

    /** The function of [PAGE_PRODUCER_BRIDGE] that receives one native event. */
    const val PRODUCE_PAGE_EVENT: String = "onNativeEvent"
}
