/*
 * When the dialog is dismissed, reports an empty map to the stored callback, but only if the
 * handler has no pending upload. While an upload is pending, dismissal calls nothing, and the
 * upload callbacks deliver the outcome.
 */
package app.bridge;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

import kotlin.collections.MapsKt;

public final class UploadChoiceDismissListener implements DialogInterface.OnDismissListener {
    public final WebEventHandler handler;
    public final Function1 resultCallback;

    public UploadChoiceDismissListener(WebEventHandler handler, Function1 callback) {
        this.handler = handler;
        this.resultCallback = callback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        WebEventHandler handler = this.handler;
        Function1 callback = this.resultCallback;
        if (handler.pendingUpload == null) {
            callback.invoke(MapsKt.emptyMap());
        }
    }
}
