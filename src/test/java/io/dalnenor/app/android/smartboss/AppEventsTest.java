/*
 * Robolectric tests that start the main activity and play its page as loaded. Each test sends a
 * bridge event through the activity's web view and checks the effects: stored preferences and
 * settings, rebuilt tabs, cancelled push handlers, listeners and services that were called, and
 * answers found in the last script the app evaluated. An event that expects an answer carries a
 * unique hash; ask sends it and polls the last evaluated script for that hash. Registries such as
 * ListenerRegistry, PushRegistry, ServiceRegistry and URLRouter.rules are static, so what one test
 * registers can still be there in the next.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.core.app.NotificationManagerCompat;
import app.actiondialog.ActionDialogFragment;
import app.device.AccountSettings;
import app.device.ListenerRegistry;
import app.device.ManagedService;
import app.device.ServiceRegistry;
import app.itemview.BottomTabBar;
import app.log.HttpClient;
import app.router.RouterConfig;
import app.setup.AppConfig;
import app.setup.BarcodeType;
import app.unread.UnreadCounter;
import app.url.UrlSettings;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import jp.alverex.android.espwebui.EleWebView;
import notify.PushHandler;
import notify.PushRegistry;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The app's own events (app.event.AppEventReceiver), sent from the shown page as a page sends them. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    /**
     * Both location permissions are granted together; the location checks below report success
     * only after this grant.
     */
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";

    /**
     * Every test calls start first, which sets both fields.
     */
    private MainActivity activity;
    private EleWebView web;

    private void start() {
        ListenerRegistry.listeners.clear(); // main screens of earlier tests stay registered
        activity = AppHarness.start().get();
        loadPage();
    }

    /** Plays the shown page having finished loading, so that answers reach it. */
    private void loadPage() {
        // The web view is looked up again on each load because a rebuilt screen, as after
        // set-shop, brings a new one.
        web = AppHarness.webView(activity);
        // Robolectric does not run pages, so the web view client's onPageFinished is called
        // directly with the view's current url.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        AppHarness.settle();
    }

    /** The answer carrying hash, or null if none comes (answers complete on the callback center's thread). */
    private JSONObject answer(String hash) throws Exception {
        // This makes 40 tries with 50 ms sleeps, so an answer has about two seconds to appear
        // before null is returned.
        for (int i = 0; i < 40; i++) {
            String js = AppHarness.lastJs(web);
            // Only the latest evaluated script is searched. The JSON is cut from its first '{' to
            // its last '}', so window.nativeBridge.onNativeEvent({"hash":"h1"}) yields
            // {"hash":"h1"}.
            if (js != null && js.contains(hash)) return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
            Thread.sleep(50);
            // Settling after each sleep lets queued work run before the next look.
            AppHarness.settle();
        }
        return null;
    }

    /** Sends the event asking for an answer; returns the answer's JSON object. */
    private JSONObject ask(String event, JSONObject json) throws Exception {
        // nanoTime gives each ask its own hash, so an answer to an earlier event cannot match.
        String hash = "h" + System.nanoTime();
        // The hash goes into the caller's own JSON object, so the caller can read it back
        // afterwards, as checkAvailabilityAnswersOnceWithEveryName does.
        assertTrue(AppHarness.send(web, event, json.put("hash", hash)));
        JSONObject answer = answer(hash);
        assertNotNull(event + " answered", answer);
        return answer;
    }

    private SharedPreferences prefs() {
        // 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("smartboss_pref", 0);
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        // Only the first BottomTabBar under the decor view is read.
        BottomTabBar bar = AppHarness.find(activity.getWindow().getDecorView(), BottomTabBar.class).get(0);
        // Every TextView under the bar adds its text, which is why the checks below use contains
        // rather than equality.
        for (TextView t : AppHarness.find(bar, TextView.class)) titles.add(t.getText().toString());
        return titles;
    }

    @Test
    public void setShopPicksTheUiConfigAndRebuildsTheTabs() throws Exception {
        start();
        AppHarness.send(web, "set-shop", new JSONObject().put("appId", "a1").put("shopId", "s1")
                .put("isPos", true).put("hasPrinter", true));
        assertEquals("ui_config_cpm_printer.json", prefs().getString("UI_CONFIG_FILE_NAME", null));
        assertEquals("event_routes.json", prefs().getString("EVENT_CONFIG_FILE_NAME", null));
        assertEquals("s1", prefs().getString("SHOP_ID", null));
        // The titles are the failure message, so a mismatch shows what was actually there.
        assertTrue(tabTitles().toString(), tabTitles().containsAll(List.of("POS", "Printer")));
        // A non-empty rule list shows that the event routes were loaded along with the shop.
        assertFalse(app.router.URLRouter.rules.isEmpty());

        loadPage(); // the tabs are new
        // The second shop sets only hasDevice, which gives the device config and removes the POS
        // and Printer tabs.
        AppHarness.send(web, "set-shop", new JSONObject().put("appId", "a1").put("shopId", "s2")
                .put("hasDevice", true));
        assertEquals("ui_config_device.json", prefs().getString("UI_CONFIG_FILE_NAME", null));
        assertTrue(tabTitles().toString(), tabTitles().contains("Devices"));
        assertFalse(tabTitles().contains("POS") || tabTitles().contains("Printer"));
    }

    @Test
    public void switchAppConfigReplacesTheConfigAndStoresIt() throws Exception {
        start();
        AppHarness.send(web, "switch-app-config", new JSONObject().put("baseUrl", "https://other.example")
                .put("appScheme", "other-scheme"));
        assertEquals("other-scheme", UrlSettings.appScheme);
        assertEquals("https://other.example", UrlSettings.baseUrl);
        assertEquals("other-scheme://", RouterConfig.prefix);
        assertEquals("https://other.example", AccountSettings.printerConfig.baseUrl);
        // The auth cookie prefix is expected to keep its value "__auth" across the switch.
        assertEquals("__auth", app.settings.AppSettings.webAppConfig.authCookiePrefix);
        assertEquals("https://other.example", prefs().getString("CUSTOM_BASE_URL", null));
        assertEquals("other-scheme", prefs().getString("CUSTOM_APP_SCHEME", null));
    }

    @Test
    public void authChangedStoresTheTokenAndSignOutCancelsNotifications() throws Exception {
        start();
        AppHarness.send(web, "auth-changed", new JSONObject().put("token", "t1").put("merchantId", "m1"));
        // The token is applied both in memory and in preferences.
        assertEquals("t1", AccountSettings.merchantAuth.userToken);
        assertEquals("t1", prefs().getString("USER_TOKEN", null));
        assertEquals("m1", prefs().getString("MERCHANT_ID", null));
        // The header is "Bearer " plus the token, so t1 gives "Bearer t1"; the merchant id goes
        // into its own header.
        assertEquals("Bearer t1", HttpClient.INSTANCE.getDefaultHeaders().get("Authorization"));
        assertEquals("m1", HttpClient.INSTANCE.getDefaultHeaders().get("dalnenor-merchant"));

        List<Context> cancelled = new ArrayList<>();
        // This handler never takes a message and only records the contexts its cancelAll gets.
        // PushRegistry holds handlers weakly, and this local variable keeps it reachable.
        PushHandler handler = new PushHandler() {
            @Override public boolean showPushNotification(notify.PushMessage m, Context c) { return false; }
            @Override public void cancelAll(Context context) { cancelled.add(context); }
        };
        // It is registered after the first auth-changed, so only the sign-out below can reach it.
        PushRegistry.register(handler);
        // An empty token and merchant id act as a sign-out: the shop id is cleared, cancelAll runs
        // once and the Authorization header becomes empty.
        AppHarness.send(web, "auth-changed", new JSONObject().put("token", "").put("merchantId", ""));
        assertEquals("", AccountSettings.shopInfo.shopId);
        assertEquals(1, cancelled.size());
        assertEquals("", HttpClient.INSTANCE.getDefaultHeaders().get("Authorization"));
    }

    @Test
    public void requestPermissionAnswersTheLocationStatus() throws Exception {
        start();
        // Without a grant the status is 1; after both location permissions are granted it is 0.
        assertEquals(1, ask("request-permission", new JSONObject().put("target", "location")).getInt("status"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION, COARSE);
        assertEquals(0, ask("request-permission", new JSONObject().put("target", "location")).getInt("status"));
        // an unknown target is not handled: no status goes to the page
        AppHarness.send(web, "request-permission", new JSONObject().put("target", "camera").put("hash", "unknown"));
        // With a fixed hash and nothing sent back, answer polls the full two seconds and returns
        // null.
        JSONObject answer = answer("unknown");
        // This passes both when no answer arrives and when an answer arrives without a status.
        assertFalse(answer != null && answer.has("status"));
    }

    @Test
    public void checkAvailabilityAnswersOnceWithEveryName() throws Exception {
        start();
        // Enabling notifications on the shadow manager is what makes systemNotification come back
        // true.
        shadowOf(activity.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(true);
        JSONObject query = new JSONObject().put("query", new JSONArray().put("camera").put("systemNotification"));
        // Both names go in one query, and one answer carries a value for each.
        JSONObject answer = ask("check-availability", query);
        assertTrue(AppHarness.lastJs(web).startsWith("window.nativeBridge.onNativeEvent("));
        assertEquals("callback", answer.getString("eventName"));
        // The answer echoes the hash that ask put into the query.
        assertEquals(query.getString("hash"), answer.getString("hash"));
        assertTrue(NotificationManagerCompat.from(activity).areNotificationsEnabled());
        assertTrue(answer.getBoolean("systemNotification"));
        assertFalse(answer.getBoolean("camera"));
    }

    @Test
    public void refreshUnreadRefreshesTheRegisteredViews() throws Exception {
        start();
        int[] refreshed = {0};
        // A one-element array holds the count because a lambda cannot change a local int.
        Runnable badge = () -> refreshed[0]++;
        UnreadCounter.INSTANCE.addListener(badge);
        AppHarness.send(web, "refresh-unread", null);
        // One refresh-unread event calls the registered listener exactly once.
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void iotConnectAnswersFromTheWifiSsid() throws Exception {
        start();
        // The pattern "Feitian" matches the SSID "feitian-printer-01" below, so the match ignores
        // case and does not need the whole name.
        JSONObject event = new JSONObject().put("wifi", new JSONObject().put("ssidPattern", "Feitian"));
        // no location permission: failure and the settings dialog
        assertEquals(1, ask("iot-connect", event).getInt("status"));
        // A failure without permission also leaves the dialog under the activity's dialogTag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(activity.dialogTag)
                instanceof ActionDialogFragment);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION, COARSE);
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        // Android reports a known SSID inside double quotes, so the quotes are part of the value
        // set here.
        shadowOf(wifi.getConnectionInfo()).setSSID("\"feitian-printer-01\"");
        assertEquals(0, ask("iot-connect", event).getInt("status"));
        shadowOf(wifi.getConnectionInfo()).setSSID("\"office\"");
        // "office" does not match the pattern, so the status is 1 again.
        assertEquals(1, ask("iot-connect", event).getInt("status"));
    }

    /** Records the objects the app hands to a web view's JavaScript as the page's interfaces. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * The field is static so the test can read what the shadow instance recorded, and it
         * survives between tests, hence the clear in the test.
         */
        static final List<Object> feitianHandlers = new ArrayList<>();

        @Override
        @Implementation
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            // Only the object registered under feitianWebSocketMessageHandler is recorded.
            if ("feitianWebSocketMessageHandler".equals(name)) feitianHandlers.add(object);
        }
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void iotFeitianWebSocketAnswersFromTheScriptResult() throws Exception {
        start();
        // Clearing after start leaves only the handler added by the event below.
        RecordingWebView.feitianHandlers.clear();
        String hash = "feitian";
        AppHarness.send(web, "iot-feitian-websocket", new JSONObject().put("url", "ws://127.0.0.1:9/").put("hash", hash));
        // The event registers exactly one handler.
        assertEquals(1, RecordingWebView.feitianHandlers.size());
        // No answer is sent before the script reports back; String.valueOf turns a null script
        // into "null" so the check cannot throw.
        assertFalse(String.valueOf(AppHarness.lastJs(web)).contains(hash));
        // what FeitianWebSocket.js does once the socket opens
        ((app.websocket.JsResultHandler) RecordingWebView.feitianHandlers.get(0)).processResult("success");
        // A "success" result turns into status 0 in the answer.
        assertEquals(0, answer(hash).getInt("status"));
    }

    @Test
    public void printReceiptGoesToTheConfiguredService() throws Exception {
        start();
        List<String> printed = new ArrayList<>();
        // The service is looked up by name; here onToken receives whatever is printed.
        ServiceRegistry.services.put("test-printer", new ManagedService() {
            @Override public void start(Context context) { }
            @Override public void onToken(String token) { printed.add(token); }
            @Override public void stop(Context context) { }
        });
        AppConfig old = AccountSettings.printerConfig;
        // The config keeps the old url, scheme and client name and names test-printer as the print
        // service.
        AccountSettings.printerConfig = new AppConfig(old.baseUrl, old.appScheme, old.userAgentClientName,
                BarcodeType.QR_CODE, null, "test-printer");
        AppHarness.send(web, "print-receipt", new JSONObject().put("content", "<receipt/>"));
        // The content reaches the service exactly as sent.
        assertEquals(List.of("<receipt/>"), printed);
        // no content: nothing is printed
        AppHarness.send(web, "print-receipt", new JSONObject().put("other", "x"));
        // An event without content does not call the service, so the count stays at 1.
        assertEquals(1, printed.size());
    }
}
