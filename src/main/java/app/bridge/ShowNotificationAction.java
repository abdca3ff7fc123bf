package app.bridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import notify.NotificationDispatcher;
import notify.NotificationRequest;

public final class ShowNotificationAction extends Lambda implements Function0 {
    public final NotificationRequest $this_runStoredAction;

    public ShowNotificationAction(NotificationRequest thisRunStoredAction) {
        super(0);
        $this_runStoredAction = thisRunStoredAction;
    }

    @Override
    public Object invoke() {
        // Dispatches the captured notification request each time this is invoked.
        NotificationDispatcher.dispatch($this_runStoredAction);
        return Unit.INSTANCE;
    }
}
