package app.activity.launcher;

import app.functional.Callback;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import androidx.activity.result.ActivityResult;

/**
 * Delivers a ActivityResult to a request's callback. Requests that are not IntentRequest are
 * skipped.
 */
public final class IntentResultLambda extends Lambda implements Callback {

    public final ActivityResult result;

    public IntentResultLambda(ActivityResult activityResult){
        super(1);
        result = activityResult;
    }

    @Override
    public Object invoke(Object obj){
        ResultRequest resultRequest = (ResultRequest) obj;
        if (resultRequest instanceof IntentRequest) {
            Callback<ActivityResult, Unit> callback = ((IntentRequest) resultRequest).callback;
            ActivityResult activityResult = result;
            callback.invoke(activityResult);
        }
        // Always returns Unit.INSTANCE, whether or not the callback ran.
        return Unit.INSTANCE;
    }
}
