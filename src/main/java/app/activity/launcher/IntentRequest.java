package app.activity.launcher;

import android.content.Intent;

import app.functional.Callback;
import app.lazy.NoValue;
import result.LaunchResult;

public final class IntentRequest extends ResultRequest<Intent, LaunchResult> {

    /**
     * Passes null for the AppUtils argument, which the base ignores.
     */
    public IntentRequest(Intent intent, boolean z, Callback<? super LaunchResult, NoValue> callback){
        super(intent, z, callback, null);
    }
}
