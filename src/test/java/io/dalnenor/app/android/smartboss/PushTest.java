/*
 * Checks what the app does with push messages and with its device token. A message with a url
 * posts one system notification and an in-app banner, and each routes the url when tapped; a
 * message without a url posts nothing; a new token is uploaded over HTTP to a local server that
 * records each request. A page-sent local notification runs its action, and an empty auth token
 * clears notifications and the banner. Urls that trigger the app's copy event make each route
 * visible as clipboard text.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import app.url.UrlSettings;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import io.dalnenor.app.android.smartboss.util.AppFirebaseMessageService;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages from the started app: system notification, in-app banner, token upload, local notification, logout. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ActivityController<MainActivity> main;
    private MainActivity activity;
    /**
     * Built and created through Robolectric so that its callbacks can be called directly, as the
     * messaging library would call them.
     */
    private AppFirebaseMessageService service;

    @Before
    public void startApp() {
        main = AppHarness.start();
        activity = main.get();
        service = Robolectric.buildService(AppFirebaseMessageService.class).create().get();
    }

    @After
    public void stopApp() {
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        main.pause().stop().destroy();
    }

    /** A url the app routes to its own "copy" event, so routing shows in the clipboard. */
    private static String copyUrl(String content) throws Exception {
        return UrlSettings.appScheme + "://copy/"
                + URLEncoder.encode(new JSONObject().put("content", content).toString(), "UTF-8").replace("+", "%20");
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied yet.
        return cm.getPrimaryClip() == null ? null : cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(String url) {
        // Every message carries one data pair, k=v, and url is added only when given, so
        // push(null) sends data without a url.
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("k", "v");
        if (url != null) builder.addData("url", url);
        service.onMessageReceived(builder.build());
        // settle runs the main-thread work the message queued before the test checks anything.
        AppHarness.settle();
    }

    private static TextView textView(View root, String text) {
        for (TextView v : AppHarness.find(root, TextView.class)) {
            // Only a shown view whose text equals this exactly matches; on failure, the whole view
            // tree goes into the error message.
            if (text.contentEquals(v.getText()) && v.isShown()) return v;
        }
        throw new AssertionError("no view \"" + text + "\" in\n" + AppHarness.tree(root, ""));
    }

    @Test
    public void messageWithUrlPostsNotificationWhoseTapRoutesUrl() throws Exception {
        push(copyUrl("from-notification"));
        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        // Sending the content intent must start MainActivity, and the started intent is then
        // delivered as a new intent to the running activity.
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        main.pause().newIntent(opened).resume(); // Android pauses an activity around onNewIntent
        AppHarness.settle();
        assertEquals("from-notification", clipboard());
    }

    @Test
    public void messageWithUrlShowsBannerWhoseOkRoutesUrl() throws Exception {
        push(copyUrl("from-banner"));
        View root = activity.getWindow().getDecorView();
        // The banner's OK button is found by its localized text.
        textView(root, activity.getString(io.oneqr.app.android.starpayorderboss.R.string.generic_text_ok)).performClick();
        AppHarness.settle();
        assertEquals("from-banner", clipboard());
    }

    @Test
    public void messageWithoutUrlPostsNothing() {
        push(null);
        assertEquals(0, notifications().size());
    }

    @Test
    public void newTokenReachesDashboard() throws Exception {
        BlockingQueue<String[]> seen = new ArrayBlockingQueue<>(10);
        // Port 0 lets the system pick a free port, which getAddress reports for the base url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Headers h = exchange.getRequestHeaders();
            // Each request records its path, body, Authorization header and merchant header, and
            // every request gets 200 with an empty JSON object.
            seen.add(new String[] {exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    h.getFirst("Authorization"), h.getFirst("dalnenor-merchant")});
            byte[] out = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/admin";
            // The dashboard base url is overridden in the app's smartboss_pref preferences before
            // any token arrives.
            activity.getSharedPreferences("smartboss_pref", 0).edit().putString("CUSTOM_DASHBOARD_URL", base).commit();
            service.onNewToken("fcm-1");
            // Waits up to 10 s because the upload runs off the test thread; poll returns null if
            // no request came.
            String[] plain = seen.poll(10, TimeUnit.SECONDS);
            // With no shop and no login, the token goes to device-tokens right under the base url
            // and carries messagingToken.
            assertEquals("/api/admin/device-tokens", plain[0]);
            assertEquals("fcm-1", new JSONObject(plain[1]).getString("messagingToken"));

            AppHarness.send(AppHarness.webView(activity), "set-shop", new JSONObject().put("appId", "app1").put("shopId", "shop1"));
            AppHarness.send(AppHarness.webView(activity), "auth-changed", new JSONObject().put("token", "tok").put("merchantId", "m1"));
            // Clearing drops any request the two events may have caused, so the next poll sees
            // only the upload for fcm-2. That upload goes under apps/app1 with deviceType, shopId,
            // a Bearer header built from the token, and the merchant id in its own header.
            seen.clear();
            service.onNewToken("fcm-2");
            String[] linked = seen.poll(10, TimeUnit.SECONDS);
            assertEquals("/api/admin/apps/app1/device-tokens", linked[0]);
            JSONObject body = new JSONObject(linked[1]);
            assertEquals("android", body.getString("deviceType"));
            assertEquals("fcm-2", body.getString("messagingToken"));
            assertEquals("shop1", body.getString("shopId"));
            assertEquals("Bearer tok", linked[2]);
            assertEquals("m1", linked[3]);
        } finally {
            // Stopped in finally with no delay, so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void localNotificationShowsAndItsActionRuns() throws Exception {
        JSONObject event = new JSONObject().put("routableUrl", copyUrl("from-local"));
        JSONObject json = new JSONObject().put("level", "warning").put("message", "Low paper")
                .put("action", new JSONObject().put("title", "Fix").put("event", event));
        // A warning-level local notification shows its message and an action button titled Fix,
        // whose event routes the copy url.
        AppHarness.send(AppHarness.webView(activity), "show-local-notification", json);
        View root = activity.getWindow().getDecorView();
        textView(root, "Low paper");
        textView(root, "Fix").performClick();
        AppHarness.settle();
        assertEquals("from-local", clipboard());
    }

    @Test
    public void logoutCancelsNotifications() throws Exception {
        push(copyUrl("x"));
        assertEquals(1, notifications().size());
        // After an empty token, no system notification is left and no OK button is shown.
        AppHarness.send(AppHarness.webView(activity), "auth-changed", new JSONObject().put("token", ""));
        assertEquals(0, notifications().size());
        assertTrue(AppHarness.find(activity.getWindow().getDecorView(), TextView.class).stream()
                .noneMatch(v -> v.isShown() && activity.getString(io.oneqr.app.android.starpayorderboss.R.string.generic_text_ok).contentEquals(v.getText())));
    }
}
