package app.handler;

import app.coroutine.MainDispatcher;
import app.event.AppUtils;

/**
 * HandlerDispatcher calls the marker constructor with null; neither constructor does anything.
 */
public abstract class BaseDispatcher extends MainDispatcher {
    // The parameter only marks the default-argument constructor.
    public BaseDispatcher(AppUtils marker) {}

    public BaseDispatcher() {}
}
