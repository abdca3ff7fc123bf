package app.router;

import app.callback.DiscardMapCallback;
import app.callback.FinishedNotifier;
import app.callback.FinishedTrigger;
import app.callback.NoOpMapCallback;
import app.callback.ReceiverBinding;
import app.callback.URLEventCallbackCenter;
import app.callback.URLEventDispatcher;
import app.dispatch.DispatchTask;
import app.functional.Callback;
import app.lazy.ActionPair;
import app.lazy.Result;
import app.lazy.Unit;
import cache.LruCache;
import collections.ArrayWrapper;
import collections.CollectionHelpers;
import collections.ListHelpers;
import events.EventReceiver;
import events.EventSender;
import events.IncomingEvent;
import events.RouteRule;
import intrinsics.Intrinsics;
import logging.RouterLog;
import scopes.DispatchScope;
import scopes.ScopeTarget;
import sequences.FilteredSequence;
import sequences.MappedSequence;
import sequences.NotNullFilter;
import sequences.SequenceSource;
import text.StringSplitter;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class URLRouter {

    public static final URLEventDispatcher eventDispatcher = new URLEventDispatcher();

    public static final URLRouter INSTANCE = new URLRouter();

    public static final LruCache<String, RoutableEvent> routeCache = new LruCache<>(100);

    public static final List<UrlEventMeta> rules = new ArrayList<>();

    public final EventReceiver findReceiver(String id) {
        URLEventDispatcher dispatcher = eventDispatcher;
        for (Map.Entry<String, List<EventReceiver>> entry : dispatcher.receivers.entrySet()) {
            Iterator<EventReceiver> it = entry.getValue().iterator();
            while (it.hasNext()) {
                EventReceiver receiver = it.next();
                if (Intrinsics.areEqual(receiver.getId(), id)) {
                    return receiver;
                }
            }
        }
        return null;
    }

    public final void addRule(RouteRule rule) {
        Intrinsics.checkNotNullParameter(rule, "rule");
        List<UrlEventMeta> ruleList = rules;
        String urlPattern = rule.urlPattern;
        Iterable segments = StringSplitter.splitByChars(urlPattern, new char[]{}, false, 0, 6);
        ArrayList<UrlElement> elements = new ArrayList<>(CollectionHelpers.sizeOrDefault(segments, 10));
        for (String val : (Iterable<String>) segments) {
            // a leading ':' marks a parameter segment
            boolean param = val.length() > 0 && CollectionUtils.charEquals(val.charAt(0), ':', false);
            if (param) {
                val = val.substring(1);
                Intrinsics.checkNotNullExpressionValue(val, "(this as java.lang.String).substring(startIndex)");
            }
            elements.add(new UrlElement(val, param));
        }
        UrlEventMeta urlEventMeta = new UrlEventMeta(urlPattern, elements, rule.scope);
        ruleList.add(urlEventMeta);
    }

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
                RouterLog.log("URLEventDispatcher", Intrinsics.stringPlus("bindEventReceiver(): already bound ", receiver), null, false, 12);
                return;
            }
        }
        Unit unit = null;
        List<EventReceiver> existing = dispatcher.receivers.get(toSender.getSenderId());
        if (existing != null) {
            existing.add(0, receiver);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            dispatcher.receivers.put(toSender.getSenderId(), new ArrayList<>(new ArrayWrapper(new EventReceiver[]{receiver}, true)));
        }
    }

    public final boolean route(String url, EventSender sender, DispatchScope scope) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(sender, "sender");
        Intrinsics.checkNotNullParameter(url, "<this>");
        String prefix = RouterConfig.prefix;
        Intrinsics.checkNotNullParameter(url, "$this$replace");
        Intrinsics.checkNotNullParameter(prefix, "oldValue");
        Intrinsics.checkNotNullParameter("", "newValue");
        boolean handled = false;
        // remove every occurrence of the configured prefix
        String rawUrl = url;
        int occurrence = StringSplitter.indexOf(url, prefix, 0, false);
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
                occurrence = StringSplitter.indexOf(url, prefix, occurrence + step, false);
            } while (occurrence > 0);
            rawUrl = builder.append(url, copied, url.length()).toString();
        }
        String firstSegment = (String) ListHelpers.firstOrNull(StringSplitter.splitByStrings(rawUrl, new String[]{"/"}, false, 0, 6));
        DispatchScope targetScope = null;
        if (firstSegment != null) {
            String unescapedString = CollectionUtils.unescape(firstSegment);
            Object outcome;
            try {
                JSONObject extraInfo = new JSONObject(unescapedString).optJSONObject("extra_info");
                String target;
                if (extraInfo == null || (target = extraInfo.optString("target", "")) == null
                        || target.length() == 0) {
                    target = null;
                }
                if (target == null) {
                    outcome = null;
                } else {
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
                outcome = CollectionUtils.createFailure(e);
            }
            targetScope = (DispatchScope) (outcome instanceof Result.Failure ? null : outcome);
        }
        String actionUrl = rawUrl;
        DispatchScope finalScope = targetScope;
        if (finalScope != null) {
            // the last segment only carried the target, drop it
            int lastSlash = StringSplitter.lastIndexOf(rawUrl, "/", 0, false, 6);
            if (lastSlash != -1) {
                actionUrl = rawUrl.substring(0, lastSlash);
            }
        }
        if (finalScope == null) {
            finalScope = scope;
        }
        RouterLog.log("URLRouter", "route(): url=" + url + ", trimmed=" + actionUrl, null, false, 12);
        LruCache<String, RoutableEvent> cache = routeCache;
        RoutableEvent routableEvent = cache.get(actionUrl);
        if (routableEvent != null) {
            RouterLog.log("URLRouter", "route(): found cached event for url: " + actionUrl + ", raw=" + url, null, false, 12);
        }
        if (routableEvent == null) {
            List segments = StringSplitter.splitByChars(actionUrl, new char[]{}, false, 0, 6);
            SequenceSource source = ListHelpers.asSequence(rules);
            UrlSegmentMatcher matcher = new UrlSegmentMatcher(segments);
            MappedSequence mapped = new MappedSequence<>(source, matcher);
            FilteredSequence filtered = new FilteredSequence<>(mapped, false, NotNullFilter.INSTANCE);
            SequenceIterator iterator = (SequenceIterator) filtered.iterator();
            ActionPair match = (ActionPair) (!iterator.hasNext() ? null : iterator.next());
            if (match != null) {
                String lastSegment;
                IncomingEvent incomingEvent = new IncomingEvent(actionUrl, (lastSegment = (String) ListHelpers.lastOrNull(segments)) == null ? actionUrl : lastSegment, (Map) match.first);
                routableEvent = new RoutableEvent(incomingEvent, (DispatchScope) match.second);
            }
            if (routableEvent != null) {
                RouterLog.log("URLRouter", "route(): composed a new event for url: " + actionUrl + ", raw=" + url, null, false, 12);
                cache.put(actionUrl, routableEvent);
            }
            if (routableEvent == null) {
                RouterLog.log("URLRouter", "route(): failed compose event for url: " + actionUrl + ", raw=" + url, null, false, 12);
                return false;
            }
        }
        URLEventDispatcher dispatcher = eventDispatcher;
        IncomingEvent event = routableEvent.event;
        if (finalScope == null) {
            finalScope = routableEvent.scope;
        }
        if (finalScope instanceof DispatchScope.ReceiverScope) {
            DispatchScope.ReceiverScope receiverScope = (DispatchScope.ReceiverScope) finalScope;
            ScopeTarget target = receiverScope.target;
            if (target instanceof EventReceiver) {
                EventReceiver receiver = (EventReceiver) target;
                String callbackId = dispatcher.callbackIdFor(sender, event);
                ReceiverBinding binding = dispatcher.findBinding(event);
                boolean posted = false;
                if (callbackId != null && binding != null && binding.callbackEnabled) {
                    dispatcher.handler().post(new DispatchTask(dispatcher, callbackId, binding, sender));
                    posted = true;
                }
                boolean delivered;
                if (callbackId != null) {
                    FinishedNotifier notifier = posted ? new FinishedNotifier(dispatcher) : null;
                    URLEventCallbackCenter callbackCenter = URLEventCallbackCenter.INSTANCE;
                    delivered = dispatcher.deliver(event, receiver, callbackCenter.callbackFor(callbackId, notifier));
                    callbackCenter.seal(callbackId);
                } else {
                    delivered = receiver.handle(event);
                }
                if (posted) {
                    dispatcher.handler().post(new DispatchTask(dispatcher, callbackId, Boolean.valueOf(delivered), null));
                } else if (binding != null) {
                    dispatcher.linkReceiver(binding.receiver, sender);
                }
                handled = delivered;
            } else {
                RouterLog.log("URLEventDispatcher",
                        Intrinsics.stringPlus("dispatch(): ", "failed to deliver " + event + " to the specifed receiver: " + receiverScope.target), null,
                        false, 12);
            }
        } else if (finalScope instanceof DispatchScope.SenderScope) {
            List<EventReceiver> receivers = dispatcher.receivers.get(sender.getSenderId());
            if (receivers != null) {
                String callbackId = dispatcher.callbackIdFor(sender, event);
                ReceiverBinding binding = dispatcher.findBinding(event);
                boolean posted;
                if (callbackId != null && binding != null && binding.callbackEnabled) {
                    dispatcher.handler().post(new DispatchTask(dispatcher, callbackId, binding, sender));
                    posted = true;
                } else {
                    posted = false;
                }
                FinishedTrigger trigger = posted ? new FinishedTrigger(dispatcher) : null;
                // deliver to the receivers in order until one handles the event
                EventReceiver handledBy = null;
                for (EventReceiver receiver : receivers) {
                    boolean delivered = dispatcher.deliver(event, receiver, callbackId == null ? DiscardMapCallback.INSTANCE : URLEventCallbackCenter.INSTANCE.callbackFor(callbackId, trigger));
                    RouterLog.log("URLEventDispatcher",
                            "dispatchEvent():callbackId=" + callbackId + ", handled=" + delivered + ", receiver=" + receiver.getId(),
                            null, false, 12);
                    if (delivered) {
                        handledBy = receiver;
                        break;
                    }
                }
                handled = handledBy != null;
                if (callbackId != null) {
                    RouterLog.log("URLEventDispatcher", "dispatch(): with callback. " + callbackId + " is sealed.", null, false, 12);
                    URLEventCallbackCenter.INSTANCE.seal(callbackId);
                }
                if (posted) {
                    dispatcher.handler().post(new DispatchTask(dispatcher, callbackId, Boolean.valueOf(handled), null));
                } else if (handled && binding != null) {
                    dispatcher.linkReceiver(binding.receiver, sender);
                }
                return handled;
            }
        } else if (finalScope instanceof DispatchScope.BroadcastScope) {
            String callbackId = dispatcher.callbackIdFor(sender, event);
            Callback callback = callbackId != null ? URLEventCallbackCenter.INSTANCE.callbackFor(callbackId, null) : NoOpMapCallback.INSTANCE;
            for (Map.Entry<String, List<EventReceiver>> entry : dispatcher.receivers.entrySet()) {
                for (EventReceiver receiver : entry.getValue()) {
                    dispatcher.deliver(event, receiver, callback);
                }
            }
            if (callbackId != null) {
                URLEventCallbackCenter.INSTANCE.seal(callbackId);
            }
            ReceiverBinding binding = dispatcher.findBinding(event);
            if (binding != null) {
                dispatcher.linkReceiver(binding.receiver, sender);
            }
            handled = true;
        }
        return handled;
    }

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
        int index = position != null ? position.intValue() : -1;
        if (position == null) {
            RouterLog.log("URLEventDispatcher", Intrinsics.stringPlus("unbindEventReceiver(): does not have ", receiver), null, false, 12);
        } else if (index == -1) {
            RouterLog.log("URLEventDispatcher", Intrinsics.stringPlus("unbindEventReceiver(): does not have ", receiver), null, false, 12);
        } else {
            List<EventReceiver> receivers2 = eventDispatcher.receivers.get(fromSender.getSenderId());
            if (receivers2 != null) {
                receivers2.remove(index);
            }
            List<EventReceiver> receivers3 = eventDispatcher.receivers.get(fromSender.getSenderId());
            if (receivers3 != null && receivers3.isEmpty()) {
                eventDispatcher.receivers.remove(fromSender.getSenderId());
            }
        }
    }
}
