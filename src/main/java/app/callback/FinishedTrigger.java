/*
 * Does the same work as FinishedNotifier: it casts the argument to a callback id and throws on
 * null. It queues a DispatchTask of the dispatcher, the id, null and TRUE on the dispatcher's
 * handler before returning Unit.
 */
package app.callback;

import app.dispatch.DispatchTask;
import app.functional.Callback;

public final class FinishedTrigger extends kotlin.jvm.internal.Lambda implements Callback {

    public final URLEventDispatcher center;

    public FinishedTrigger(URLEventDispatcher center) {
        super(1);
        this.center = center;
    }

    @Override
    public Object invoke(Object value) {
        String cbId = (String) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cbId, "cbId");
        this.center.getHandler().post(
                new DispatchTask(this.center, cbId, null, Boolean.TRUE)
        );
        return kotlin.Unit.INSTANCE;
    }
}
