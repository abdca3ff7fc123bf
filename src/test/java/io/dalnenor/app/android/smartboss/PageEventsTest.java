/*
 * Drives page events through AppHarness.send on the main activity's web view and checks the effect
 * each one leaves: a dialog fragment, a clipboard clip, a started intent, stored preferences, log
 * lines, a toolbar menu item or JavaScript sent back to the page. startApp finishes the page load
 * before any test runs, and every check first lets AppHarness.settle run queued main-thread work.
 * Answers bound for the page are polled through awaitJs. dialog() finds whatever dialog is current
 * by the activity's dialogTag.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import app.actiondialog.ActionDialogFragment;
import app.config.ResourcesHolder;
import app.config.SharedPrefsHolder;
import app.loading.LoadingDialogFragment;
import app.runtime.RuntimeConfig;
import app.url.UrlSettings;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import jp.alverex.android.esptoolkit.ui.view.HorizontalLoadingIndicator;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The page events of WebEventHandler, each sent as a page sends it. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {
    private MainActivity activity;
    /**
     * The activity's web view: it is the target of every AppHarness.send here and the source of
     * the scripts that awaitJs reads.
     */
    private EleWebView web;

    @Before
    public void startApp() {
        // AppHarness.start returns an ActivityController, and get() gives the running activity.
        activity = AppHarness.start().get();
        web = AppHarness.webView(activity);
        // the page has loaded: page events go out from now on
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        // Settling here finishes the work queued by the page-finished callback before a test sends
        // its first event.
        AppHarness.settle();
    }

    /**
     * Settles first so that a show or dismiss committed by the last event has taken effect. It
     * returns null when no fragment carries the dialog tag, which is how the hide and no-dialog
     * cases are asserted.
     */
    private Fragment dialog() {
        AppHarness.settle();
        return activity.getSupportFragmentManager().findFragmentByTag(activity.dialogTag);
    }

    /** The answers come back from the callback center's own thread. */
    private String awaitJs(String needle) throws Exception {
        // Polls up to 150 times with a 20 ms sleep between rounds, about 3 s in all, settling the
        // main looper each round. If the needle never shows up, it returns the last script anyway
        // (possibly null), so the caller's assertion reports what did arrive.
        for (int i = 0; i < 150; i++) {
            AppHarness.settle();
            String js = AppHarness.lastJs(web);
            if (js != null && js.contains(needle)) return js;
            Thread.sleep(20);
        }
        return AppHarness.lastJs(web);
    }

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    @Test
    public void loadingDialogIsShownAndDismissed() throws Exception {
        // The blocking style must give a dialog that cannot be cancelled, and the message is
        // looked for inside the indicator's own text views.
        AppHarness.send(web, "show-loading", json("{\"message\":\"Saving\",\"style\":\"blocking\"}"));
        Fragment shown = dialog();
        assertTrue(shown instanceof LoadingDialogFragment);
        assertFalse(((LoadingDialogFragment) shown).isCancelable());
        HorizontalLoadingIndicator indicator = AppHarness.find(
                ((LoadingDialogFragment) shown).requireDialog().getWindow().getDecorView(), HorizontalLoadingIndicator.class).get(0);
        assertNotNull(AppHarness.find(indicator, TextView.class).stream()
                .filter(t -> "Saving".contentEquals(t.getText())).findFirst().orElse(null));

        AppHarness.send(web, "hide-loading", null);
        assertNull(dialog());
    }

    @Test
    public void messageDialogButtonAnswersThePage() throws Exception {
        // Two actions are sent: No styled cancel and Yes styled highlight. The test expects Yes on
        // the neutral button, which pins down how styles map to buttons.
        AppHarness.send(web, "message-dialog", json("{\"title\":\"Delete?\",\"message\":\"Sure\",\"hash\":\"h-1\","
                + "\"actions\":[{\"title\":\"No\",\"style\":\"cancel\",\"action\":{\"routableUrl\":\"\"}},"
                + "{\"title\":\"Yes\",\"style\":\"highlight\",\"action\":{\"routableUrl\":\"\"}}]}"));
        ActionDialogFragment shown = (ActionDialogFragment) dialog();
        AlertDialog alert = (AlertDialog) shown.requireDialog();
        assertTrue(alert.isShowing());

        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The answer is a call to window.nativeBridge.onNativeEvent. Its single argument is the
        // JSON between the first '(' and the last ')', and it carries eventName callback, the
        // dialog's hash and the title that was tapped.
        String js = awaitJs("h-1");
        assertTrue(js, js.startsWith("window.nativeBridge.onNativeEvent("));
        JSONObject answer = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("callback", answer.getString("eventName"));
        assertEquals("h-1", answer.getString("hash"));
        assertEquals("Yes", answer.getString("title"));
    }

    @Test
    public void messageDialogWithoutActionsShowsNothing() throws Exception {
        // An empty actions array shows no dialog.
        AppHarness.send(web, "message-dialog", json("{\"title\":\"Delete?\",\"actions\":[]}"));
        assertNull(dialog());
        // entries without a title, a known style or an action give no button: no dialog, not handled
        assertFalse(AppHarness.send(web, "message-dialog", json("{\"title\":\"Delete?\",\"actions\":[{\"style\":\"cancel\",\"action\":{}},"
                + "{\"title\":\"Yes\",\"style\":\"loud\",\"action\":{}},{\"title\":\"No\",\"style\":\"cancel\"}]}")));
        assertNull(dialog());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        // Item 0 of the primary clip holds the content string as sent.
        AppHarness.send(web, "copy", json("{\"content\":\"order 42\"}"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openStartsSettingsAndBrowser() throws Exception {
        // The settings target opens the application details screen for this package, given as a
        // package: URI.
        AppHarness.send(web, "open", json("{\"target\":\"settings\"}"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // The browser target opens the extra url with ACTION_VIEW.
        AppHarness.send(web, "open", json("{\"target\":\"browser\",\"extra\":{\"url\":\"https://example.org/help\"}}"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/help", browser.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true); // no app takes this scheme
        // With activity checking on, nothing resolves this scheme, so send returns false and no
        // activity is started.
        assertFalse(AppHarness.send(web, "open", json("{\"target\":\"browser\",\"extra\":{\"url\":\"nope://help\"}}")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setLanguageChangesResourcesUserAgentAndTabTitles() throws Exception {
        // The code TW is stored in LANGUAGE exactly as given. It maps to Locale.TAIWAN in the
        // shared resources, puts /tw/ into the user agent, and relabels visible text; the expected
        // tab label is searched for among all text views of the window.
        AppHarness.send(web, "set-language", json("{\"language\":\"TW\"}"));
        assertEquals("TW", SharedPrefsHolder.preferences.getString("LANGUAGE", null));
        assertEquals(Locale.TAIWAN, ResourcesHolder.resources.getConfiguration().getLocales().get(0));
        assertTrue(RuntimeConfig.userAgent, RuntimeConfig.userAgent.contains("/tw/"));
        List<String> texts = new ArrayList<>();
        for (TextView t : AppHarness.find(activity.getWindow().getDecorView(), TextView.class)) texts.add(t.getText().toString());
        assertTrue(texts.toString(), texts.contains("訂單"));
    }

    @Test
    public void unknownLanguageChangesNothing() throws Exception {
        // Both values are captured before an unsupported code is sent and must be unchanged after
        // it.
        String agent = RuntimeConfig.userAgent;
        String language = SharedPrefsHolder.preferences.getString("LANGUAGE", null);
        AppHarness.send(web, "set-language", json("{\"language\":\"fr\"}"));
        assertEquals(language, SharedPrefsHolder.preferences.getString("LANGUAGE", null));
        assertEquals(agent, RuntimeConfig.userAgent);
    }

    @Test
    public void authChangedStoresTheToken() throws Exception {
        // The token is stored under AUTH_TOKEN exactly as sent.
        AppHarness.send(web, "auth-changed", json("{\"token\":\"tok-7\"}"));
        assertEquals("tok-7", SharedPrefsHolder.preferences.getString("AUTH_TOKEN", null));
    }

    @Test
    public void trackEventReachesTheTrackers() throws Exception {
        // Each event is logged under the LogTracker tag as its name, a space, then its params in
        // map form. The expected list fixes both events in the order they were sent.
        AppHarness.send(web, "track-event", json("{\"name\":\"order_paid\",\"params\":{\"amount\":1250,\"currency\":\"JPY\"}}"));
        AppHarness.send(web, "track-event", json("{\"name\":\"checkout\",\"params\":{\"items\":3}}"));
        // each app start in this JVM registered a tracker of its own, so a line may repeat
        List<String> logged = ShadowLog.getLogsForTag("LogTracker").stream().map(item -> item.msg)
                .distinct().collect(Collectors.toList());
        assertEquals("[order_paid {amount=1250, currency=JPY}, checkout {items=3}]", logged.toString());
    }

    @Test
    public void triggerPageActionFiresTheJsEvent() throws Exception {
        // event-name becomes eventName, and the keys of parameters sit beside it at the top level
        // of the JSON, so {page:2} shows up as "page":2.
        AppHarness.send(web, "trigger-page-action", json("{\"event-name\":\"reload-list\",\"parameters\":{\"page\":2}}"));
        String js = awaitJs("reload-list");
        assertEquals("window.nativeBridge.onNativeEvent({\"eventName\":\"reload-list\",\"page\":2})", js);
    }

    @Test
    public void accessoryActionsShowMenuItemsAndRouteTheirTap() throws Exception {
        // The tap action is an app-scheme copy URL whose path is the URL-encoded JSON. URLEncoder
        // turns the space in "from menu" into +, which is replaced with %20.
        String copyUrl = UrlSettings.appScheme + "://copy/"
                + URLEncoder.encode("{\"content\":\"from menu\"}", "UTF-8").replace("+", "%20");
        JSONObject tap = new JSONObject().put("type", "tap")
                .put("event", new JSONObject().put("routableUrl", copyUrl));
        // One accessory action named share, with a title and a single tap event routed to that
        // copy URL.
        JSONObject item = new JSONObject().put("name", "share").put("preferred-assets-type", "text")
                .put("title", "Share").put("action", new JSONArray().put(tap));
        AppHarness.send(web, "accessory-actions", new JSONObject().put("actions", new JSONArray().put(item)));

        // Hidden toolbars are skipped; the first toolbar that is shown is taken.
        Toolbar toolbar = AppHarness.find(activity.getWindow().getDecorView(), Toolbar.class).stream()
                .filter(Toolbar::isShown).findFirst().get();
        MenuItem share = toolbar.getMenu().getItem(0);
        assertEquals("Share", share.getTitle().toString());
        // Selecting the item through the options-panel path must report it as handled. After
        // settling, the routed copy event has put the text on the clipboard.
        assertTrue(activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, share));
        AppHarness.settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("from menu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
