/*
 * Base handler that decides how navigation events from the web view are carried out, driven by
 * rules from the UI config. The constructor and refresh build a map from each rule's first path
 * segment to the rule. handleEvent takes the first segment of an incoming event path and
 * suppresses repeats of the same "ui" event within a time window. It then looks up the matching
 * rule and either hands a navigation instruction to the subclass through deliver, or redirects
 * through the URL router when a matched privilege asks for it. onRefresh registers the handler
 * with the config loader, and onDismiss removes it from the loader's listener list.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.config.ConfigLoader;
import app.config.Refreshable;
import app.settings.AppSettings;
import app.dialog.DialogUtils;
import event.EventResult;
import event.EventSender;
import event.IncomingEvent;
import app.log.Logger;
import app.measurement.ViewUtils;
import app.navigation.config.NavigationAction;
import app.navigation.config.NavigationInstruction;
import app.navigation.config.NavigationPrivilege;
import app.navigation.config.NavigationRule;
import app.coordinator.PageCoordinator;
import app.router.URLRouter;
import kotlin.text.StringsKt;
import io.oneqr.app.android.starpayorderboss.R;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * A webview event handler.
 */
public abstract class NavigationEventHandler implements ActionListener, Refreshable {

    public final String logTag = NavigationEventHandler.class.getSimpleName();
    /**
     * Starts with an empty URL and a zero timestamp. The timestamp check in handleEvent keeps this
     * initial value from ever counting as a repeat.
     */
    public EventTrackingInfo lastEventInfo = new EventTrackingInfo("", 0L);
    /**
     * Twice the default transition duration read from resources; for example, a resource value of
     * 300 gives a window of 600.
     */
    public final long continuousEventWindowMs;
    /**
     * Replaced as a whole by refresh rather than changed in place.
     */
    public Map<String, NavigationRule> ruleMap;

    public NavigationEventHandler(final PageCoordinator host) {
        final int defaultTransitionDuration = host.getActivity().getResources().
                getInteger(R.integer.espwebappbase_default_transition_duration);
        continuousEventWindowMs = defaultTransitionDuration * 2;
        final Iterable config = ConfigLoader.uiConfig.rules;
        // Rules are keyed by the first "/"-separated segment of their path. Rules yielding none
        // are skipped, and on a duplicate key the later rule replaces the earlier.
        ruleMap = MapsKt.toMap(
                new ArrayList<Pair<String, NavigationRule>>() {
                    {
                        for (final NavigationRule rule : (Iterable<NavigationRule>) config) {
                            final String keyFromPath =
                                    (String) CollectionsKt.firstOrNull(
                                            StringsKt.split(rule.path, new String[]{"/"}, false, 0));
                            if (keyFromPath != null) {
                                add(new Pair<>(keyFromPath, rule));
                            }
                        }
                    }
                });
    }

    @Override
    public void onDismiss() {
        ((ArrayList) ConfigLoader.listeners).remove(this);
    }

    @Override
    public boolean handle(IncomingEvent incomingEvent) {
        return ActionListener.ActionListenerUtil.handleEvent(this, incomingEvent);
    }

    @Override
    public EventResult handleEvent(IncomingEvent event,
                                    Function1<? super Map<String, ?>, Unit> feedback) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(feedback, "feedback");
        // Returned on every early exit; both of its flags are false.
        final EventResult shouldContinue = new EventResult(false, false);
        final String eventPathStr = (String) CollectionsKt
                .firstOrNull(StringsKt.split(
                        event.path, new String[]{"/"}, false, 0));
        if (eventPathStr == null) {
            return shouldContinue;
        }
        // Only events whose first segment is "ui" take part in repeat suppression; other events
        // never touch lastEventInfo.
        if (Intrinsics.areEqual(eventPathStr, "ui")) {
            final long now = System.currentTimeMillis();
            // A repeat needs the identical full path, a recorded timestamp above zero, and at most
            // continuousEventWindowMs elapsed since it. With a 600 ms window, the same path 500 ms
            // later is dropped, while 700 ms later it is processed.
            final boolean isContinuousEvent =
                    Intrinsics.areEqual(event.path,
                            lastEventInfo.eventRawUrl) &&
                            lastEventInfo.timestamp > 0 &&
                            now - lastEventInfo.timestamp <= continuousEventWindowMs;
            // Continuous ui event. Just update tracking info and return result.
            if (isContinuousEvent) {
                Logger.log(logTag, "heckContinuousUiEvent(): got continuous ui event. just update tracking info.",
                        null, false, 12);
            }
            // Update tracking info and let code continue.
            lastEventInfo = new EventTrackingInfo(event.path, now);
            if (isContinuousEvent) {
                return shouldContinue;
            }
        }

