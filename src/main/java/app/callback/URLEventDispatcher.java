package app.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.log.Logger;
import app.router.URLRouter;
import app.runtime.RuntimeConfig;
import event.EventReceiver;
import event.EventResult;
import event.EventSender;
import event.IncomingEvent;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Hands routed events to the receivers bound to each sender, opens a callback package for events
 * that ask for an answer, and routes the follow-up url of an event once it is done.
 *
 * <p>A page asks for an answer by putting a "hash" into the event's JSON parameter; the answer is
 * triggered on the sender as the page event {@link RuntimeConfig#callbackTrigger} (the event config's
 * callbackTrigger) with the merged results and that "hash". A follow-up url is given as
 * {"nextRoutableEvent": {"url": "...", "waitUntilDone": true|false}} in the same JSON.
 */
public final class URLEventDispatcher {
    /** Receivers bound to each sender id, newest first. */
    public final Map<String, List<EventReceiver>> receivers = new LinkedHashMap<>();
    /** Follow-up events waiting for their event to be handled (and answered), by callback id. */
    public final Map<String, PendingNextRoutableEventInfo> pending = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The thread the follow-up bookkeeping runs on (the main thread, like the routing itself). */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Opens a callback package for the event when the page asked for an answer and the sender can
     * take one; returns its id (the page's hash), or null when no answer is wanted.
     */
    public String callbackIdFor(EventSender sender, IncomingEvent event) {
        JSONObject json = event.json;
        String hash = json == null ? "" : json.optString("hash", "");
        Function2<String, Map<String, ? extends Object>, Unit> feedback = sender.getFeedback();
        if (hash.length() == 0 || feedback == null) {
            return null;
        }
        URLEventCallbackCenter center = URLEventCallbackCenter.INSTANCE;
        synchronized (center) {
            URLEventCallbackCenter.packages.put(hash,
                    new CallbackPackage(RuntimeConfig.callbackTrigger, hash, feedback, false, new ArrayList<>()));
        }
        Logger.log("URLEventDispatcher", "callbackIdFor(): opened package " + hash + " for " + event.path, null, false, 12);
        return hash;
    }

    /** The url to route after this event, if its JSON parameter names one. */
    public NextRoutableEvent findBinding(IncomingEvent event) {
        JSONObject json = event.json;
        JSONObject next = json == null ? null : json.optJSONObject("nextRoutableEvent");
        if (next == null) {
            return null;
        }
        String url = next.optString("url", "");
        if (url.length() == 0) {
            return null;
        }
        return new NextRoutableEvent(url, next.optBoolean("waitUntilDone", false));
    }

    /**
     * Hands the event to the receiver. A receiver that will not answer later has its callback
     * finished at once with an empty result, so the package does not wait for it.
     */
    public boolean deliver(IncomingEvent event, EventReceiver receiver, Function1<? super Map<String, ?>, Unit> callback) {
        EventResult result = receiver.handleEvent(event, callback);
        if (!result.willFeedback) {
            callback.invoke(MapsKt.emptyMap());
        }
        return result.handled;
    }

    /** Routes the follow-up url from the same sender. */
    public void deliver(String url, EventSender sender) {
        URLRouter.INSTANCE.route(url, sender, null);
    }
}
