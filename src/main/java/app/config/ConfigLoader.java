/*
 * Loads JSON configuration, keeps whichever of the stored and remote copies has the higher
 * version, and installs it into the app's routing. fetchRemoteConfig pulls a remote JSON object,
 * and updateIfNewer compares its version with the stored file, saves it when it is newer and
 * parses the winner. readLocalJson and parseJson supply the stored side, falling back from the
 * app's private file to the asset with the same name. applyConfig can merge default event and UI
 * rules from assets, registers the resulting rules with URLRouter, replaces the shared static
 * uiConfig and refreshes registered listeners.
 */
package app.config;

import android.content.Context;

import app.settings.AppSettings;
import scopes.DispatchScope;
import app.bridge.EventConfig;
import app.bridge.Language;
import app.log.HttpClient;
import app.log.Logger;
import app.log.HttpGetRequest;
import app.log.HttpResult;
import app.navigation.config.BarPosition;
import app.navigation.config.InnerTabConfig;
import app.navigation.config.MergeStrategy;
import app.navigation.config.NavigationPrivilege;
import app.navigation.config.NavigationRule;
import app.navigation.config.NavigationTargetParameter;
import app.navigation.config.NavigationTransitionStyle;
import app.navigation.config.RawNavigationRule;
import app.navigation.config.RawNavigationTargetParam;
import app.navigation.config.RawUIConfig;
import app.navigation.config.ScrollingConfig;
import app.navigation.config.StatusBarStyle;
import app.navigation.config.ToolbarVisibility;
import app.navigation.config.UICategory;
import app.navigation.config.UIConfig;
import app.navigation.config.UIConfigDefaultSettings;
import app.router.RouterConfig;
import app.router.URLRouter;
import events.RouteRule;
import app.runtime.RuntimeConfig;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class ConfigLoader {
    /**
     * Shared instance; the static helpers take a loader argument and call readLocalJson on it.
     */
    public static final ConfigLoader INSTANCE = new ConfigLoader();
    /**
     * Coroutine scope running on the IO dispatcher.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    /**
     * Replaced as a whole by applyConfig, right before listeners are refreshed.
     */
    public static UIConfig uiConfig = new UIConfig(null, null, null, 7);
    /**
     * Listeners refreshed by applyConfig when it is asked to notify; registerListener keeps out
     * duplicates.
     */
    public static final List<Refreshable> listeners = new ArrayList<>();

    public static final JSONObject fetchRemoteConfig(ConfigLoader loader, String str) {
        // The query string is joined from an empty set, so the request goes to the given url with
        // a bare '?' appended, e.g. "config.json" becomes "config.json?".
        HttpResult log = HttpClient.INSTANCE.execute(str + '?' + CollectionsKt.joinToString(SetsKt.<java.util.Map.Entry<String, String>>emptySet(), "&", "", "", -1, "...", entry -> entry.getKey() + '=' + entry.getValue()), new HttpGetRequest(kotlin.collections.MapsKt.emptyMap(), 4000, 4000));
        if (log instanceof HttpResult.Failure) {
            // A failed request is logged and yields an empty object, which has no version, so
            // updateIfNewer then keeps the local copy.
            Logger.log("n", Intrinsics.stringPlus("error when fetching config data. url=" + str + ", message=", ((HttpResult.Failure) log).error.message), null, false, 12);
            return new JSONObject();
        } else if (log instanceof HttpResult.Success) {
            return ((HttpResult.Success) log).data;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns the parsed config together with true when the remote copy replaced the stored file,
     * or with false when the stored copy was parsed instead.
     */
    public static final <T> Pair<T, Boolean> updateIfNewer(ConfigLoader loader, JSONObject remoteJson, String localJSONFilename, JsonConfigParser<T> mapper, Context context) {
        try {
            // An empty remote version skips the comparison. A stored copy without a version counts
            // as 1.0.0, so any remote 1.0.1 or higher replaces it.
            String remoteVersion = remoteJson.optString("version", "");
            JSONObject localJson = loader.readLocalJson(context, localJSONFilename);
            String localVersion = localJson.optString("version", "1.0.0");
            if (remoteVersion.length() > 0) {
                ArrayList<Integer> localParts = new ArrayList<>();
                // Parts that are not integers are dropped, so "1.2.beta" gives [1, 2] and
                // "1.x.2.3" gives [1, 2, 3]; only a result of exactly three numbers is compared.
                for (String part : (Iterable<String>) StringsKt.split(localVersion, new String[]{"."}, false, 0)) {
                    Integer number = null;
                    try {
                        number = Integer.parseInt(part);
                    } catch (NumberFormatException ignored) {
                    }
                    if (number != null) {
                        localParts.add(number);
                    }
                }
                ArrayList<Integer> remoteParts = new ArrayList<>();
                for (String part : (Iterable<String>) StringsKt.split(remoteVersion, new String[]{"."}, false, 0)) {
                    Integer number = null;
                    try {
                        number = Integer.parseInt(part);
                    } catch (NumberFormatException ignored) {
                    }
                    if (number != null) {
                        remoteParts.add(number);
                    }
                }
                // only versions of the form major.minor.patch are compared; the remote one wins only if it is higher
                boolean remoteIsNewer = false;
                if (localParts.size() == 3 && remoteParts.size() == 3) {
                    Iterator<Integer> remoteIterator = remoteParts.iterator();
                    Iterator<Integer> localIterator = localParts.iterator();
                    // Capacity is the shorter of the two lists, which is 3 whenever this branch
                    // runs.
                    ArrayList<Pair> pairs = new ArrayList<>(Math.min(CollectionsKt.collectionSizeOrDefault(remoteParts, 10), CollectionsKt.collectionSizeOrDefault(localParts, 10)));
                    while (remoteIterator.hasNext() && localIterator.hasNext()) {
                        Object remotePart = remoteIterator.next();
                        Object localPart = localIterator.next();
                        pairs.add(new Pair(remotePart, localPart));
                    }
                    // The first differing part decides: remote 1.3.0 against local 1.2.9 pairs
                    // (1,1) and then (3,2), so the remote wins; equal versions never differ and
                    // stay not newer.
                    for (Pair pair : pairs) {
                        int remote = ((Number) pair.getFirst()).intValue();
                        int local = ((Number) pair.getSecond()).intValue();
                        if (remote > local) {
                            remoteIsNewer = true;
                            break;
                        }
                        if (remote < local) {
                            break;
                        }
                    }
                }
                if (remoteIsNewer) {
                    // Parsing comes before the write, so a remote copy that the mapper rejects is
                    // never stored.
                    T converted = mapper.parse(remoteJson);
                    try {
                        // Mode 0 is Context.MODE_PRIVATE, so the file is overwritten rather than
                        // appended, and readLocalJson reads it back first on the next load.
                        FileOutputStream stream = context.openFileOutput(localJSONFilename, 0);
                        byte[] bytes = remoteJson.toString().getBytes(Charsets.UTF_8);
                        stream.write(bytes);
                        stream.close();
                    } catch (FileNotFoundException e) {
                        if (AppSettings.INSTANCE.isDebugging()) {
                            e.printStackTrace();
                        }
                    }
                    return new Pair<>(converted, Boolean.TRUE);
                }
            }
            // Reached when the remote version is empty, when either version lacks exactly three
            // numeric parts, or when the remote version is not higher.
            return new Pair<>(mapper.parse(localJson), Boolean.FALSE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the event and UI configs to apply, either merged with default rules from assets or
     * built straight from the given ones, then registers their rules, stores the UI config and
     * optionally refreshes listeners.
     */
    public final void applyConfig(Context context, RawUIConfig rawUIConfig, boolean notifyListeners, EventConfig eventConfig) {
        try {
            Pair<EventConfig, UIConfig> configs;
            if (AppSettings.useDefaultRules) {
                // Both asset files are read on every call with default rules enabled; a missing
                // asset throws IOException, which is rethrown unchecked.
                InputStream eventRulesStream = context.getAssets().open("default_event_rules.json");
                JSONObject eventRulesJson = parseJson(eventRulesStream);
                EventConfig defaultEventConfig = UrlEventRuleParser.INSTANCE.parse(eventRulesJson);
                Collection<RouteRule> rules = eventConfig.rules;
                // default rules are only added for urls that the loaded rules do not cover
                ArrayList<RouteRule> missingDefaultRules = new ArrayList<>();
                for (RouteRule defaultRule : defaultEventConfig.rules) {
                    RouteRule existing = null;
                    for (RouteRule rule : eventConfig.rules) {
                        // Matching uses exact urlPattern equality, so a loaded rule always wins
                        // over a default rule with the same pattern.
                        if (Intrinsics.areEqual(rule.urlPattern, defaultRule.urlPattern)) {
                            existing = rule;
                            break;
                        }
                    }
                    if (existing == null) {
                        missingDefaultRules.add(defaultRule);
                    }
                }
                ArrayList<RouteRule> mergedRules = new ArrayList<>(rules.size() + missingDefaultRules.size());
                mergedRules.addAll(rules);
                // Loaded rules come first, then the missing defaults: loaded [a, b] with defaults
                // [b, c] gives [a, b, c], keeping the loaded b.
                mergedRules.addAll(missingDefaultRules);
                EventConfig mergedEventConfig = new EventConfig(eventConfig.callbackTrigger, eventConfig.jsonParameterKey, mergedRules);
                List<RawNavigationRule> rawRules = rawUIConfig.rawRules;
                InputStream uiRulesStream = context.getAssets().open("default_ui_rules.json");
                JSONObject uiRulesJson = parseJson(uiRulesStream);
                Iterable<RawNavigationRule> defaultRawRules = WebAppConfigParser.INSTANCE.parseRules(uiRulesJson);
                ArrayList<NavigationRule> defaultRules = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(defaultRawRules, 10));
                for (RawNavigationRule defaultRawRule : defaultRawRules) {
                    defaultRules.add(defaultRawRule.build());
                }
                // The UI rule list starts as the built defaults in asset order; loaded rules then
                // replace, merge into or follow them.
                List<NavigationRule> navigationRules = CollectionsKt.toMutableList(defaultRules);
                for (RawNavigationRule rawRule : rawRules) {
                    int index = -1;
                    // The search runs over the unmodified default list, so two loaded rules with
                    // the same path hit the same slot and the later one decides its content.
                    for (int i = 0; i < defaultRules.size(); i++) {
                        if (Intrinsics.areEqual(defaultRules.get(i).path, rawRule.path)) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {
                        // A path with no default rule is appended after all defaults, in loaded
                        // order.
                        navigationRules.add(rawRule.build());
                        continue;
                    }
                    MergeStrategy strategy = rawRule.mergeStrategy;
                    if (strategy == null) {
                        // Without a merge strategy the default rule stays and the loaded rule is
                        // dropped.
                        continue;
                    }
                    switch (strategy) {
                        case REPLACE:
                            // REPLACE discards the default entirely in favour of the loaded rule.
                            navigationRules.set(index, rawRule.build());
                            break;
                        case APP_PREFERRED: {
                            // values set on the loaded rule win over the default rule with the same url
                            NavigationRule defaultRule = defaultRules.get(index);
                            List<NavigationPrivilege> privileges;
                            // An empty loaded privilege list inherits the default's list;
                            // otherwise the loaded privileges come first, and default ones are
                            // added only for urlPatterns the loaded list lacks.
                            if (rawRule.privileges.isEmpty()) {
                                privileges = defaultRule.privileges;
                            } else {
                                privileges = CollectionsKt.toMutableList(rawRule.privileges);
                                for (NavigationPrivilege defaultPrivilege : defaultRule.privileges) {
                                    NavigationPrivilege existing = null;
                                    for (NavigationPrivilege privilege : privileges) {
                                        if (Intrinsics.areEqual(privilege.match.urlPattern, defaultPrivilege.match.urlPattern)) {
                                            existing = privilege;
                                            break;
                                        }
                                    }
                                    if (existing == null) {
                                        privileges.add(defaultPrivilege);
                                    }
                                }
                            }
                            RawNavigationTargetParam overrides = rawRule.targetParam;
                            NavigationTargetParameter defaults = defaultRule.targetParameter;
                            // Each field falls back to the default only when the loaded value is
                            // null, e.g. a loaded rule that sets only title keeps the default
                            // transition, status bar style and inner tabs.
                            String title = overrides.title;
                            if (title == null) {
                                title = defaults.title;
                            }
                            Map<Language, String> localizedTitles = overrides.titleI18n;
                            if (localizedTitles == null) {
                                localizedTitles = defaults.titleI18n;
                            }
                            Boolean overrideShowsNavigationBar = overrides.disposable;
                            // The loaded booleans are nullable, so null means unset and falls back
                            // to the default, while an explicit false still overrides a default of
                            // true.
                            boolean showsNavigationBar = overrideShowsNavigationBar == null ? defaults.disposable : overrideShowsNavigationBar.booleanValue();
                            Boolean overrideShowsTabBar = overrides.loginRequired;
                            boolean showsTabBar = overrideShowsTabBar == null ? defaults.loginRequired : overrideShowsTabBar.booleanValue();
                            NavigationTransitionStyle transitionStyle = overrides.transition;
                            if (transitionStyle == null) {
                                transitionStyle = defaults.transition;
                            }
                            StatusBarStyle statusBarStyle = overrides.statusBarStyle;
                            if (statusBarStyle == null) {
                                statusBarStyle = defaults.statusBarStyle;
                            }
                            Boolean overrideShowsCloseButton = overrides.refreshable;
                            boolean showsCloseButton = overrideShowsCloseButton == null ? defaults.refreshable : overrideShowsCloseButton.booleanValue();
                            ScrollingConfig scrollingConfig = overrides.scrollingConfig;
                            if (scrollingConfig == null) {
                                scrollingConfig = defaults.scrollingConfig;
                            }
                            Map<BarPosition, ToolbarVisibility> barVisibilities = overrides.barReactions;
                            if (barVisibilities == null) {
                                barVisibilities = defaults.barReactions;
                            }
                            List<InnerTabConfig> innerTabs = overrides.innerTabs;
                            if (innerTabs == null) {
                                innerTabs = defaults.innerTabs;
                            }
                            NavigationTargetParameter mergedParameter = new NavigationTargetParameter(title, localizedTitles, showsNavigationBar, showsTabBar, transitionStyle, statusBarStyle, showsCloseButton, scrollingConfig, barVisibilities, innerTabs);
                            MergeStrategy mergedStrategy = rawRule.mergeStrategy;
                            if (mergedStrategy == null) {
                                mergedStrategy = defaultRule.mergeStrategy;
                            }
                            // The merged rule goes back into the default's slot, keeping the rule
                            // order of the defaults.
                            navigationRules.set(index, new NavigationRule(rawRule.path, privileges, mergedParameter, mergedStrategy));
                            break;
                        }
                        default:
                            // Any other strategy leaves the default rule in place and ignores the
                            // loaded one.
                            break;
                    }
                }
                List<UICategory> categories = rawUIConfig.categories;
                UIConfigDefaultSettings defaultSettings = rawUIConfig.defaultSettings;
                UIConfig mergedUIConfig = new UIConfig(categories, navigationRules, defaultSettings);
                configs = new Pair<>(mergedEventConfig, mergedUIConfig);
            } else {
                // Without default rules the given event config is used as is, and each raw rule is
                // built in order.
                List<UICategory> categories = rawUIConfig.categories;
                List<RawNavigationRule> rawRules = rawUIConfig.rawRules;
                ArrayList<NavigationRule> rules = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rawRules, 10));
                for (RawNavigationRule rawRule : rawRules) {
                    rules.add(rawRule.build());
                }
                UIConfigDefaultSettings defaultSettings = rawUIConfig.defaultSettings;
                UIConfig builtUIConfig = new UIConfig(categories, rules, defaultSettings);
                configs = new Pair<>(eventConfig, builtUIConfig);
            }
            EventConfig appliedEventConfig = (EventConfig) configs.getFirst();
            UIConfig appliedUIConfig = (UIConfig) configs.getSecond();
            // An empty scheme or callbackTrigger keeps the current global value.
            if (appliedEventConfig.jsonParameterKey.length() > 0) {
                RouterConfig.format = appliedEventConfig.jsonParameterKey;
            }
            if (appliedEventConfig.callbackTrigger.length() > 0) {
                RuntimeConfig.callbackTrigger = appliedEventConfig.callbackTrigger;
            }
            // Event rules are registered first, then each UI rule's path as a route dispatched to
            // the UI scope.
            for (RouteRule rule : appliedEventConfig.rules) {
                URLRouter.INSTANCE.addRule(rule);
            }
            for (NavigationRule rule : appliedUIConfig.rules) {
                URLRouter.INSTANCE.addRule(new RouteRule(rule.path, DispatchScope.Ui.INSTANCE));
            }
            // The new config is stored before listeners run, so refresh() sees the updated
            // uiConfig.
            ConfigLoader.uiConfig = appliedUIConfig;
            if (notifyListeners) {
                for (Refreshable listener : listeners) {
                    listener.refresh();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Prefers the private file written by updateIfNewer and falls back to the bundled asset with
     * the same name.
     */
    public final JSONObject readLocalJson(Context context, String localJSONFilename) throws IOException, JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(localJSONFilename, "localJSONFilename");
        Objects.requireNonNull(AppSettings.INSTANCE);
        try {
            InputStream open = context.openFileInput(localJSONFilename);
            Intrinsics.checkNotNullExpressionValue(open, "inputStream");
            return parseJson(open);
        } catch (FileNotFoundException unused) {
            try {
                InputStream assetStream = context.getAssets().open(localJSONFilename);
                Intrinsics.checkNotNullExpressionValue(assetStream, "context.assets.open(localJSONFilename)");
                return parseJson(assetStream);
            } catch (Exception e) {
                if (AppSettings.INSTANCE.isDebugging()) {
                    e.printStackTrace();
                }
                // When neither source can be read, an empty object is returned, so callers see
                // only their own defaults, such as version 1.0.0 in updateIfNewer.
                return new JSONObject();
            }
        }
    }

    /**
     * Reads the stream to its end, decodes it as UTF-8 and parses one JSON object; bad JSON or a
     * top-level array throws JSONException.
     */
    public final JSONObject parseJson(InputStream inputStream) throws IOException, JSONException {
        byte[] bytes = ByteStreamsKt.readBytes(inputStream);
        // Every caller hands over a stream of its own, so it is closed once read.
        inputStream.close();
        Charset charset = Charsets.UTF_8;
        return new JSONObject(new String(bytes, charset));
    }

    public final void registerListener(Refreshable listener) {
        List<Refreshable> list = listeners;
        // Membership uses equals, so a listener already in the list is logged and not added again.
        if (list.contains(listener)) {
            Logger.log("n", Intrinsics.stringPlus("registerRouteConfigChangeListener(): ", Intrinsics.stringPlus("already registered: ", listener)), null, false, 12);
            return;
        }
        list.add(listener);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
