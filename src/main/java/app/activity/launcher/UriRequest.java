/*
 * A request whose input is a Uri and whose callback receives the Boolean result that
 * UriResultLambda delivers.
 */
package app.activity.launcher;

import android.net.Uri;

import app.functional.Callback;
import kotlin.Unit;

public final class UriRequest extends ResultRequest<Uri, Boolean> {
    public UriRequest(Uri uri, boolean z, Callback<? super Boolean, Unit> callback) {
        super(uri, z, callback, null);
    }
}
