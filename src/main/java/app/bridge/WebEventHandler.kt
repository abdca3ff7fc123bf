/*
 * Routes events sent from a web page to native Android actions such as dialogs, locale changes,
 * clipboard copies, page-stack closing, notifications and page action configs. handleEvent takes
 * the first segment of the event path as the event name. It reads each argument from the event's
 * JSON body when one exists and otherwise from its params map, then checks it. Every branch
 * returns an EventResult whose first flag is false when input is missing or does not fit. UI work
 * is wrapped in an action object that runs at once on the main thread or is posted to the main
 * Looper, and the activity, web fragment and event producer are all reached through the
 * coordinator.
 */
package app.bridge

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.actiondialog.ActionDialogFragment
import app.config.ResourceManager
import app.config.ResourcesHolder
import app.config.SharedPrefsHolder
import app.config.UserAgent
import app.coordinator.PageCoordinator
import app.locale.LanguageChangedRunnable
import app.log.Logger
import event.EventResult
import event.IncomingEvent
import app.theme.Themes
import app.bridge.ImagePicker.checkPermissionsAndPick
import app.measurement.ViewUtils
import app.measurement.ViewUtils.jsonToMap
import jp.alverex.android.espwebappbase.receiver.CloseEventTarget
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import notify.NotificationAction
import notify.NotificationContainer
import notify.NotificationLevel
import notify.NotificationRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Listener identified by the receiverId given at construction, which getReceiverId returns
 * unchanged; the refresh and dismiss callbacks below do nothing.
 */
class WebEventHandler(private val receiverId: String, @JvmField val coordinator: PageCoordinator) : ActionListener {

    @JvmField var pendingUpload: ImageUploadingInfo? = null

    @JvmField val logTag: String = WebEventHandler::class.java.simpleName

    /**
     * Read through the coordinator on every access, so it always gives the activity the
     * coordinator holds at that moment rather than a copy taken at construction.
     */
    val baseActivity: AppActivityBase
        get() = coordinator.baseActivity

    override fun getReceiverId() = receiverId

    override fun onRefresh() {}

    override fun onDismiss() {}

