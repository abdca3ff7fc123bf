/*
 * Carries out what a message dialog action asks for when it runs. It routes the action's URL
 * through the shared URL router and fires the action's JS event on the page's event producer. It
 * then always reports back by passing the captured JSON data, converted to a map, to the callback.
 */
package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import app.action.PageEventProducer;
import event.EventSender;
import app.measurement.ViewUtils;
import app.router.URLRouter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DispatchRouteEventAction extends Lambda<Unit> implements Function0<Unit> {
    public final MessageDialogAction event;
    public final EventSender router;
    public final PageEventProducer eventProducer;
    public final Function1<Map<String, ? extends Object>, Unit> callback;
    public final JSONObject data;

    public DispatchRouteEventAction(MessageDialogAction event, EventSender router, PageEventProducer eventProducer,
            Function1<? super Map<String, ? extends Object>, Unit> callback, JSONObject data) {
        super(0);
        this.event = event;
        this.router = router;
        this.eventProducer = eventProducer;
        // The double cast only narrows the callback's generic type so it can be stored. Generic
        // casts are erased, so nothing is converted at runtime.
        this.callback = (Function1<Map<String, ? extends Object>, Unit>) (Function1) callback;
        this.data = data;
    }

    @Override
    public Unit invoke() {
        // An empty URL or event name means that step is not requested. The two checks are
        // independent, so one action may route, trigger, do both or do neither; the callback runs
        // in every case.
        if (event.routableUrl.length() > 0) {
            URLRouter.INSTANCE.route(event.routableUrl, router, null);
        }
        if (event.triggerableJSEventName.length() > 0) {
            // Without an event producer the JS event is dropped silently.
            if (eventProducer != null) {
                eventProducer.triggerEvent(event.triggerableJSEventName, event.triggerableJSEventParams);
            }
        }
        // The callback receives data converted to a map, not the event's own data.
        callback.invoke(ViewUtils.jsonToMap(data));
        return Unit.INSTANCE;
    }
}
