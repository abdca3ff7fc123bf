package app.bridge;

import android.content.DialogInterface;

import app.functional.Callback;

import maps.EmptyMaps;

public final class PermissionDialogClickListener implements DialogInterface.OnDismissListener {
    public final WebEventHandler handler;
    public final Callback resultCallback;

    public PermissionDialogClickListener(WebEventHandler handler, Callback callback) {
        this.handler = handler;
        this.resultCallback = callback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        WebEventHandler handler = this.handler;
        Callback callback = this.resultCallback;
        // Runs only if no upload request is still pending, so the caller gets an empty map when
        // the dialog closes without a request.
        if (handler.listener == null) {
            callback.invoke(EmptyMaps.INSTANCE);
        }
    }
}
