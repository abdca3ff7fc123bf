package app.activity.launcher;

import android.net.Uri;

import app.functional.Callback;
import app.lazy.NoValue;

public final class UriRequest extends ResultRequest<Uri, Boolean> {
    /**
     * Passes null for the AppUtils argument, which the base ignores.
     */
    public UriRequest(Uri uri, boolean z, Callback<? super Boolean, NoValue> callback) {
        super(uri, z, callback, null);
    }
}
