package app.activity.launcher;

import app.functional.Callback;
import app.lazy.NoValue;
import lambda.LambdaBase;
import result.LaunchResult;

/**
 * Delivers a LaunchResult to a request's callback. Requests that are not IntentRequest are
 * skipped.
 */
public final class IntentResultLambda extends LambdaBase implements Callback {

    public final LaunchResult result;

    public IntentResultLambda(LaunchResult activityResult){
        super(1);
        result = activityResult;
    }

    @Override
    public Object invoke(Object obj){
        ResultRequest resultRequest = (ResultRequest) obj;
        if (resultRequest instanceof IntentRequest) {
            Callback<LaunchResult, NoValue> callback = ((IntentRequest) resultRequest).callback;
            LaunchResult activityResult = result;
            callback.invoke(activityResult);
        }
        // Always returns NoValue.INSTANCE, whether or not the callback ran.
        return NoValue.INSTANCE;
    }
}
