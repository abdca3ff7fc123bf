/*
 * Wraps one captured notification request as a zero-argument function; each time that function is
 * invoked, it dispatches the request.
 */
package app.bridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import notify.NotificationDispatcher;
import notify.NotificationRequest;

public final class ShowNotificationAction extends Lambda implements Function0 {
    public final NotificationRequest request;

    public ShowNotificationAction(NotificationRequest request) {
        // The arity given to Lambda is zero, matching Function0's no-argument invoke.
        super(0);
        this.request = request;
    }

    @Override
    public Object invoke() {
        // Dispatches the captured notification request each time this is invoked.
        NotificationDispatcher.dispatch(request);
        return Unit.INSTANCE;
    }
}
