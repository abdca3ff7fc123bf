package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import app.action.ActionRegistry;
import app.event.EventSender;
import app.handler2.RoutableEvent;
import app.measurement.ViewUtils;
import app.router.URLRouter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Routes the event url, then triggers its JS event, then always invokes the callback.
 */
public final class DispatchRouteEventAction extends Lambda implements Function0 {
    public final RoutableEvent $event;
    public final EventSender $router;
    public final ActionRegistry $actionRegistry;
    public final Function1<Map<String, ? extends Object>, Unit> $callback;
    public final JSONObject $data;

    public DispatchRouteEventAction(RoutableEvent event, EventSender router, ActionRegistry actionRegistry,
            Function1<? super Map<String, ? extends Object>, Unit> callback, JSONObject data) {
        super(0);
        $event = event;
        $router = router;
        $actionRegistry = actionRegistry;
        $callback = (Function1<Map<String, ? extends Object>, Unit>) (Function1) callback;
        $data = data;
    }

    @Override
    public Object invoke() {
        // Each step is skipped when its string is empty, but the callback still runs.
        if (((CharSequence) $event.routableUrl).length() > 0) {
            URLRouter.INSTANCE.route2($event.routableUrl, $router, null);
        }
        if (((CharSequence) $event.triggerableJSEventName).length() > 0) {
            ActionRegistry actionRegistry = $actionRegistry;
            // Without an action registry the JS event is dropped silently.
            if (actionRegistry != null) {
                RoutableEvent event = $event;
                actionRegistry.triggerEvent(event.triggerableJSEventName, event.data);
            }
        }
        // The callback receives $data converted to a map, not the event's own data.
        $callback.invoke(ViewUtils.jsonToMap($data));
        return Unit.INSTANCE;
    }
}
