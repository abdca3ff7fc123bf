/*
 * Takes a callback id string and rejects null. It then posts a DispatchTask holding the
 * dispatcher, that id, null and TRUE to the dispatcher's handler, and returns Unit without waiting
 * for the task to run.
 */
package app.callback;

import app.dispatch.DispatchTask;
import app.functional.Callback;

public final class FinishedNotifier extends kotlin.jvm.internal.Lambda implements Callback {

    public final URLEventDispatcher center;

    public FinishedNotifier(URLEventDispatcher center) {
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