        final JSONObject jsonParams = event.json;
        // Events without a JSON payload are ignored before any rule lookup.
        if (jsonParams == null) {
            Logger.log(logTag, "handleEvent(): no json parameter. Ignore", null, false, 12);
            return shouldContinue;
        }
        // The lookup uses only the first path segment, so "ui/push" and "ui/pop" share one rule.
        final NavigationRule rule = ruleMap.get(eventPathStr);
        // No matched rule found, do nothing.
        if (rule == null) {
            return shouldContinue;
        }
        // A missing url reads as empty, which sends the event down the non-privilege branch below.
        final String rawUrl = jsonParams.optString("url", "");
        boolean response;
        // Got non-privilege rule, do normal navigation.
        if (rawUrl.length() <= 0 || rule.privileges.isEmpty()) {
            Logger.log(logTag, Intrinsics.stringPlus("handleEvent(): non-privilege event. url=", rawUrl),
                    null, false, 12);
            final NavigationInstruction instruction = new NavigationInstruction(
                    event.path,
                    eventPathStr,
                    jsonParams,
                    rule.targetParameter);
            // The overall result is whatever the subclass's deliver reports.
            response = this.deliver(eventPathStr, instruction);
        } else {
            // Got rule with privileges applies.
            DialogUtils.show(logTag, "logTag", "handleEvent(): find rule with priviledges. url=", rawUrl, logTag,
                    null, false, 12);
            NavigationPrivilege matchedPrivilege = null;
            // Privileges are tried in list order, and the first whose pattern matches the whole
            // URL wins. Pattern.matches needs a full match, not a substring, and each pattern is
            // compiled anew on every try.
            final Iterator<NavigationPrivilege> iterator = rule.privileges.iterator();
            while (iterator.hasNext()) {
                final NavigationPrivilege elem = iterator.next();
                Logger.log(logTag, "handleEvent(): try to match: pattern="
                        + elem.match.urlPattern
                        + ", url="
                        + rawUrl, null, false, 12);
                if (Pattern.compile(elem.match.urlPattern).matcher(rawUrl).matches()) {
                    matchedPrivilege = elem;
                    break;
                }
            }
            // A matched privilege whose detail is null is treated like no match and falls back to
            // normal delivery below.
            final NavigationAction detail =
                    matchedPrivilege == null ? null : matchedPrivilege.detail;
            // Match found and action set. We take over navigation.
            if (detail != null) {
                DialogUtils.show(logTag, "logTag", "handleEvent(): process privilege event. url=", rawUrl, logTag,
                        null, false, 12);
                if (detail instanceof NavigationAction.Redirect) {
                    // Only a WebViewActionHandler can take the redirect branch; the cast throws for
                    // any other subclass. Without an event sender the redirect is reported as
                    // unhandled.
                    final EventSender router = ((WebViewActionHandler) this).host.getActivity().getEventSender();
                    response = false;
                    if (router != null) {
                        // Find internal route path from url and dispatch the url through
                        // router.
                        final String internalRoutePath
                                = (String) CollectionsKt.firstOrNull(
                                StringsKt.split(((NavigationAction.Redirect) detail)
                                                .redirect
                                                .pathPattern,
                                        new String[]{"/"}, false, 0));
                        if (internalRoutePath != null) {
                            // For example, a pathPattern of "detail/{id}" gives appScheme +
                            // "://detail/" followed by the URL-encoded JSON text of the event
                            // parameters.
                            final String redirectUrl = AppSettings.webAppConfig.appScheme
                                    +
                                    "://"
                                    + internalRoutePath
                                    + "/"
                                    +
                                    ViewUtils.urlEncode(jsonParams.toString());
                            URLRouter.INSTANCE.route(redirectUrl, router,
                                    null);
                            // Set only once the redirect has been handed to the router.
                            response = true;
                        } else {
                            response = false;
                        }
                    }
                } else {
                    // Send instruction to registered delegate.
                    if (detail instanceof NavigationAction.Preference)
                        deliver(
                                eventPathStr,
                                new NavigationInstruction(
                                        event.path,
                                        eventPathStr,
                                        jsonParams,
                                        ((NavigationAction.Preference) detail).targetParameter));
                    // The response is true for every non-redirect action. For a Preference,
                    // deliver's own result is not consulted, and any other action type delivers
                    // nothing.
                    response = true;
                }
            } else {
                //Handles event with normal process.
                Logger.log(logTag, Intrinsics.stringPlus("handleEvent(): process as non-privilege event. url=",
                        rawUrl), null, false, 12);
                final NavigationInstruction instruction = new NavigationInstruction(
                        event.path,
                        eventPathStr,
                        jsonParams,
                        rule.targetParameter);
                response = this.deliver(eventPathStr, instruction);
            }
        }
        // The second flag of any result built here is false.
        return new EventResult(response, false);
    }

    @Override
    public void onRefresh() {
        // Pairs with onDismiss, which removes this handler from the same listener list.
        ConfigLoader.INSTANCE.registerListener(this);
    }

    @Override
    public void refresh() {
        // Rebuilds the rule map the same way the constructor does, from the current UI config
        // rules, and assigns a new map.
        final Iterable config = ConfigLoader.uiConfig.rules;
        ruleMap = MapsKt.toMap(
                new ArrayList<Pair<String, NavigationRule>>() {

                    {
                        for (final NavigationRule rule : (Iterable<NavigationRule>) config) {
                            final String keyFromPath =
                                    (String) CollectionsKt.firstOrNull(
                                            StringsKt.split(rule.path, new String[]{"/"}, false, 0));
                            if (keyFromPath != null) {
                                add(new Pair<>(keyFromPath, rule));
                            }
                        }
                    }
                });
    }

    /**
     * Implemented by subclasses to carry out a navigation instruction for the given first path
     * segment. Its result becomes the handled flag for normal and fallback deliveries.
     */
    public abstract boolean deliver(
            String path, NavigationInstruction instruction);

}
