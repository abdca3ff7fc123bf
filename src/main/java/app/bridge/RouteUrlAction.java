/*
 * Carries out a URL route request as a deferred action. It routes the given URL through the shared
 * URL router when there is both a non-empty URL and an event sender. As a separate step, it may
 * fire an event on the page's event producer.
 */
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
    public final String routableUrl;
    public final EventSender router;
    public final String redirectUrl;
    public final PageEventProducer eventProducer;
    public final JSONObject params;

    public RouteUrlAction(String routableUrl, EventSender router, String redirectUrl, PageEventProducer eventProducer,
            JSONObject params) {
        super(0);
        this.routableUrl = routableUrl;
        this.router = router;
        this.redirectUrl = redirectUrl;
        this.eventProducer = eventProducer;
        this.params = params;
    }

    @Override
    public Object invoke() {
        // A null routableUrl throws here before any routing happens, while an empty one only skips
        // the routing step.
        Intrinsics.checkNotNullExpressionValue(routableUrl, "routableUrl");
        if (routableUrl.length() > 0) {
            if (router != null) {
                URLRouter.INSTANCE.route(routableUrl, router, null);
            }
        }
        // redirectUrl is used as the producer's event name, with params converted to a map. It is
        // skipped when empty or without a producer, independently of the routing above.
        if (redirectUrl.length() > 0) {
            if (eventProducer != null) {
                eventProducer.triggerEvent(redirectUrl, ViewUtils.jsonToMap(params));
            }
        }
        return Unit.INSTANCE;
    }
}
