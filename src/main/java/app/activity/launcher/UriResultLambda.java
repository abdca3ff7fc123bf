package app.activity.launcher;

import app.functional.Callback;
import app.lazy.NoValue;
import lambda.LambdaBase;

/**
 * Delivers a Boolean result to a request's callback. Requests that are not UriRequest are skipped.
 */
public final class UriResultLambda extends LambdaBase implements Callback {
    public final Boolean result;

    public UriResultLambda(Boolean bool) {
        super(1);
        result = bool;
    }

    @Override
    public Object invoke(Object obj) {
        ResultRequest resultRequest = (ResultRequest) obj;
        if (resultRequest instanceof UriRequest) {
            Callback<Boolean, NoValue> callback = ((UriRequest) resultRequest).callback;
            Boolean bool = result;
            callback.invoke(bool);
        }
        // Always returns NoValue.INSTANCE, whether or not the callback ran.
        return NoValue.INSTANCE;
    }
}
