package app.activity.launcher;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResult;

/**
 * kind 0 expects a ActivityResult and answers IntentRequests. Any other kind expects a Boolean and
 * answers UriRequests. A mismatched obj throws ClassCastException.
 */
public final class ResultDispatcher implements ActivityResultCallback {
    public final int kind;
    public final AppActivityBase activity;

    public ResultDispatcher(AppActivityBase activity1, int kind1) {
        kind = kind1;
        activity = activity1;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (kind) {
            case 0:
                AppActivityBase activity1 = activity;
                ActivityResult activityResult = (ActivityResult) obj;
                activity1.drainPendingRequests(new IntentResultLambda(activityResult));
                return;
            default:
                AppActivityBase activity2 = activity;
                Boolean bool = (Boolean) obj;
                activity2.drainPendingRequests(new UriResultLambda(bool));
                return;
        }
    }
}