    /**
     * Dispatches on the event name; names with no branch fall to the final else and fail. The
     * feedback callback is handed on only by the message-dialog and upload-image branches. The
     * second EventResult flag is true only in those two branches.
     */
    override fun handleEvent(event: IncomingEvent, feedback: (Map<String, *>) -> Unit): EventResult {
        val json = event.json
        val eventName = try {
            // For a path such as "close/stack" the name is "close"; a path with no slash is used
            // whole.
            event.path.split("/").first()
        } catch (e: NoSuchElementException) { return EventResult(false, false) }

        return when (eventName) {
            "show-loading" -> {
                DialogEventHelper.showLoadingDialog(this, event)
                EventResult(true, false)
            }

            "hide-loading" -> {
                DialogEventHelper.dismissDialog(this, event)
                EventResult(true, false)
            }

            "set-language" -> {
                // The value is cast with as?, so a number or missing key gives null. It is
                // uppercased with Locale.ROOT before valueOf, so "en" and "EN" match the same
                // constant whatever the device locale; an unknown name ends in failure.
                val languageValue = (if (json != null) json.opt("language") else event.params["language"]) as? String
                val language = languageValue?.let {
                    try {
                        Language.valueOf(it.uppercase(Locale.ROOT))
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                } ?: return EventResult(false, false)
                val context = baseActivity
                // Persist the choice, then switch the app resources to the new locale.
                SharedPrefsHolder.preferences?.let { it.edit().putString("LANGUAGE", language.name).apply() }
                val configuration = Configuration(context.resources.configuration)
                // Language entries in declaration order.
                val locale = when (language.ordinal) {
                    // Ordinals 0 to 3 map to English, Chinese, Taiwan Chinese and Japanese; a
                    // Language constant beyond these four reaches the throwing branch, so this
                    // when must grow with the enum.
                    0 -> Locale.ENGLISH
                    1 -> Locale.CHINESE
                    2 -> Locale.TAIWAN
                    3 -> Locale.JAPANESE
                    else -> throw NoWhenBranchMatchedException()
                }
                configuration.setLocale(locale)
                // Only the shared ResourcesHolder copy is replaced, with resources built from a
                // copy of the activity configuration; the activity's own configuration object is
                // not changed.
                ResourcesHolder.resources = context.createConfigurationContext(configuration).resources
                UserAgent.build(context)
                // Posted rather than run, so even on the main thread the runnable fires after this
                // handler has returned.
                Handler(Looper.getMainLooper()).post(LanguageChangedRunnable(language))
                EventResult(true, false)
            }

            "set-title" -> {
                // A non-string title fails the event just like a missing one.
                val title = (if (json != null) json.opt("title") else event.params["title"]) as? String
                    ?: return EventResult(false, false)

                val block = UpdateTitleAction(this, title)
                // Run right away when already on the main thread, else post to it.
                if (if (Build.VERSION.SDK_INT >= 23) Looper.getMainLooper().isCurrentThread
                    else Looper.myLooper() == Looper.getMainLooper()) {
                    block()
                } else {
                    Handler(Looper.getMainLooper()).post { block() }
                }
                EventResult(true, false)
            }

            "pageReady" -> {
                // Fails and logs when the coordinator has no web fragment or that fragment gives
                // no web container.
                val webContainer = coordinator.webFragment?.getWebContainer() ?: run {
                    Logger.log(
                        logTag,
                        "handlePageReadyEvent(): host fg is not a webFg: ${baseActivity.currentFragment}"
                    )
                    return EventResult(false, false)
                }
                val block = PageReadyAction(webContainer, this)
                if (if (Build.VERSION.SDK_INT >= 23) Looper.getMainLooper().isCurrentThread
                    else Looper.myLooper() == Looper.getMainLooper()) {
                    block()
                } else {
                    Handler(Looper.getMainLooper()).post { block() }
                }
                EventResult(true, false)
            }

            "go" -> {
                // Cast with as? Int, so the direction must arrive as an integer; a fractional JSON
                // number such as 1.5 parses as Double and fails the event.
                val direction = (if (json != null) json.opt("direction") else event.params["direction"]) as? Int
                    ?: return EventResult(false, false)

                val fragmentManager = coordinator.baseActivity.supportFragmentManager
                // When no fragment is found, switchTo is skipped and the event fails; otherwise it
                // succeeds whatever switchTo does.
                val switchable = ViewUtils.findFragment(this, fragmentManager)
                Logger.log(logTag, "handleGoEvent(): switchable: $switchable")
                switchable?.switchTo(direction)
                if (switchable != null) {
                    EventResult(true, false)
                } else {
                    EventResult(false, false)
                }
            }

            "copy" -> {
                val content = (if (json != null) json.opt("content") else event.params["content"]) as? String
                    ?: return EventResult(false, false)

                // The string "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                val clipboardManager =
                    baseActivity.getSystemService("clipboard") as ClipboardManager
                // The fixed text is the clip label; only content is copied as plain text.
                val clip = ClipData.newPlainText("Copied from Sample App", content)
                clipboardManager.setPrimaryClip(clip)
                EventResult(true, false)
            }

            "open" -> {
                // Target matching ignores case, so "Settings" and "BROWSER" both resolve; any
                // other value, or a non-string, fails.
                val target = (if (json != null) json.opt("target") else event.params["target"]) as? String
                val openTarget = target?.let {
                    when (it.lowercase(Locale.getDefault())) {
                        "settings" -> OpenTarget.SETTINGS
                        "browser" -> OpenTarget.BROWSER
                        else -> null
                    }
                } ?: return EventResult(false, false)

                when (openTarget) {
                    OpenTarget.SETTINGS -> {
                        // Builds a "package:" URI from this app's package name, which opens this
                        // app's own details screen in system settings.
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                            data = Uri.fromParts("package", coordinator.baseActivity.packageName, null)
                        }
                        coordinator.baseActivity.startActivity(intent)
                    }

                    OpenTarget.BROWSER -> {
                        // In params, extra must already be a JSONObject. A missing "url" makes
                        // getString throw, which is mapped to failure, as is a url no app opens.
                        val extra = (if (json != null) json.opt("extra") else event.params["extra"]) as? JSONObject
                        val uri = extra?.let {
                            try {
                                Uri.parse(it.getString("url"))
                            } catch (e: Exception) {
                                null
                            }
                        } ?: return EventResult(false, false)

                        // Any app that handles ACTION_VIEW for the URI may open it, not only a
                        // browser.
                        val viewIntent = Intent(Intent.ACTION_VIEW, uri)
                        try { baseActivity.startActivity(viewIntent) }
                        catch (e: ActivityNotFoundException) { return EventResult(false, false) }
                    }
                }

                EventResult(true, false)
            }

            "close" -> {
                // Close reads only the JSON body; an event carrying just a params map fails here.
                val closeJson = json ?: return EventResult(false, false)
                val targetValue =
                    try { CloseEventTarget.valueOf(closeJson.optString("type").uppercase(Locale.ROOT)) }
                    catch (e: IllegalArgumentException) { return EventResult(false, false) }
                // An empty or missing url becomes null before it is passed to the chosen action.
                val url = closeJson.optString("url", "").takeIf(String::isNotEmpty)

                // Each CloseEventTarget constant has its own action; only STACK and STACKANIMATED
                // also receive the full JSON body.
                val block: () -> Any? = when (targetValue) {
                    CloseEventTarget.ALL -> {
                        CloseAllPagesAction(this, url)
                    }

                    CloseEventTarget.CURRENT -> {
                        CloseCurrentPageStackAction(this, url)
                    }

                    CloseEventTarget.ROOT -> {
                        PopPageStackToRootAction(this, url)
                    }

                    CloseEventTarget.STACK -> {
                        ClosePagesAction(closeJson, this, url)
                    }

                    CloseEventTarget.STACKANIMATED -> {
                        ClosePagesAnimatedAction(closeJson, this, url)
                    }

                    CloseEventTarget.RESET -> {
                        ResetPageStackAction(this, url)
                    }
                }
                if (if (Build.VERSION.SDK_INT >= 23) Looper.getMainLooper().isCurrentThread
                    else Looper.myLooper() == Looper.getMainLooper()) {
                    block()
                } else {
                    Handler(Looper.getMainLooper()).post { block() }
                }

                EventResult(true, false)
            }

            "auth-changed" -> {
                // Always reports success, whatever saveAuthToken does with the event.
                ViewUtils.saveAuthToken(this, event)
                EventResult(true, false)
            }

            "show-local-notification" -> {
                // A missing level becomes an empty string, which matches no branch and fails;
                // "Warning" lowercases to "warning" and gives WARNING.
                val levelValue = (if (json != null) json.opt("level") else event.params["level"]) as? String ?: ""
                val level = when (levelValue.lowercase(Locale.getDefault())) {
                    "info" -> NotificationLevel.INFO
                    "error" -> NotificationLevel.ERROR
                    "warning" -> NotificationLevel.WARNING
                    else -> null
                } ?: return EventResult(false, false)
                // Unlike level, a missing message is allowed and shown as empty text.
                val message = (if (json != null) json.opt("message") else event.params["message"]) as? String ?: ""
                val receiver = baseActivity.getCurrentSender()
                val eventProducer = coordinator.eventProducer

                // In params the action must already be a JSONObject, or no action button is built.
                val actionJson = (if (json != null) json.opt("action") else event.params["action"]) as? JSONObject

                // An action is attached only when the JSON has a non-empty title and an "event"
                // object; otherwise the notification is shown with no action. Its color is the
                // tint of the theme current at this moment.
                val notificationAction = actionJson?.let {
                    val title = it.optString("title", "")
                    val actionEvent = it.optJSONObject("event")?.let { routeEvent ->
                        val url = (routeEvent.optString("routableUrl", ""))
                        val triggerableEvent = routeEvent.optJSONObject("triggerableJSEvent")
                        // With no triggerableJSEvent object the route action gets an empty event
                        // name and empty params.
                        val eventName = triggerableEvent?.optString("name", "") ?: ""
                        val params = triggerableEvent?.optJSONObject("params") ?: JSONObject()

                        RouteUrlAction(
                            url,
                            receiver,
                            eventName,
                            eventProducer,
                            params
                        )
                    }

                    if (title.isNotEmpty() && actionEvent != null) {
                        NotificationAction(
                            title,
                            Themes.current.widgetThemeColor.tint.toInt(),
                            actionEvent
                        )
                    } else null
                }

                // Falls back to the activity container when there is no current fragment or it has
                // no container view.
                val containerView: ViewGroup =
                    baseActivity.currentFragment?.containerView ?: baseActivity.containerView

                val containerProvider = NotificationContainer.ViewGroupContainer(containerView)

                val block = ShowNotificationAction(
                    NotificationRequest(level, message, notificationAction, containerProvider)
                )
                if (if (Build.VERSION.SDK_INT >= 23) Looper.getMainLooper().isCurrentThread
                    else Looper.myLooper() == Looper.getMainLooper()) {
                    block()
                } else {
                    Handler(Looper.getMainLooper()).post { block() }
                }
                EventResult(true, false)
            }

            "message-dialog" -> {
                // Stays false unless a dialog is scheduled. This needs fragment info, a non-empty
                // title or message, and an actions array with at least one usable entry.
                var result = false
                // With no current sender nothing is shown and the result stays false.
                baseActivity.getCurrentSender()?.also { receiver ->
                    val eventProducer = coordinator.eventProducer
                    val title = (if (json != null) json.opt("title") else event.params["title"]) as? String ?: ""
                    val message = (if (json != null) json.opt("message") else event.params["message"]) as? String ?: ""
                    if (title.isNotEmpty() || message.isNotEmpty()) {
                        val actionsJson =
                            (if (json != null) json.opt("actions") else event.params["actions"]) as? JSONArray
                        // A missing or empty actions array leaves result false without showing
                        // anything.
                        if (actionsJson != null && actionsJson.length() != 0) {
                            val actions = mutableListOf<MessageDialogActionItem>()

                            for (i in 0 until actionsJson.length()) {
                                // Entries are skipped, not failed, when they are not objects, lack
                                // a title, have an unknown style or lack an "action" object; for
                                // example, with two entries of which one has style "danger", only
                                // the other becomes a button.
                                val actionJson = actionsJson.optJSONObject(i) ?: continue
                                val actionTitle = actionJson.optString("title")
                                if (actionTitle.isEmpty()) continue
                                val styleValue = actionJson.optString("style")
                                if (styleValue.isEmpty()) continue
                                val style = when (styleValue.lowercase(Locale.getDefault())) {
                                    "cancel" -> ActionStyle.CANCEL
                                    "normal" -> ActionStyle.NORMAL
                                    "highlight" -> ActionStyle.HIGHLIGHT
                                    else -> null
                                } ?: continue
                                val routeJson = actionJson.optJSONObject("action") ?: continue
                                val routeEventAction = routeJson.optString("routableUrl", "")
                                val jsEvent = routeJson.optJSONObject("triggerableJSEvent")
                                val jsEventName = if (jsEvent != null) jsEvent.optString("name", "") else ""
                                val params = if (jsEvent != null) {
                                    // Params become a map via jsonToMap; with no
                                    // triggerableJSEvent both name and params stay empty.
                                    jsonToMap(jsEvent.optJSONObject("params") ?: JSONObject())
                                } else {
                                    emptyMap()
                                }

                                val dialogAction = MessageDialogAction(routeEventAction, jsEventName, params)

                                // Each button captures the caller's feedback callback and its own
                                // raw entry JSON, so pressing it can answer the original event.
                                val handleEventAction = DispatchRouteEventAction(
                                    dialogAction, receiver, eventProducer, feedback, actionJson
                                )

                                actions.add(MessageDialogActionItem(actionTitle, style, handleEventAction))
                            }
                            // When every entry was skipped, the event fails here but still sets
                            // the second flag like the other outcomes of this branch.
                            if (actions.isEmpty()) return EventResult(false, true)

                            val dialog = ActionDialogFragment.newInstance(title, message, actions)

                            // Not cancelable, so the user can leave the dialog only through one of
                            // the listed action buttons.
                            dialog.setCancelable(false)
                            val block = ShowDialogAction(this, dialog)
                            if (if (Build.VERSION.SDK_INT >= 23) Looper.getMainLooper().isCurrentThread
                                else Looper.myLooper() == Looper.getMainLooper()) {
                                block()
                            } else {
                                Handler(Looper.getMainLooper()).post { block() }
                            }
                            // Set as soon as the dialog is shown or posted; a posted show still
                            // counts as success.
                            result = true
                        }
                    }
                }
                EventResult(result, true)
            }

            "upload-image" -> EventResult(checkPermissionsAndPick(event, feedback), true)

            "track-event" -> EventResult(ViewUtils.trackEvent(this, event), false)

            "trigger-page-action" -> {
                // A missing, non-string or empty event name fails the event.
                val eventName =
                    ((if (json != null) json.opt("event-name") else event.params["event-name"]) as? String ?: "")
                if (eventName.isEmpty()) return EventResult(false, false)
                val params =
                    (if (json != null) json.opt("parameters") else event.params["parameters"]) as? JSONObject
                // Missing or non-object parameters become an empty map instead of failing.
                val paramMap = params?.let { jsonToMap(it) } ?: emptyMap()
                // Without an event producer the branch returns success without triggering
                // anything.
                val registry = coordinator.eventProducer ?: return EventResult(true, false)

                registry.triggerEvent(eventName, paramMap)
                EventResult(true, false)
            }

            "accessory-actions" -> {
                // The actions array is required, but an empty array is accepted and yields an
                // empty config list.
                val actionPayload =
                    (if (json != null) json.opt("actions") else event.params["actions"]) as? JSONArray
                        ?: return EventResult(false, false)
                val actionConfigs = mutableListOf<AccessoryActionConfig>()
                for (index in 0 until actionPayload.length()) {
                    val actionJson = actionPayload.optJSONObject(index) ?: continue
                    val actionName = actionJson.optString("name")
                    val preferred = actionJson.optString("preferred-assets-type")
                    // Several spellings are accepted, so "Font-Icon-Text" and "fonticontext" both
                    // give FONTICON_TEXT; an entry with an unknown or missing type is skipped
                    // entirely.
                    val assetsType = when (preferred.lowercase(Locale.getDefault())) {
                        "fonticontext", "fonticon-text", "font-icon-text" -> AssetsType.FONTICON_TEXT
                        "font-icon", "fonticon" -> AssetsType.FONTICON
                        "image-text", "imagetext" -> AssetsType.IMAGE_TEXT
                        "text" -> AssetsType.TEXT
                        "image" -> AssetsType.IMAGE
                        else -> null
                    } ?: continue
                    // Unlike the dialog buttons, an entry with no title or name is kept with empty
                    // strings.
                    val title = actionJson.optString("title", "")
                    // Entries with an unknown trigger type or no "event" object are dropped. toMap
                    // keeps the last pair per trigger, so two "tap" entries leave only the second.
                    // A missing array gives an empty map.
                    val actionMap = actionJson.optJSONArray("action")?.let { actionsArray ->
                        buildList<Pair<EventTrigger, AccessoryActionEvent>> {
                            for (actionIndex in 0 until actionsArray.length()) {
                                val eventJson = actionsArray.optJSONObject(actionIndex) ?: continue
                                val trigger = when (eventJson.optString("type").lowercase(Locale.getDefault())) {
                                    "long-tap", "long-press", "longpress", "longtap" -> EventTrigger.LONG_PRESS
                                    "tap" -> EventTrigger.TAP
                                    else -> null
                                }
                                val actionEvent = eventJson.optJSONObject("event")?.let { actionEventJson ->
                                    val routableUrl = actionEventJson.optString("routableUrl", "")
                                    val triggerableEvent = actionEventJson.optJSONObject("triggerableJSEvent")
                                    val eventName = triggerableEvent?.optString("name", "") ?: ""
                                    val params = triggerableEvent?.optJSONObject("params") ?: JSONObject()
                                    AccessoryActionEvent(routableUrl, eventName, jsonToMap(params))
                                }
                                if (trigger != null && actionEvent != null) {
                                    add(Pair(trigger, actionEvent))
                                }
                            }
                        }.toMap()
                    } ?: emptyMap()
                    // Optional extra data is converted to a map; a missing object gives an empty
                    // map.
                    val extra = actionJson.optJSONObject("extra")?.let { jsonToMap(it) } ?: emptyMap()
                    actionConfigs.add(AccessoryActionConfig(actionName, title, assetsType, actionMap, extra))
                }

                // The whole list, even when empty, is passed to the action on the main thread.
                val block = SetPageConfigsAction(this, actionConfigs)
                if (if (Build.VERSION.SDK_INT >= 23) Looper.getMainLooper().isCurrentThread
                    else Looper.myLooper() == Looper.getMainLooper()) {
                    block()
                } else {
                    Handler(Looper.getMainLooper()).post { block() }
                }

                EventResult(true, false)
            }

            else -> EventResult(false, false)
        }
    }
}
