package app.handler;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * HandlerDispatcher calls the marker constructor with null; neither constructor does anything.
 */
public abstract class BaseDispatcher extends MainCoroutineDispatcher {
    // The parameter only marks the default-argument constructor.
    public BaseDispatcher(DefaultConstructorMarker marker) {}

    public BaseDispatcher() {}
}
