/*
 * A request that launches an Intent and hands the resulting ActivityResult to its callback; the
 * last super argument is always null.
 */
package app.activity.launcher;

import android.content.Intent;

import app.functional.Callback;
import kotlin.Unit;
import androidx.activity.result.ActivityResult;

public final class IntentRequest extends ResultRequest<Intent, ActivityResult> {

    public IntentRequest(Intent intent, boolean z, Callback<? super ActivityResult, Unit> callback){
        super(intent, z, callback, null);
    }
}
