/*
 * Receives Activity Result API callbacks for an AppActivityBase and wraps each result in a lambda
 * handed to the activity's drainPendingRequests. The lambda built for kind 0 calls back only
 * IntentRequests, and the other lambda calls back only UriRequests. kind is fixed at construction,
 * so one instance serves a single result type.
 */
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

    public ResultDispatcher(AppActivityBase baseActivity, int resultKind) {
        kind = resultKind;
        activity = baseActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Both branches use the same activity; only the cast and the lambda type differ.
        switch (kind) {
            case 0:
                AppActivityBase baseActivity = activity;
                ActivityResult activityResult = (ActivityResult) obj;
                baseActivity.drainPendingRequests(new IntentResultLambda(activityResult));
                return;
            default:
                AppActivityBase hostActivity = activity;
                Boolean bool = (Boolean) obj;
                hostActivity.drainPendingRequests(new UriResultLambda(bool));
                return;
        }
    }
}
