/*
 * Turns a JSON object into a RawUIConfig made of default settings, categories and navigation
 * rules, with the categories handed to CategoryParser along with this parser. Each rule's page
 * settings come from parsePage. Its privileges are parsed again through parsePage, with the rule's
 * own built settings as the fallback, so any field a privilege's "preferred" block leaves out is
 * taken from the rule. Most absent or mistyped keys become empty strings, defaults or null instead
 * of throwing. The remaining helpers turn single strings or objects into sizes, colors,
 * decorations, localized titles and transitions.
 */
package app.config

import android.annotation.SuppressLint
import android.util.Size
import app.bridge.Language
import app.navigation.config.BarPosition
import app.navigation.config.DecorationPosition
import app.navigation.config.InnerTabConfig
import app.navigation.config.MergeStrategy
import app.navigation.config.NavigationAction
import app.navigation.config.NavigationPrivilege
import app.navigation.config.NavigationPrivilegeMatch
import app.navigation.config.NavigationPrivilegeRedirect
import app.navigation.config.NavigationTargetParameter
import app.navigation.config.NavigationTransitionStyle
import app.navigation.config.PopupPosition
import app.navigation.config.PopupTransitionConfig
import app.navigation.config.RawNavigationRule
import app.navigation.config.RawNavigationTargetParam
import app.navigation.config.RawUIConfig
import app.navigation.config.ScrollingConfig
import app.navigation.config.StatusBarStyle
import app.navigation.config.ToolbarVisibility
import app.navigation.config.UICategory
import app.navigation.config.UIConfigDefaultSettings
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object WebAppConfigParser : JsonConfigParser<RawUIConfig> {
    override fun parse(json: JSONObject): RawUIConfig {
        // Each URL defaults to an empty string when its key is absent. If the whole
        // "default-settings" object is missing or is not an object, the no-argument
        // UIConfigDefaultSettings is used instead.
        val config = json.optJSONObject("default-settings")?.let {
            UIConfigDefaultSettings(
                it.optString("home-url", ""),
                it.optString("login-url", ""),
                it.optString("share-from", ""),
            )
        } ?: UIConfigDefaultSettings()
        val categories = json.optJSONArray("categories")?.let {
            parseList(it, CategoryParser(this)) as List<UICategory>
        } ?: emptyList()
        val rules = parseRules(json)
        return RawUIConfig(categories, rules, config)
    }

    /**
     * Builds one privilege from a "match" URL plus either a redirect path or a preferred page. The
     * result is null when "match" is missing, or when neither action key yields an object.
     */
    fun parseRule(
        json: JSONObject,
        preferred: NavigationTargetParameter?,
    ): NavigationPrivilege? {
        val match = json.optJSONObject("match")?.let {
            NavigationPrivilegeMatch(it.optString("url", ""))
        } ?: return null

        // "redirect" is checked before "preferred", so an entry that has both becomes a redirect.
        // A key that is present but holds a non-object value gives null, and the privilege is
        // dropped.
        val rule = if (json.has("redirect")) {
            json.optJSONObject("redirect")?.let {
                NavigationAction.Redirect(NavigationPrivilegeRedirect(it.optString("path", "")))
            }
        } else if (json.has("preferred")) {
            json.optJSONObject("preferred")?.let {
                // Fields missing from the preferred block are inherited from the rule-level
                // parameters passed in as preferred.
                NavigationAction.Preference(parsePage(it, preferred).build())
            }
        } else {
            null
        } ?: return null

        return NavigationPrivilege(match, rule)
    }

    fun parseRules(json: JSONObject): List<RawNavigationRule> {
        // Returns straight out of parseRules when "rules" is an array. A missing or non-array
        // "rules" falls through to the empty list.
        json.optJSONArray("rules")?.let {
            return parseList<RawNavigationRule>(it) { obj ->
                try {
                    var path = obj.optString("path")
                    // A rule needs a non-empty "path". Without one, the lambda returns null for
                    // this entry.
                    if (path.isEmpty()) {
                        return@parseList null
                    }
                    val params = parsePage(obj, null)
                    // The rule's parameters are built once and shared by every privilege as their
                    // fallback. Privileges that are not objects, or that parseRule rejects, are
                    // removed by mapNotNull.
                    val rules = obj.optJSONArray("privileges")?.let { arr ->
                        val p = params.build()
                        (0 until arr.length()).mapNotNull { i ->
                            arr.optJSONObject(i)?.let { parseRule(it, p) }
                        }
                    } ?: emptyList()

                    val mergeStrategy = run {
                        val x = obj.optString("merge-strategy", "")
                        if (x.isEmpty()) {
                            return@run MergeStrategy.APP_PREFERRED
                        }
                        // Matching ignores case, so "Override" or "REPLACE" gives REPLACE. Any
                        // other value gives APP_PREFERRED.
                        when (x.lowercase(Locale.ROOT)) {
                            "override", "replace" -> MergeStrategy.REPLACE
                            else -> MergeStrategy.APP_PREFERRED
                        }
                    }
                    RawNavigationRule(path, rules, params, mergeStrategy)
                } catch (e: JSONException) {
                    null
                }
            }
        }
        return emptyList()
    }

    @Throws(org.json.JSONException::class)
    fun parsePage(json: JSONObject, preferred: NavigationTargetParameter?): RawNavigationTargetParam {
        val title = if (json.has("title")) {
            // getString can throw JSONException. parseRules catches it and drops that rule.
            json.getString("title")
        } else {
            preferred?.title
        }
        val i18n = if (json.has("title-i18n")) {
            // Titles given here are merged over the inherited ones by parseTitles. If "title-i18n"
            // is not an object, the elvis below falls back to the inherited map.
            json.optJSONObject("title-i18n")?.let {
                parseTitles(it, preferred?.titleI18n ?: emptyMap())
            }
        } else {
            null
        } ?: preferred?.titleI18n
        val reusable = if (json.has("disposable")) {
            // The "disposable" key feeds the reusable value. A present but non-boolean value
            // counts as true.
            json.optBoolean("disposable", true)
        } else {
            preferred?.disposable
        }
        val authentication = if (json.has("login-required")) {
            json.optBoolean("login-required", false)
        } else {
            preferred?.loginRequired
        }
        val transitionStyle = if (json.has("transition-style")) {
            // Unlike title-i18n, a present "transition-style" that is not an object gives null
            // here, not the inherited transition.
            json.optJSONObject("transition-style")
                ?.let { parseTransition(it, preferred?.transition) }
        } else {
            preferred?.transition
        }
        val statusColor = if (json.has("status-bar-style")) {
            // Only "light", in any case, selects LIGHT_CONTENT. Every other string, including an
            // empty one, gives DEFAULT.
            when (json.optString("status-bar-style", "").lowercase(Locale.ROOT)) {
                "light" -> StatusBarStyle.LIGHT_CONTENT
                else -> StatusBarStyle.DEFAULT
            }
        } else {
            null
        } ?: preferred?.statusBarStyle
        val refreshable = if (json.has("refresh")) {
            json.optBoolean("refresh", true)
        } else {
            preferred?.refreshable
        }
        val scrolling = if (json.has("scrollable")) {
            // Example: {"scrollable":true} gives ScrollingConfigCustom(true, false), because the
            // indicator defaults to shown. {"scrollable":false} gives
            // ScrollingConfigDefault.DEFAULT whatever the indicator key says.
            if (json.optBoolean("scrollable", true)) {
                ScrollingConfig.ScrollingConfigCustom(
                    if (json.has("show-vertical-scroll-indicator")) {
                        json.optBoolean("show-vertical-scroll-indicator", true)
                    } else {
                        true
                    },
                    false,
                )
            } else {
                ScrollingConfig.ScrollingConfigDefault.DEFAULT
            }
        } else {
            null
        } ?: preferred?.scrollingConfig
        val toolbarVisibility = if (json.has("bar-reaction")) {
            json.optJSONObject("bar-reaction")?.let {
                // Example: suppose the inherited map is {TOP_BAR: ALWAYS_SHOW, BOTTOM_BAR:
                // HIDE_ON_SWIPE} and json has "nav-bar":"always-hide". The result is {TOP_BAR:
                // ALWAYS_HIDE, BOTTOM_BAR: HIDE_ON_SWIPE}. An unknown string maps to null, so it
                // also keeps the inherited value.
                var base = preferred?.barReactions
                if (base == null) {
                    base = emptyMap()
                }
                val topBarVisibility = run {
                    val x = it.optString("nav-bar", "")
                    if (x.isEmpty()) {
                        return@run null
                    }
                    when (x.lowercase(Locale.ROOT)) {
                        "always-show" -> ToolbarVisibility.ALWAYS_SHOW
                        "hide-on-swipe" -> ToolbarVisibility.HIDE_ON_SWIPE
                        "always-hide" -> ToolbarVisibility.ALWAYS_HIDE
                        else -> null
                    }
                }
                val bottomBarVisibility = run {
                    val x = it.optString("tab-bar", "")
                    if (x.isEmpty()) {
                        return@run null
                    }
                    when (x.lowercase(Locale.ROOT)) {
                        "always-show" -> ToolbarVisibility.ALWAYS_SHOW
                        "hide-on-swipe" -> ToolbarVisibility.HIDE_ON_SWIPE
                        "always-hide" -> ToolbarVisibility.ALWAYS_HIDE
                        else -> null
                    }
                }
                // Values given here win; the inherited reactions only fill the gaps.
                buildMap {
                    if (topBarVisibility != null) put(BarPosition.TOP_BAR, topBarVisibility)
                    if (bottomBarVisibility != null) put(BarPosition.BOTTOM_BAR, bottomBarVisibility)
                    base.forEach { (key, value) ->
                        if (get(key) == null) {
                            put(key, value)
                        }
                    }
                }
            }
        } else {
            preferred?.barReactions
        }
        // Tabs are never inherited from preferred. A missing "tabs" array gives null. Tab entries
        // that are not objects, or that lack a non-empty title or url, are left out. Tab titles
        // are localized without any fallback map.
        val tabs = json.optJSONArray("tabs")?.let { array ->
            buildList {
                (0 until array.length()).mapNotNull {
                    array.optJSONObject(it)?.run {
                        InnerTabConfig(
                            title = optString("title").let { x -> if (x.isEmpty()) null else x } ?: return@run null,
                            titleI18n = optJSONObject("title-i18n")?.let { x -> parseTitles(x, emptyMap()) } ?: emptyMap(),
                            url = optString("url").let { x -> if (x.isEmpty()) null else x } ?: return@run null,
                        )
                    }
                }.let(::addAll)
            }
        }
        return RawNavigationTargetParam(
            title,
            i18n,
            reusable,
            authentication,
            transitionStyle,
            statusColor,
            refreshable,
            scrolling,
            toolbarVisibility,
            tabs,
        )
    }

    /**
     * Example: "375,667" gives Size(375, 667), and "1.9,2.9" gives Size(1, 2) because toInt
     * truncates. Unparsable parts are skipped, so "1,x,2" still gives Size(1, 2). "5" or "1,2,3"
     * gives orElse.
     */
    fun parseSize(sizeString: String, orElse: Size): Size {
        val strings = sizeString.split(",")
        val numbers = strings.mapNotNull { f -> f.toFloatOrNull()?.toInt() }
        return if (numbers.size == 2) {
            Size(numbers[0], numbers[1])
        } else {
            orElse
        }
    }

    @SuppressLint("DefaultLocale")
    fun parseDecoration(json: JSONObject): DecorationPosition? {
        val x = json.optString("decoration", "")
        if (x.isEmpty()) {
            return null
        }
        // Both the joined and the hyphenated spellings are accepted, in any case. An unknown value
        // gives null, just as a missing one does.
        return when (x.lowercase(Locale.ROOT)) {
            "topright", "top-right" -> DecorationPosition.TOP_RIGHT
            "topleft", "top-left" -> DecorationPosition.TOP_LEFT

            "center" -> DecorationPosition.CENTER
            "bottomleft", "bottom-left" -> DecorationPosition.BOTTOM_LEFT
            "bottomright", "bottom-right" -> DecorationPosition.BOTTOM_RIGHT
            else -> null
        }
    }

    fun parseColor(colorString: String): Int? {
        if (colorString.isEmpty()) {
            return null
        }
        return try {
            // Example: "FF0000" has six digits and gets alpha forced, giving 0xFFFF0000.
            // "80FF0000" has eight digits and keeps its alpha of 0x80. Input with a "#" prefix or
            // other non-hex characters throws and yields null.
            val color = colorString.toLong(radix = 16).toInt()
            // Up to six hex digits carry no alpha, so the color is made opaque.
            if (colorString.length <= 6) {
                color or 0xFF000000.toInt()
            } else {
                color
            }
        } catch (e: Exception) {
            null
        }
    }

    @SuppressLint("DefaultLocale")
    fun parseTitles(
        json: JSONObject,
        orElse: Map<Language, String>,
    ): Map<Language, String> {
        // Each language key is looked up three ways: the name lowercased in the default locale,
        // then uppercased, then exactly as declared. The first non-empty value wins, and languages
        // with no value are left out.
        val result = Language.entries.mapNotNull { language ->
            var title = json.optString(language.name.lowercase(Locale.getDefault()))
            if (title.isEmpty()) {
                title = json.optString(language.name.uppercase(Locale.ROOT))
            }
            if (title.isEmpty()) {
                title = json.optString(language.name)
            }
            if (title.isEmpty()) null else language to title
        }.toMap()
        return buildMap {
            result.forEach { (key, value) -> put(key, value) }
            // Titles parsed from json take precedence. Entries in orElse are added only for
            // languages json did not supply.
            orElse.forEach { (key, value) -> if (this@buildMap[key] == null) put(key, value) }
        }
    }

    @SuppressLint("DefaultLocale")
    fun parseTransition(
        json: JSONObject,
        preferred: NavigationTransitionStyle?,
    ): NavigationTransitionStyle? {
        val type = json.optString("type", "")
        if (type.isEmpty()) {
            // An empty or missing "type" keeps the inherited transition. An unrecognised type does
            // the same through the else branch.
            return preferred
        }
        return when (type.lowercase(Locale.ROOT)) {
            "push" -> NavigationTransitionStyle.TransitionPush.INSTANCE
            "cross-dissolve", "cross", "crossdissolve" -> NavigationTransitionStyle.TransitionNone.INSTANCE
            "modal" -> NavigationTransitionStyle.TransitionModal(json.optBoolean("closeable", true))
            "popup" -> NavigationTransitionStyle.TransitionPopup(
                PopupTransitionConfig(
                    if (json.optString("showing", "").isEmpty()) {
                        PopupPosition.CENTER_EXPANDING
                    } else {
                        PopupPosition.PARSER.parse(json.optString("showing", ""))
                    },
                    if (json.optString("dismissing", "").isEmpty()) {
                        PopupPosition.CENTER_SHRINKING
                    } else {
                        PopupPosition.PARSER.parse(json.optString("dismissing", ""))
                    },
                    json.optJSONObject("preferred-size")?.let { obj ->
                        if (obj.length() in 1..2) {
                            Size(obj.optInt("width", 0), obj.optInt("height", 0))
                        } else {
                            Size(0, 0)
                        }
                    } ?: Size(0, 0),
                    json.optBoolean("dismissable", true),
                ),
            )
            else -> preferred
        }
    }
}
