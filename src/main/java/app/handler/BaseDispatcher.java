package app.handler;

import kotlinx.coroutines.MainCoroutineDispatcher;
import app.event.AppUtils;

/**
 * HandlerDispatcher calls the marker constructor with null; neither constructor does anything.
 */
public abstract class BaseDispatcher extends MainCoroutineDispatcher {
    // The parameter only marks the default-argument constructor.
    public BaseDispatcher(AppUtils marker) {}

    public BaseDispatcher() {}
}
