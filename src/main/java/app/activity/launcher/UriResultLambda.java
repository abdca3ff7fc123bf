/*
 * Wraps one Boolean result; ResultDispatcher builds one for any kind but 0. invoke casts its
 * argument to ResultRequest and calls the callback only for a UriRequest, passing over every other
 * request type.
 */
package app.activity.launcher;

import app.functional.Callback;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class UriResultLambda extends Lambda implements Callback {
    public final Boolean result;

    public UriResultLambda(Boolean bool) {
        // super(1) gives the Kotlin lambda an arity of one argument.
        super(1);
        result = bool;
    }

    @Override
    public Object invoke(Object obj) {
        ResultRequest resultRequest = (ResultRequest) obj;
        if (resultRequest instanceof UriRequest) {
            Callback<Boolean, Unit> callback = ((UriRequest) resultRequest).callback;
            Boolean bool = result;
            callback.invoke(bool);
        }
        // Always returns Unit.INSTANCE, whether or not the callback ran.
        return Unit.INSTANCE;
    }
}
