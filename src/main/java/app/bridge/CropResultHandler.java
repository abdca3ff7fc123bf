/*
 * Turns a crop screen's result into an image upload for the request pending on the owning handler.
 * The crop result is pulled from the returned intent, and the cropped image is decoded,
 * downsampled to the request's maximum dimension. It is then re-encoded as JPEG and posted as a
 * multipart form to the request's url. The HTTP reply passes through UploadResultMapper, then
 * UploadResponseCallback, then UploadResultCallback, which gives a map to the request's notifier
 * and clears the pending upload. If no cropped image comes back, the owner's pick-failure path
 * runs instead.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.canhub.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import androidx.activity.result.ActivityResult;
import kotlin.collections.CollectionsKt;
import app.log.HttpClient;
import app.log.Logger;
import kotlin.Unit;
import com.canhub.cropper.CropImage;
import app.dialog.DialogUtils;
import app.functional.Callback;
import app.request.FilePart;
import app.request.RequestBody;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.MapsKt;
import app.measurement.ViewUtils;

public final class CropResultHandler extends Lambda implements Callback {
    public final WebEventHandler owner;

    public CropResultHandler(WebEventHandler webEventHandler) {
        super(1);
        this.owner = webEventHandler;
    }

    @Override // app.functional.Callback
    public final Object invoke(Object obj) {
        Parcelable uri;
        Bitmap bitmap;
        int calculateSampleSize;
        ActivityResult activityResult = (ActivityResult) obj;
        Intent intent = activityResult.getData();
        Uri handledUri = null;
        if (intent == null) {
            uri = null;
        } else {
            uri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        }
        // Anything other than a crop activity result, including a missing extra or a null intent,
        // leaves cropResult null and leads to the failure path below.
        CropImageView.CropResult cropResult = uri instanceof CropImage.ActivityResult ? (CropImage.ActivityResult) uri : null;
        if (cropResult != null) {
            Uri croppedUri = cropResult.getUriContent();
            if (croppedUri != null) {
                WebEventHandler webEventHandler = this.owner;
                ImageUploadingInfo imageUploadingInfo = webEventHandler.pendingUpload;
                if (imageUploadingInfo != null) {
                    // Built before decoding so that a decode failure and a finished upload end the
                    // same way: the notifier is called and pendingUpload is cleared.
                    UploadResultCallback uploadResultCallback = new UploadResultCallback(imageUploadingInfo, webEventHandler);
                    int i = imageUploadingInfo.maxDimen;
                    Context c = webEventHandler.coordinator.getActivity();
                    try {
                        // First pass reads only the bounds to pick a sample size
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        try (InputStream boundsStream = c.getContentResolver().openInputStream(croppedUri)) {
                            BitmapFactory.decodeStream(boundsStream, null, options);
                        }
                        int max = Math.max(options.outWidth, options.outHeight);
                        // A limit below 1, or an image already within the limit, keeps full size.
                        // With a limit of 1000, a 3000x2000 image gives 3000/1000 = 3, while a
                        // 1500x800 image gives 1, which is raised to 2, so any downscale at least
                        // halves each side.
                        if (1 <= i && i < max) {
                            calculateSampleSize = Math.max(max / i, 2);
                        } else {
                            calculateSampleSize = 1;
                        }
                        options.inSampleSize = calculateSampleSize;
                        options.inJustDecodeBounds = false;
                        if (Build.VERSION.SDK_INT <= 23) {
                            options.inDither = true;
                        }
                        // The stream is opened again because the bounds pass already consumed the
                        // first one.
                        try (InputStream imageStream = c.getContentResolver().openInputStream(croppedUri)) {
                            bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                        }
                    } catch (IOException unused) {
                        bitmap = null;
                    }
                    String logTag = webEventHandler.logTag;
                    Logger.log(logTag, "finishCroppingImage(): imageSize=" + (bitmap == null ? null : Integer.valueOf(bitmap.getByteCount())), null, false, 12);
                    if (bitmap == null) {
                        // A failed decode reports an empty map to the notifier and clears the
                        // pending upload without any network call.
                        uploadResultCallback.invoke(MapsKt.emptyMap());
                    } else {
                        String imageUriString = croppedUri.toString();
                        // URL-encoding the full content uri gives each cropped source its own file
                        // name.
                        String imageName = "selected_image_" + ViewUtils.urlEncode(imageUriString);
                        String str = imageUploadingInfo.url;
                        UploadResponseCallback uploadResponseCallback = new UploadResponseCallback(webEventHandler, uploadResultCallback);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The whole JPEG is held in memory as one byte array before it becomes the
                        // single "file" part.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        List parts = CollectionsKt.listOf(new FilePart("file", imageName, byteArray, "image/jpeg"));
                        String str2 = "url=" + str + ", imageName=" + imageName + ", image.dimen=" + bitmap.getWidth() + "x" + bitmap.getHeight();
                        String uploadLogTag = webEventHandler.logTag;
                        DialogUtils.show(uploadLogTag, "logTag", "uploadImage(): ", str2, uploadLogTag, null, false, 12);
                        // The call is asynchronous, so this callback returns before the reply
                        // arrives; the mapper chain finishes the request later.
                        HttpClient.INSTANCE.enqueue(str, MapsKt.emptyMap(), new RequestBody.Multipart(parts), 30000, 30000, new UploadResultMapper(webEventHandler, uploadResponseCallback));
                    }
                }
                // Set whenever a cropped uri exists, even with no pending upload, so only a
                // missing result or a missing uri counts as a failed pick.
                handledUri = croppedUri;
            }
        }
        if (handledUri == null) {
            ImagePicker.onPickFailed(this.owner);
        }
        return Unit.INSTANCE;
    }
}
