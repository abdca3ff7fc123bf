/*
 * Drives the app's "scan" bridge event under Robolectric and checks the answer the page receives.
 * openScanner starts MainActivity with a fake back camera, optionally grants CAMERA, and sends
 * "scan" with hash "scan1". It then returns the resumed ScannerFragment. The two shadows keep
 * static records of every evaluated script and of the opened camera, so openScanner clears both
 * before each start. answer() polls those scripts for the one naming "scan1" and parses its JSON.
 * The tests feed a synthetic QR preview frame, tap the close button, or leave the permission
 * denied.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import app.actiondialog.ActionDialogFragment;
import app.scanner.ScannerFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowCamera;

/** The "scan" event: ScannerFragment as a modal page over the web page, answering through its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScannerTest.RecordingWebView.class, ScannerTest.RecordingCamera.class})
public class ScannerTest {
    /** Keeps every script the app evaluates: the page hears "app-resume" right after the answer. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so that the shadow instances Robolectric creates and the test read the same list.
         * answer() iterates over a copy so that scripts added meanwhile cannot disturb the loop.
         */
        static final List<String> scripts = new ArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The shadow's own handling runs first, and only then is the script recorded.
            super.evaluateJavascript(script, callback);
            scripts.add(script);
        }
    }

    /** Keeps the camera that the scanner opened, if any. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera, so the camera is the shadow's usual fake, and keeps it so
            // a test can push preview frames into it.
            return opened = ShadowCamera.open(cameraId);
        }
    }

    private MainActivity activity;
    private EleWebView web;

    /** Starts the app (with a back camera, CAMERA granted or not) and sends "scan" from the page. */
    private ScannerFragment openScanner(boolean cameraGranted) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing before the app starts, so a back camera is there to
        // be found.
        ShadowCamera.addCameraInfo(0, info);
        if (cameraGranted) {
            // Without this, CAMERA stays denied, which aDeniedCameraShowsThePermissionDialog
            // relies on.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        }
        RecordingWebView.scripts.clear();
        RecordingCamera.opened = null;
        activity = AppHarness.start().get();
        web = AppHarness.webView(activity);
        // Robolectric loads no real page, so the page-finished callback is fired by hand before
        // the event is sent.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl()); // the page has loaded
        AppHarness.settle();
        AppHarness.send(web, "scan", new JSONObject().put("requireCallback", true).put("message", "Scan it")
                .put("hash", "scan1"));
        // Only a resumed ScannerFragment counts as the open scanner page.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScannerFragment && f.isResumed()) return (ScannerFragment) f;
        }
        throw new AssertionError("no scanner page");
    }

    /** The page's answer (completed on the callback center's thread, so it is waited for). */
    private JSONObject answer() throws Exception {
        // Up to 50 rounds of 100 ms, about five seconds, settling the main looper each round so
        // that posted work can deliver the answer.
        for (int i = 0; i < 50; i++) {
            for (String js : new ArrayList<>(RecordingWebView.scripts)) {
                // The JSON is the text from the first '{' to the last '}' of the first script
                // containing "scan1". For example, a script cb({"status":0}) yields {"status":0}.
                if (js.contains("scan1")) return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
            }
            Thread.sleep(100);
            AppHarness.settle();
        }
        throw new AssertionError("no answer: " + RecordingWebView.scripts);
    }

    /** An NV21 preview frame (width x height) with a QR code of text in its middle. */
    private static byte[] frameWithQr(String text, int width, int height) throws Exception {
        // A 160 by 160 pixel matrix in which true marks a dark module.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        // NV21 is a width*height luma plane followed by width*height/2 bytes of interleaved
        // chroma. For 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        // Centres the code. For a 640x480 preview, left = (640-160)/2 = 240 and top = (480-160)/2
        // = 160.
        int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only the luma plane is written, at row*width+column; dark modules become 0 on a
                // white (0xFF) ground.
                if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        // A chroma value of 128 is neutral, so the frame is pure grey-scale.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void aPreviewFrameWithAQrCodeAnswersTheCode() throws Exception {
        ScannerFragment scanner = openScanner(true);
        Camera camera = RecordingCamera.opened;
        assertNotNull("camera started", camera);
        // The frame is built at the camera's own preview size so its bytes match the dimensions
        // the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameWithQr("TABLE-42", size.width, size.height));
        JSONObject answer = answer();
        assertEquals(0, answer.getInt("status"));
        assertEquals("TABLE-42", answer.getString("code"));
        // The fragment is either being removed or already gone.
        assertTrue("scanner page closed", scanner.isRemoving() || !scanner.isAdded());
        assertFalse("main screen stays", activity.isFinishing());
    }

    @Test
    public void theCloseButtonAnswersStatusOne() throws Exception {
        ScannerFragment scanner = openScanner(true);
        // Takes the first ImageButton in the scanner's top bar as the close button.
        Toolbar bar = scanner.requireView().findViewById(io.oneqr.app.android.starpayorderboss.R.id.scannerFragmentTopBar);
        AppHarness.find(bar, ImageButton.class).get(0).performClick();
        JSONObject answer = answer();
        assertEquals(1, answer.getInt("status"));
        assertEquals("", answer.getString("code"));
    }

    @Test
    public void aDeniedCameraShowsThePermissionDialog() throws Exception {
        openScanner(false);
        // With CAMERA denied, no camera is opened, and the fragment under activity.dialogTag is an
        // ActionDialogFragment.
        assertNull(RecordingCamera.opened);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(activity.dialogTag)
                instanceof ActionDialogFragment);
    }
}
