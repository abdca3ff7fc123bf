/*
 * Turns URL strings into events and delivers them to receivers registered per sender. addRule
 * compiles patterns into the shared rules list. route strips the configured prefix, reads an
 * optional JSON target from the last segment, and matches the remaining path against the rules in
 * insertion order. It then caches the composed event by path and dispatches it by scope through
 * the shared eventDispatcher. bindEventReceiver and unbindEventReceiver maintain the dispatcher's
 * map from sender id to receivers, which findReceiver and the sender and broadcast branches of
 * route read.
 */
package app.router;

import app.callback.DiscardMapCallback;
import app.callback.FinishedNotifier;
import app.callback.FinishedTrigger;
import app.callback.NoOpMapCallback;
import app.callback.NextRoutableEvent;
import app.callback.URLEventCallbackCenter;
import app.callback.URLEventDispatcher;
import app.dispatch.DispatchTask;
import app.functional.Callback;
import app.lazy.ActionPair;
import app.lazy.Result;
import app.lazy.Unit;
import android.util.LruCache;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import event.EventReceiver;
import event.EventSender;
import event.IncomingEvent;
import events.RouteRule;
import kotlin.jvm.internal.Intrinsics;
import app.log.Logger;
import scopes.DispatchScope;
import scopes.ScopeTarget;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import util.UrlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class URLRouter {

    /**
     * Holds the receivers map keyed by sender id, plus the callback, binding and handler helpers
     * that route uses to deliver events.
     */
    public static final URLEventDispatcher eventDispatcher = new URLEventDispatcher();

    /**
     * route calls findReceiver through this instance; all state lives in static fields.
     */
    public static final URLRouter INSTANCE = new URLRouter();

    /**
     * Composed events keyed by the path left after prefix and target removal, up to 100 entries
     * with least-recently-used eviction. Nothing in this class removes entries, so a rule added
     * later does not change the result for a path already cached.
     */
    public static final LruCache<String, RoutableEvent> routeCache = new LruCache<>(100);

    /**
     * Compiled rules in the order addRule appended them; route uses the first that matches, so an
     * earlier rule wins over a later overlapping one.
     */
    public static final List<UrlEventMeta> rules = new ArrayList<>();

    /**
     * Scans every sender's list in map iteration order and returns the first receiver whose id
     * equals id, or null when none does. A receiver bound to several senders is found through
     * whichever list comes first.
     */
    public final EventReceiver findReceiver(String id) {
        URLEventDispatcher dispatcher = eventDispatcher;
        for (Map.Entry<String, List<EventReceiver>> entry : dispatcher.receivers.entrySet()) {
            Iterator<EventReceiver> it = entry.getValue().iterator();
            while (it.hasNext()) {
                EventReceiver receiver = it.next();
                if (Intrinsics.areEqual(receiver.getReceiverId(), id)) {
                    return receiver;
                }
            }
        }
        return null;
    }

    /**
     * Splits the pattern on '/' with empty pieces kept, so app/user/:id becomes app, user and a
     * parameter named id. A leading '/' yields an empty first element, which only an empty first
     * URL segment matches. The rule is appended, so it ranks after all earlier ones.
     */
    public final void addRule(RouteRule rule) {
        Intrinsics.checkNotNullParameter(rule, "rule");
        List<UrlEventMeta> ruleList = rules;
        String urlPattern = rule.urlPattern;
        Iterable segments = StringsKt.split(urlPattern, new char[]{'/'}, false, 0);
        ArrayList<UrlElement> elements = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(segments, 10));
        for (String val : (Iterable<String>) segments) {
            // a leading ':' marks a parameter segment
            boolean param = val.length() > 0 && CharsKt.equals(val.charAt(0), ':', false);
            if (param) {
                // The stored name drops the colon, so :id is keyed as id in the parameter map.
                val = val.substring(1);
                Intrinsics.checkNotNullExpressionValue(val, "(this as java.lang.String).substring(startIndex)");
            }
            elements.add(new UrlElement(val, param));
        }
        UrlEventMeta urlEventMeta = new UrlEventMeta(urlPattern, elements, rule.scope);
        ruleList.add(urlEventMeta);
    }

    /**
     * Registers receiver under the sender's id. A receiver equal to one already in that list is
     * only logged, so binding twice does not duplicate it. New receivers go to the front, so in
     * sender-scoped dispatch the most recently bound receiver is offered the event first.
     */
    public final void bindEventReceiver(EventReceiver receiver, EventSender toSender) {
        EventReceiver bound;
        Intrinsics.checkNotNullParameter(toSender, "toSender");
        URLEventDispatcher dispatcher = eventDispatcher;
        List<EventReceiver> receivers = dispatcher.receivers.get(toSender.getSenderId());
        if (receivers != null) {
            Iterator<EventReceiver> it = receivers.iterator();
            while (true) {
                if (it.hasNext()) {
                    EventReceiver candidate = it.next();
                    if (Intrinsics.areEqual(candidate, receiver)) {
                        bound = candidate;
                        break;
                    }
                } else {
                    bound = null;
                    break;
                }
            }
            if (bound != null) {
                Logger.log("URLEventDispatcher", Intrinsics.stringPlus("bindEventReceiver(): already bound ", receiver), null, false, 12);
                return;
            }
        }
        // unit records whether an existing list took the receiver; when no list exists, a new
        // single-element list is stored.
        Unit unit = null;
        List<EventReceiver> existing = dispatcher.receivers.get(toSender.getSenderId());
        if (existing != null) {
            existing.add(0, receiver);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            dispatcher.receivers.put(toSender.getSenderId(), CollectionsKt.arrayListOf(receiver));
        }
    }

    /**
     * Returns whether the event was handled. It returns false when no rule matches the path, when
     * a receiver scope names a non-receiver target, when no receiver bound to sender handles it,
     * or when delivery reports false. The scope argument applies only when the URL carries no
     * target, and the matched rule's scope applies only when both are absent.
     */
    public final boolean route(String url, EventSender sender, DispatchScope scope) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(sender, "sender");
        Intrinsics.checkNotNullParameter(url, "<this>");
        String prefix = RouterConfig.prefix;
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(prefix, "oldValue");
        Intrinsics.checkNotNullParameter("", "newValue");
        boolean handled = false;
        // remove every occurrence of the configured prefix
        String rawUrl = url;
        int occurrence = StringsKt.indexOf(url, prefix, 0, false);
        if (occurrence >= 0) {
            int prefixLength = prefix.length();
            int step = prefixLength < 1 ? 1 : prefixLength;
            int capacity = url.length() - prefixLength;
            if (capacity < 0) {
                throw new OutOfMemoryError();
            }
            StringBuilder builder = new StringBuilder(capacity);
            int copied = 0;
            do {
                builder = builder.append(url, copied, occurrence).append("");
                copied = occurrence + prefixLength;
                if (occurrence >= url.length()) {
                    break;
                }
                // The next search starts at the end of the current match, so a match overlapping
                // the current one is skipped; the loop ends when no later match exists.
                occurrence = StringsKt.indexOf(url, prefix, occurrence + step, false);
            } while (occurrence > 0);
            rawUrl = builder.append(url, copied, url.length()).toString();
        }
        // Splitting always yields at least one piece, so the last segment is the whole URL when it
        // has no '/'.
        String targetSegment = (String) CollectionsKt.lastOrNull(StringsKt.split(rawUrl, new String[]{"/"}, false, 0));
        DispatchScope targetScope = null;
        if (targetSegment != null) {
            String unescapedString = UrlUtils.unescape(targetSegment);
            Object outcome;
            try {
                // The last segment may carry a JSON object whose extra_info.target selects the
                // delivery scope. Any failure, including a segment that is not JSON at all, lands
                // in the catch and leaves no target scope.
                JSONObject extraInfo = new JSONObject(unescapedString).optJSONObject("extra_info");
                String target;
                if (extraInfo == null || (target = extraInfo.optString("target", "")) == null
                        || target.length() == 0) {
                    target = null;
                }
                if (target == null) {
                    outcome = null;
                } else {
                    // A receiver id is checked first, so a receiver whose id is broadcast takes
                    // precedence over the broadcast scope. An unknown target other than broadcast
                    // gives no scope.
                    EventReceiver receiver = INSTANCE.findReceiver(target);
                    if (receiver == null) {
                        outcome = null;
                    } else {
                        outcome = new DispatchScope.ReceiverScope<>(receiver);
                    }
                    if (outcome == null) {
                        if (Intrinsics.areEqual(target, "broadcast")) {
                            outcome = DispatchScope.BroadcastScope.INSTANCE;
                        } else {
                            outcome = null;
                        }
                    }
                }
            } catch (Throwable e) {
                outcome = new Result.Failure(e);
            }
            targetScope = (DispatchScope) (outcome instanceof Result.Failure ? null : outcome);
        }
        String actionUrl = rawUrl;
        DispatchScope finalScope = targetScope;
        if (finalScope != null) {
            // the last segment only carried the target, drop it
            int lastSlash = rawUrl.lastIndexOf('/');
            // For user/42 followed by a target segment, the path becomes user/42. With no '/', the
            // whole string stays as the path.
            if (lastSlash != -1) {
                actionUrl = rawUrl.substring(0, lastSlash);
            }
        }
        // Scope priority: the URL target, then the caller's scope, then, further down, the matched
        // rule's scope.
        if (finalScope == null) {
            finalScope = scope;
        }
        Logger.log("URLRouter", "route(): url=" + url + ", trimmed=" + actionUrl, null, false, 12);
        LruCache<String, RoutableEvent> cache = routeCache;
        // The cache key excludes the prefix and the target segment, so URLs that differ only there
        // share one composed event.
        RoutableEvent routableEvent = cache.get(actionUrl);
        if (routableEvent != null) {
            Logger.log("URLRouter", "route(): found cached event for url: " + actionUrl + ", raw=" + url, null, false, 12);
        }
        if (routableEvent == null) {
            List segments = StringsKt.split(actionUrl, new char[]{'/'}, false, 0);
            // Rules are mapped lazily through UrlSegmentMatcher and only the first non-null result
            // is taken, so matching stops at the first rule that fits.
            Sequence source = CollectionsKt.asSequence(rules);
            UrlSegmentMatcher matcher = new UrlSegmentMatcher(segments);
            Sequence mapped = SequencesKt.map(source, matcher);
            Sequence filtered = SequencesKt.filterNotNull(mapped);
            Iterator iterator = filtered.iterator();
            ActionPair match = (ActionPair) (!iterator.hasNext() ? null : iterator.next());
            if (match != null) {
                String lastSegment;
                // The event name is the path's last segment, so user/42 gives 42; the parameter
                // map comes from the matched rule.
                IncomingEvent incomingEvent = new IncomingEvent(actionUrl, (lastSegment = (String) CollectionsKt.lastOrNull(segments)) == null ? actionUrl : lastSegment, (Map) match.first);
                routableEvent = new RoutableEvent(incomingEvent, (DispatchScope) match.second);
            }
            if (routableEvent != null) {
                Logger.log("URLRouter", "route(): composed a new event for url: " + actionUrl + ", raw=" + url, null, false, 12);
                // Only successful compositions are cached, so an unmatched path is matched again
                // on every call.
                cache.put(actionUrl, routableEvent);
            }
            if (routableEvent == null) {
                Logger.log("URLRouter", "route(): failed compose event for url: " + actionUrl + ", raw=" + url, null, false, 12);
                return false;
            }
        }
        URLEventDispatcher dispatcher = eventDispatcher;
        IncomingEvent event = routableEvent.event;
        // RoutableEvent's constructor rejects a null scope, so from here finalScope is set.
        if (finalScope == null) {
            finalScope = routableEvent.scope;
        }
        if (finalScope instanceof DispatchScope.ReceiverScope) {
            DispatchScope.ReceiverScope receiverScope = (DispatchScope.ReceiverScope) finalScope;
            ScopeTarget target = receiverScope.target;
            if (target instanceof EventReceiver) {
                EventReceiver receiver = (EventReceiver) target;
                String callbackId = dispatcher.callbackIdFor(sender, event);
                NextRoutableEvent binding = dispatcher.findBinding(event);
                boolean posted = false;
                // When the event has both a callback id and a bound follow-up marked
                // waitUntilDone, a task carrying that follow-up is posted to the handler before
                // delivery. A second task carrying the delivery outcome is posted afterwards.
                if (callbackId != null && binding != null && binding.waitUntilDone) {
                    dispatcher.getHandler().post(new DispatchTask(dispatcher, callbackId, binding, sender));
                    posted = true;
                }
                boolean delivered;
                if (callbackId != null) {
                    // Only a posted dispatch gets a FinishedNotifier on the result callback, and
                    // the callback id is sealed as soon as delivery returns.
                    FinishedNotifier notifier = posted ? new FinishedNotifier(dispatcher) : null;
                    URLEventCallbackCenter callbackCenter = URLEventCallbackCenter.INSTANCE;
                    delivered = dispatcher.deliver(event, receiver, callbackCenter.generateResultCallback(callbackId, notifier));
                    callbackCenter.seal(callbackId);
                } else {
                    // Without a callback id, the receiver is invoked directly rather than through
                    // dispatcher.deliver.
                    delivered = receiver.handle(event);
                }
                if (posted) {
                    dispatcher.getHandler().post(new DispatchTask(dispatcher, callbackId, Boolean.valueOf(delivered), null));
                } else if (binding != null) {
                    dispatcher.deliver(binding.url, sender);
                }
                handled = delivered;
            } else {
                // A receiver scope whose target is not an EventReceiver is only logged, and route
                // returns false.
                Logger.log("URLEventDispatcher",
                        Intrinsics.stringPlus("dispatch(): ", "failed to deliver " + event + " to the specifed receiver: " + receiverScope.target), null,
                        false, 12);
            }
        } else if (finalScope instanceof DispatchScope.SenderScope) {
            // These are the receivers for the sender's own id, newest first as bindEventReceiver
            // inserts them. If none are bound, this branch is skipped and route returns false.
            List<EventReceiver> receivers = dispatcher.receivers.get(sender.getSenderId());
            if (receivers != null) {
                String callbackId = dispatcher.callbackIdFor(sender, event);
                NextRoutableEvent binding = dispatcher.findBinding(event);
                boolean posted;
                if (callbackId != null && binding != null && binding.waitUntilDone) {
                    dispatcher.getHandler().post(new DispatchTask(dispatcher, callbackId, binding, sender));
                    posted = true;
                } else {
                    posted = false;
                }
                FinishedTrigger trigger = posted ? new FinishedTrigger(dispatcher) : null;
                // deliver to the receivers in order until one handles the event
                EventReceiver handledBy = null;
                for (EventReceiver receiver : receivers) {
                    // With a callback id, each receiver gets a fresh result callback from the
                    // callback center; otherwise it gets the discarding callback.
                    boolean delivered = dispatcher.deliver(event, receiver, callbackId == null ? DiscardMapCallback.INSTANCE : URLEventCallbackCenter.INSTANCE.generateResultCallback(callbackId, trigger));
                    Logger.log("URLEventDispatcher",
                            "dispatchEvent():callbackId=" + callbackId + ", handled=" + delivered + ", receiver=" + receiver.getReceiverId(),
                            null, false, 12);
                    if (delivered) {
                        handledBy = receiver;
                        break;
                    }
                }
                handled = handledBy != null;
                if (callbackId != null) {
                    Logger.log("URLEventDispatcher", "dispatch(): with callback. " + callbackId + " is sealed.", null, false, 12);
                    // Sealed once the loop ends, whichever receiver handled the event.
                    URLEventCallbackCenter.INSTANCE.seal(callbackId);
                }
                if (posted) {
                    dispatcher.getHandler().post(new DispatchTask(dispatcher, callbackId, Boolean.valueOf(handled), null));
                } else if (handled && binding != null) {
                    dispatcher.deliver(binding.url, sender);
                }
                return handled;
            }
        } else if (finalScope instanceof DispatchScope.BroadcastScope) {
            String callbackId = dispatcher.callbackIdFor(sender, event);
            // All receivers share one callback; with no callback id, the no-op callback is used.
            Callback callback = callbackId != null ? URLEventCallbackCenter.INSTANCE.generateResultCallback(callbackId, null) : NoOpMapCallback.INSTANCE;
            // Every receiver under every sender gets the event, and their results are ignored.
            // route reports true even when no receivers are bound.
            for (Map.Entry<String, List<EventReceiver>> entry : dispatcher.receivers.entrySet()) {
                for (EventReceiver receiver : entry.getValue()) {
                    dispatcher.deliver(event, receiver, callback);
                }
            }
            if (callbackId != null) {
                URLEventCallbackCenter.INSTANCE.seal(callbackId);
            }
            // The follow-up is handed over immediately here, with no waitUntilDone task.
            NextRoutableEvent binding = dispatcher.findBinding(event);
            if (binding != null) {
                dispatcher.deliver(binding.url, sender);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Finds the position of the first receiver equal to receiver in the sender's list and removes
     * it; a missing list or a missing receiver is only logged. When removal empties the list, the
     * sender's entry is dropped, so the map holds no empty lists and a later bind starts a fresh
     * one.
     */
    public final void unbindEventReceiver(EventReceiver receiver, EventSender fromSender) {
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        Intrinsics.checkNotNullParameter(fromSender, "fromSender");
        List<EventReceiver> receivers = eventDispatcher.receivers.get(fromSender.getSenderId());
        Integer position = null;
        if (receivers != null) {
            Iterator<EventReceiver> iterator = receivers.iterator();
            int found = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    found = -1;
                    break;
                }
                if (Intrinsics.areEqual(iterator.next(), receiver)) {
                    break;
                }
                found++;
            }
            position = found;
        }
        // index is -1 both when there is no list and when the receiver is not found, and both
        // cases log the same message.
        int index = position != null ? position.intValue() : -1;
        if (position == null) {
            Logger.log("URLEventDispatcher", Intrinsics.stringPlus("unbindEventReceiver(): does not have ", receiver), null, false, 12);
        } else if (index == -1) {
            Logger.log("URLEventDispatcher", Intrinsics.stringPlus("unbindEventReceiver(): does not have ", receiver), null, false, 12);
        } else {
            List<EventReceiver> boundReceivers = eventDispatcher.receivers.get(fromSender.getSenderId());
            if (boundReceivers != null) {
                boundReceivers.remove(index);
            }
            List<EventReceiver> remainingReceivers = eventDispatcher.receivers.get(fromSender.getSenderId());
            if (remainingReceivers != null && remainingReceivers.isEmpty()) {
                eventDispatcher.receivers.remove(fromSender.getSenderId());
            }
        }
    }
}
