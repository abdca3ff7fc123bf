/*
 * Base for pending launcher requests: it stores the launch input, the hasResult flag and the
 * callback that IntentResultLambda or UriResultLambda invoke with the result.
 */
package app.activity.launcher;

import app.event.AppUtils;
import app.functional.Callback;
import kotlin.Unit;

public abstract class ResultRequest<Input, Result> {
    public final Input input;
    public final boolean hasResult;
    public final Callback<Result, Unit> callback;

    public ResultRequest(Input launchInput, boolean z, Callback resultCallback, AppUtils appUtils) {
        input = launchInput;
        hasResult = z;
        callback = resultCallback;
    }
}
