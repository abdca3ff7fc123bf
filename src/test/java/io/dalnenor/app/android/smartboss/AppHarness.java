/*
 * Launches the app under Robolectric and acts as the web page for tests. start builds the splash
 * activity from an optional intent, builds MainActivity from the intent the splash activity
 * started, then drains the main looper so startup work has run. Tests then find views by type
 * through a recursive walk of the decor view and pick the visible web view. They feed that view
 * bridge URLs through its WebViewClient and read the last evaluated JavaScript to see the app's
 * reply. Each send settles the looper afterwards, and tree prints a view hierarchy as indented
 * text for diagnosis.
 */
package io.dalnenor.app.android.smartboss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.url.UrlSettings;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import io.dalnenor.app.android.smartboss.activity.SplashActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as the launcher would and plays the web page's side of the bridge. */
public final class AppHarness {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private AppHarness() {}

    /** SplashActivity, then the MainActivity it starts (with its extras), resumed and settled. */
    public static ActivityController<MainActivity> start(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // The splash activity itself is not kept: only the intent it started matters, because that
        // intent carries the extras on to MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the work posted during setup, such as fragment transactions and page loads, before
        // the caller inspects anything.
        settle();
        return main;
    }

    public static ActivityController<MainActivity> start() {
        // With no intent, Robolectric supplies a default one, so the start looks like a plain
        // launcher start with no extras.
        return start(null);
    }

    public static void settle() {
        // Five rounds are used because a task run in one round can post more tasks, including
        // delayed ones. Anything still being posted after the fifth round stays queued.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /**
     * Collects matches depth-first in pre-order, including the root itself, and returns an empty
     * list when nothing matches.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    /** The shown page's web view: the first EleWebView that is attached and visible. */
    public static EleWebView webView(MainActivity activity) {
        for (EleWebView w : find(activity.getWindow().getDecorView(), EleWebView.class)) {
            // isShown is true only if this view and all its ancestors are visible and attached to
            // a window, so web views on hidden tabs or covered pages are skipped.
            if (w.isShown()) return w;
        }
        throw new AssertionError("no visible EleWebView");
    }

    /** What a page does: open `<appScheme>://<event>/<url-encoded JSON>`; returns whether the app took it. */
    public static boolean send(WebView web, String event, JSONObject json) throws Exception {
        // URLEncoder does form encoding, so spaces become "+" while a literal "+" becomes %2B.
        // Replacing "+" therefore only rewrites spaces, giving %20: {"a":"b c"} becomes
        // %7B%22a%22%3A%22b%20c%22%7D. A null json gives just "<scheme>://event" with no slash.
        String url = UrlSettings.appScheme + "://" + event
                + (json == null ? "" : "/" + URLEncoder.encode(json.toString(), "UTF-8").replace("+", "%20"));
        // Calls the client directly instead of navigating, so the returned boolean is exactly the
        // client's decision.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
        return handled;
    }

    public static String lastJs(WebView web) {
        // The shadow keeps only the most recent evaluated script, or null if none has run, so
        // earlier replies are overwritten.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    public static String tree(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that do not come from resources, such as
            // generated ids; those ids are simply left out.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof android.widget.TextView) sb.append(" \"").append(((android.widget.TextView) v).getText()).append('"');
        if (v instanceof WebView) sb.append(" url=").append(((WebView) v).getUrl());
        // The hidden mark follows isShown, so a visible child under a hidden parent is also marked
        // hidden.
        sb.append(v.isShown() ? "" : " (hidden)").append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(tree(g.getChildAt(i), indent + "  "));
        }
        return sb.toString();
    }
}
