/*
 * One-argument callback handed out for a package item. Given a result map, it throws on null, then
 * posts a DispatchTask with the item, the map, the wrapped callback and the event id to
 * URLEventCallbackCenter's handler. It never calls the wrapped callback directly.
 */
package app.callback;

import java.util.Map;

import app.dispatch.DispatchTask;
import app.functional.Callback;

public final class ResultCallback extends kotlin.jvm.internal.Lambda implements Callback {

    public final CallbackPackageItem item;
    public final Callback<String, kotlin.Unit> callback;
    public final String eventId;

    public ResultCallback(
            CallbackPackageItem item, Callback<? super String, kotlin.Unit> callback, String eventId
    ) {
        super(1);
        this.item = item;
        this.callback = (Callback<String, kotlin.Unit>) callback;
        this.eventId = eventId;
    }

    @Override
    public Object invoke(Object result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Map) result, "result");
        URLEventCallbackCenter.INSTANCE.getHandler().post(
                new DispatchTask(this.item, (Map) result, this.callback, this.eventId)
        );
        return kotlin.Unit.INSTANCE;
    }
}
