/*
 * Click handler for the upload source choice dialog. It records a pending upload on the handler,
 * then starts either a gallery pick or the camera depending on the chosen item index.
 */
package app.bridge;

import android.content.DialogInterface;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UploadChoiceListener implements DialogInterface.OnClickListener {
    public final WebEventHandler handler;
    public final String uploadingUrl;
    public final int requestCode;
    public final Function1 resultNotifier;
    public final AppActivityBase context;

    public UploadChoiceListener(WebEventHandler handler, String uploadingUrl, int requestCode,
            Function1 resultNotifier, AppActivityBase context) {
        this.handler = handler;
        this.uploadingUrl = uploadingUrl;
        this.requestCode = requestCode;
        this.resultNotifier = resultNotifier;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Each captured value is checked for null at click time, and a null one throws before any
        // state changes.
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(uploadingUrl, "$uploadingUrl");
        Intrinsics.checkNotNullParameter(resultNotifier, "$resultNotifier");
        Intrinsics.checkNotNullParameter(context, "$context");
        // Stored before the picker starts, so the URL, request code and notifier are already in
        // place when the picker is launched.
        handler.pendingUpload = new ImageUploadingInfo(uploadingUrl, requestCode, null, resultNotifier);
        // 0: pick from gallery, 1: take a photo.
        if (which == 0) {
            ImagePicker.startGalleryPick(handler);
        } else if (which == 1) {
            // Any other index still leaves the pending upload set but starts nothing.
            ImagePicker.startCamera(handler, context);
        }
    }
}
