/*
 * Drives the page's "upload-image" request end to end against a loopback server on a free port.
 * The server stores the request's Content-Type and raw body and answers with a fixed JSON id. Each
 * test starts the app, plays the first page finishing its load, and sends the event. It then acts
 * as the user by tapping the chooser and returning picker and cropper results through the
 * activity's shadow. awaitAnswer polls the last evaluated script for the request's hash and parses
 * the JSON argument. The three tests cover a full upload, a cancelled pick and a refused
 * permission.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import app.actiondialog.ActionDialogFragment;
import com.canhub.cropper.CropImageActivity;
import com.sun.net.httpserver.HttpServer;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "upload-image": pick, crop, scale, multipart upload to a loopback server, answer. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {
    private MainActivity activity;
    private EleWebView web;
    private HttpServer server;
    /**
     * Both fields are written on the server thread and read on the test thread, hence volatile.
     */
    private volatile byte[] received;
    private volatile String receivedType;

    @Before
    public void startAppAndServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            received = exchange.getRequestBody().readAllBytes();
            byte[] reply = "{\"imageId\":\"img-9\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            // Closing the exchange finishes the response, so the client's read completes.
            exchange.close();
        });
        server.start();
        activity = AppHarness.start().get();
        web = AppHarness.webView(activity);
        // Plays the page finishing its load, as a real page would, and lets the posted work run
        // before any event is sent.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        AppHarness.settle();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private JSONObject uploadEvent(String hash) throws Exception {
        // size 100 is the bound the full-upload test checks against both sides of the uploaded
        // image; hash is the key awaitAnswer looks for in the reply.
        return new JSONObject().put("uploading-url", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload")
                .put("size", 100).put("hash", hash);
    }

    private void grantAll() {
        // Grants storage and camera up front; the refused-permission test skips this call on
        // purpose.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** The chooser's gallery entry, as a tap does it. */
    private Intent chooseGallery() {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is the gallery entry; passing a null view still makes the list call its item
        // click listener for that position.
        chooser.getListView().performItemClick(null, 0, 0);
        AppHarness.settle();
        // Takes the recorded start off the shadow's queue, so the next call returns the cropper
        // start instead.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    private JSONObject awaitAnswer(String hash) throws Exception {
        for (int i = 0; i < 250; i++) {
            AppHarness.settle();
            String js = AppHarness.lastJs(web);
            // Cuts the text between the first '(' and the last ')', so
            // "window.nativeBridge.onNativeEvent({...})" yields the object. With 250 rounds of at
            // least 20 ms each, it waits about five seconds or more before failing.
            if (js != null && js.contains(hash)) return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
            Thread.sleep(20);
        }
        throw new AssertionError("no answer; last js: " + AppHarness.lastJs(web));
    }

    @Test
    public void pickedAndCroppedImageIsUploadedAndTheReplyAnswered() throws Exception {
        grantAll();
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // A 400x300 JPEG, larger than the requested size of 100, so scaling can be seen in the
        // upload.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        AppHarness.send(web, "upload-image", uploadEvent("up-1"));
        Intent pick = chooseGallery();
        // Returns the photo's file URI as the picked item, as a gallery app would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHarness.settle();

        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The authority is the package name plus a fixed suffix; the assertion checks that this
        // provider maps the cache directory to the "cached_files" path.
        String cropper = activity.getPackageName() + ".cropper.fileprovider";
        assertEquals("content://" + cropper + "/cached_files/cropped.jpg",
                FileProvider.getUriForFile(activity, cropper, new File(activity.getCacheDir(), "cropped.jpg")).toString());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Makes the cropper report the original photo as its output, with no error and a sample
        // size of 1.
        crop.setResult(Uri.fromFile(photo), null, 1);
        // Delivers the cropper's own result code and intent back to MainActivity, which then
        // scales and uploads.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        JSONObject answer = awaitAnswer("up-1");
        assertEquals("img-9", answer.getString("imageId"));
        assertTrue(receivedType, receivedType.startsWith("multipart/form-data"));
        // ISO-8859-1 maps each byte to exactly one char, so string indices equal byte offsets in
        // received and can be used to cut out the JPEG bytes.
        String body = new String(received, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("Content-Disposition: form-data; name=\"file\""));
        assertTrue(body.contains("Content-Type: image/jpeg\r\n\r\n"));
        // The first blank line ends the file part's headers, and the last CRLF before a boundary
        // ends its data; this relies on the file being the only or first part.
        int start = body.indexOf("\r\n\r\n") + 4;
        int end = body.lastIndexOf("\r\n--");
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(received, start, end - start));
        // 400x300 must end at most 100 on each side, which shows the image was scaled down before
        // the upload.
        assertTrue(uploaded.getWidth() + "x" + uploaded.getHeight(), uploaded.getWidth() <= 100 && uploaded.getHeight() <= 100);
    }

    @Test
    public void cancelledPickAnswersEmpty() throws Exception {
        grantAll();
        AppHarness.send(web, "upload-image", uploadEvent("up-2"));
        shadowOf(activity).receiveResult(chooseGallery(), Activity.RESULT_CANCELED, null);
        JSONObject answer = awaitAnswer("up-2");
        // A cancelled pick still answers, carrying only the event name and the hash, so the page's
        // wait ends.
        assertEquals("{\"eventName\":\"callback\",\"hash\":\"up-2\"}", answer.toString());
    }

    @Test
    public void refusedPermissionOffersSettingsAndAnswersEmpty() throws Exception {
        // No permissions are granted here, so the request is refused and the app shows its own
        // dialog.
        AppHarness.send(web, "upload-image", uploadEvent("up-3"));
        ActionDialogFragment settings = (ActionDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(activity.dialogTag);
        assertEquals("Permission required", settings.title);
        // The action at index 1 is the one that leads to the system settings.
        assertEquals("Settings", settings.actions.get(1).title);
        JSONObject answer = awaitAnswer("up-3");
        assertEquals("{\"eventName\":\"callback\",\"hash\":\"up-3\"}", answer.toString());
    }
}
