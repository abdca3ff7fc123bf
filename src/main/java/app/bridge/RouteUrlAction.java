package app.bridge;

import org.json.JSONObject;

import app.action.PageEventProducer;
import event.EventSender;
import app.measurement.ViewUtils;
import app.router.URLRouter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RouteUrlAction extends Lambda implements Function0 {
    public final String $routableUrl;
    public final EventSender $router;
    public final String $redirectUrl;
    public final PageEventProducer $callback;
    public final JSONObject $params;

    public RouteUrlAction(String routableUrl, EventSender router, String redirectUrl, PageEventProducer callback,
            JSONObject params) {
        super(0);
        $routableUrl = routableUrl;
        $router = router;
        $redirectUrl = redirectUrl;
        $callback = callback;
        $params = params;
    }

    @Override
    public Object invoke() {
        String routableUrl = $routableUrl;
        // A null url throws here before any routing.
        Intrinsics.checkNotNullExpressionValue(routableUrl, "routableUrl");
        // Routing needs both a non-empty url and an event sender; if either is missing, routing is
        // skipped.
        if (routableUrl.length() > 0) {
            EventSender eventSender = $router;
            if (eventSender != null) {
                String url = $routableUrl;
                Intrinsics.checkNotNullExpressionValue(url, "routableUrl");
                URLRouter.INSTANCE.route(url, eventSender, null);
            }
        }
        // $redirectUrl is used as the registry event name, with $params converted to a map. It is
        // skipped when empty or without a registry, independently of the routing above.
        if ($redirectUrl.length() > 0) {
            PageEventProducer eventProducer = $callback;
            if (eventProducer != null) {
                eventProducer.triggerEvent($redirectUrl, ViewUtils.jsonToMap($params));
            }
        }
        return Unit.INSTANCE;
    }
}
