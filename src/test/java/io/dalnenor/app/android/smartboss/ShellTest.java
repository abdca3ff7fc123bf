/*
 * Checks MainActivity's shell through AppHarness under Robolectric: bottom tabs, the login gate,
 * inner tabs, the offline placeholder, tab icons, an intent url and the pool of page containers.
 * freshPool empties the static WebViewCache before every test, because otherwise containers would
 * carry over between tests. tabs and tap reach and click the bottom bar's item views and settle
 * the looper afterwards. configure reads the shipped ui_config.json, lets a test edit it, applies
 * it through ConfigLoader and refreshes the root fragment. prefer and uiUrl build a privilege rule
 * and an app-scheme "ui" link.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.base.MultiWebFragment;
import app.config.ConfigLoader;
import app.config.ResourceManager;
import app.config.SharedPrefsHolder;
import app.config.WebAppConfigParser;
import app.config.WebViewCache;
import app.bridge.EventConfig;
import app.itemview.SelectableItemView;
import app.measurement.ViewUtils;
import app.url.UrlSettings;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import jp.alverex.android.espwebui.EleWebView;
import jp.alverex.android.espwebui.EleWebViewContainer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The shell: tabs, login gate, inner tabs, offline page, tab icons, intent url, page pool. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * The page urls the shipped config is expected to produce start with this; the asserts compare
     * against it.
     */
    static final String BASE = "https://smart-boss.example/";
    static final String DETAIL = BASE + "detail";

    @Before
    public void freshPool() {
        // The cache is a static field, so without this eviction a container pooled by one test
        // would be found by the next.
        WebViewCache.cache.evictAll();
    }

    static List<SelectableItemView> tabs(MainActivity a) {
        // Item i of this list is the i-th bottom-bar tab, matching the config's categories by
        // index.
        return a.rootFragment.bottomBar.tabs;
    }

    static void tap(MainActivity a, int index) {
        tabs(a).get(index).performClick();
        // Settling runs the work posted by the click, so the asserts that follow see the switch.
        AppHarness.settle();
    }

    static EleWebViewContainer container(View v) {
        while (!(v instanceof EleWebViewContainer)) v = (View) v.getParent();
        return (EleWebViewContainer) v;
    }

    /** Applies the shipped ui_config.json with changes (as a config update would) and reloads the tabs. */
    static void configure(MainActivity a, java.util.function.Consumer<JSONObject> change) throws Exception {
        // Starting from the shipped file means only the keys the change touches differ from the
        // normal config.
        JSONObject json = ConfigLoader.INSTANCE.readLocalJson(a, "ui_config.json");
        change.accept(json);
        ConfigLoader.INSTANCE.applyConfig(a, WebAppConfigParser.INSTANCE.parse(json), false,
                new EventConfig("", "", Collections.emptyList()));
        // Applying the config alone is followed by refresh and settle so that the tabs are rebuilt
        // from it before the test goes on.
        a.rootFragment.refresh();
        AppHarness.settle();
    }

    /** Adds a privilege {"match": {"url": urlPattern}, "preferred": preferred} to the "ui/:json" rule. */
    static void prefer(JSONObject config, String urlPattern, JSONObject preferred) {
        try {
            // Assumes rule 0 is the "ui/:json" rule and already holds a "privileges" array. A
            // JSONException becomes an AssertionError, so callers inside lambdas need not handle
            // checked exceptions.
            config.getJSONArray("rules").getJSONObject(0).getJSONArray("privileges").put(new JSONObject()
                    .put("match", new JSONObject().put("url", urlPattern)).put("preferred", preferred));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static String uiUrl(String url) throws Exception {
        // URL-encodes the JSON object {"url": url} into a single path segment after the app
        // scheme's "ui" host.
        return UrlSettings.appScheme + "://ui/" + URLEncoder.encode(new JSONObject().put("url", url).toString(), "UTF-8");
    }

    @Test
    public void tabTapSwitchesTabAndLoadsItsPage() {
        MainActivity a = AppHarness.start().get();
        tap(a, 1);
        assertEquals(1, a.rootFragment.selectedIndex);
        assertTrue(tabs(a).get(1).isSelected());
        assertFalse(tabs(a).get(0).isSelected());
        // Tab 1 is expected to load BASE + "orders/open" in its MultiWebFragment's web view.
        assertEquals(BASE + "orders/open", ((MultiWebFragment) a.rootFragment.currentFragment()).getWebContainer().getWebView().getUrl());
    }

    @Test
    public void loginTabRoutesLoginPageForGuestAndOpensWithToken() {
        MainActivity a = AppHarness.start().get();
        tap(a, 2);
        // As a guest, tapping tab 2 leaves tab 0 selected and shows the login page instead.
        assertEquals(0, a.rootFragment.selectedIndex);
        assertEquals(BASE + "login", AppHarness.webView(a).getUrl());
        // Back closes the login page before the token is set.
        a.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.settle();
        // commit writes synchronously, so the token is in place before the next tap reads it.
        SharedPrefsHolder.preferences.edit().putString("AUTH_TOKEN", "token-1").commit();
        tap(a, 2);
        // With an AUTH_TOKEN, the same tap selects tab 2 and loads its account page.
        assertEquals(2, a.rootFragment.selectedIndex);
        assertEquals(BASE + "account", AppHarness.webView(a).getUrl());
    }

    @Test
    public void innerTabSelectionShowsItsPage() {
        ActivityController<MainActivity> controller = AppHarness.start();
        MainActivity a = controller.get();
        tap(a, 1);
        TabLayout tabLayout = AppHarness.find(a.getWindow().getDecorView(), TabLayout.class).get(0);
        // Tab 1 carries two inner tabs, and the second one's label is checked.
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("完了", tabLayout.getTabAt(1).getText().toString());
        tabLayout.getTabAt(1).select();
        AppHarness.settle();
        MultiWebFragment multi = (MultiWebFragment) a.rootFragment.currentFragment();
        // Selecting the inner tab changes both the fragment's page url and what its web view
        // loaded to orders/done.
        assertEquals(BASE + "orders/done", multi.getPageUrl());
        assertEquals(BASE + "orders/done", multi.getWebContainer().getWebView().getUrl());

        // A rotation restores the fragment from its arguments alone (no newInstance), and it builds its tabs again.
        controller.recreate();
        AppHarness.settle();
        // After recreate, only the url prefix is checked, not which tab is shown.
        assertTrue(AppHarness.webView(controller.get()).getUrl().startsWith(BASE));
    }

    @Test
    public void offlineFailureShowsPlaceholderAndReloadsWhenOnline() {
        MainActivity a = AppHarness.start().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // Capabilities without any transport make the active network look offline.
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
        EleWebView web = AppHarness.webView(a);
        CookieManager.getInstance().setCookie(BASE, "session=s1");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Reports a load failure of BASE + "home" with code -2, the value WebViewClient names
        // ERROR_HOST_LOOKUP.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", BASE + "home");
        // Runs the posted work that puts up the placeholder.
        shadowOf(Looper.getMainLooper()).idle();
        View placeholder = a.findViewById(io.oneqr.app.android.starpayorderboss.R.id.noNetworkPromptTextView);
        assertNotNull(placeholder);
        // Behind the placeholder, the web view is sent to about:blank.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // The blank page that stands behind the placeholder is skipped: the page's cookie stays.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("session=s1", container(web).getCookieString());

        // Detached (its screen closed), the container polls no more; attached again, it polls again.
        ViewGroup parent = (ViewGroup) container(web).getParent();
        EleWebViewContainer detached = container(web);
        // Removing the container from its parent detaches it from the window.
        parent.removeView(detached);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        // A Wi-Fi transport makes the same network look online.
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, online);
        // 1600 ms of main-looper time passes. The detached container reloads nothing, so the last
        // url stays about:blank.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        parent.addView(detached);
        // Once attached again, the same interval brings a reload of the failed url and removes the
        // placeholder.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(BASE + "home", shadowOf(web).getLastLoadedUrl());
        assertEquals(null, a.findViewById(io.oneqr.app.android.starpayorderboss.R.id.noNetworkPromptTextView));
    }

    /** Keeps the listener that a finished pull calls (Robolectric never ends the spinner's move, which calls it). */
    static final class RecordingRefresher extends SwipeRefreshLayout {
        /**
         * Kept so the test can call the listener directly instead of finishing a pull gesture.
         */
        OnRefreshListener listener;

        RecordingRefresher(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setOnRefreshListener(OnRefreshListener l) {
            // The listener is recorded and still passed on, so the layout keeps its normal
            // behaviour.
            listener = l;
            super.setOnRefreshListener(l);
        }
    }

    @Test
    public void pullToRefreshWithoutPathEndsSpinnerAndLocationIsNotGranted() {
        MainActivity a = AppHarness.start().get();
        // A cloned inflater carries the factory, so only this inflation swaps in
        // RecordingRefresher and the activity's own inflater is left as it was.
        LayoutInflater inflater = a.getLayoutInflater().cloneInContext(a);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Returning null for every other tag lets the inflater create those views as
                // usual.
                return name.equals(SwipeRefreshLayout.class.getName()) ? new RecordingRefresher(context, attrs) : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        // A fresh container, never attached and with no page loaded.
        EleWebViewContainer fresh = (EleWebViewContainer) inflater.inflate(
                io.oneqr.app.android.starpayorderboss.R.layout.web_view_container_layout, null);
        RecordingRefresher refresher = AppHarness.find(fresh, RecordingRefresher.class).get(0);
        refresher.listener.onRefresh();
        AppHarness.settle();
        // With nothing loaded, the container's path is "", and the refresh still stops the
        // spinner.
        assertEquals("", fresh.getCurrentPath());
        assertFalse(refresher.isRefreshing());

        EleWebView web = AppHarness.webView(a);
        Boolean[] granted = {null};
        // The callback stores the allow flag it receives. The prompt for BASE is expected to be
        // answered false.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(BASE,
                (origin, allow, retain) -> granted[0] = allow);
        assertEquals(Boolean.FALSE, granted[0]);
    }

    static void awaitDownloads() throws InterruptedException {
        // The Job in ResourceManager.scope's context. The loop waits while it has any child job,
        // for at most 100 × 50 ms, about five seconds.
        kotlinx.coroutines.Job downloads = kotlinx.coroutines.JobKt.getJob(ResourceManager.scope.getCoroutineContext());
        for (int i = 0; i < 100 && kotlin.sequences.SequencesKt.any(downloads.getChildren()); i++) Thread.sleep(50);
        AppHarness.settle();
    }

    /** Tab icons from a drawable, from a url (downloaded once, its connection given back), or a shape for an unknown name. */
    @Test
    public void tabIconsFromDrawableAndFromUrlDownloadedOnce() throws Exception {
        // hits counts the requests served. clients keeps each request's remote address, so the
        // test can tell whether two downloads shared a connection.
        AtomicInteger hits = new AtomicInteger();
        List<Object> clients = Collections.synchronizedList(new java.util.ArrayList<>());
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // Port 0 lets the system choose a free port, which is read back when the icon url is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            clients.add(ex.getRemoteAddress());
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(png); }
        });
        server.start();
        try {
            MainActivity a = AppHarness.start().get();
            // Tab 0 has an image as soon as the app starts, before any config change.
            assertNotNull(AppHarness.find(tabs(a).get(0), ImageView.class).get(0).getDrawable());
            // Tab 0 shows its normal image from here on, and that image arrives after the bar is built.
            tap(a, 1);

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            configure(a, json -> {
                try {
                    // "FF336699" is read as ARGB with full alpha and is expected as 0xFF336699.
                    json.getJSONArray("categories").getJSONObject(0).put("image", url).put("title-color", "FF336699");
                    // An image name that matches no drawable is expected to fall back to a
                    // ShapeDrawable on tab 2.
                    json.getJSONArray("categories").getJSONObject(2).put("image", "no_such_icon");
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            });
            // The encoded url is the key both in the bitmap cache and as the file name in the
            // DownloadableImages directory.
            String key = ViewUtils.urlEncode(url);
            awaitDownloads();
            assertEquals(Integer.valueOf(0xFF336699), ConfigLoader.uiConfig.categories.get(0).titleColor);
            assertTrue(AppHarness.find(tabs(a).get(2), ImageView.class).get(0).getDrawable()
                    instanceof android.graphics.drawable.ShapeDrawable);
            assertTrue(ResourceManager.bitmapCache.containsKey(key));
            assertTrue(new File(a.getDir("DownloadableImages", 0), key).exists());
            assertTrue(AppHarness.find(tabs(a).get(0), ImageView.class).get(0).getDrawable()
                    instanceof android.graphics.drawable.BitmapDrawable);
            // Refreshing again must be served from the cache, so the request count stays at 1.
            a.rootFragment.refresh();
            AppHarness.settle();
            assertEquals(1, hits.get());

            configure(a, json -> {
                try {
                    // A different url (icon2) forces a second request, bringing the count to 2.
                    json.getJSONArray("categories").getJSONObject(2).put("image", url.replace("icon", "icon2"));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            });
            awaitDownloads();
            assertEquals(2, hits.get());
            // Equal remote addresses, meaning the same host and port, show that the second
            // download reused the first one's connection, which it can do only if that connection
            // was given back.
            assertEquals(clients.get(0), clients.get(1));
        } finally {
            // Stopped in finally, so the server closes even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void intentUrlExtraIsRoutedOnResume() throws Exception {
        // The "url" extra holds an app-scheme "ui" link, which the activity routes when it
        // resumes.
        Intent intent = new Intent().putExtra("url", uiUrl(DETAIL));
        MainActivity a = AppHarness.start(intent).get();
        // Routing the link is expected to leave two back-stack entries, with the detail page
        // showing.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(DETAIL, AppHarness.webView(a).getUrl());
    }

    @Test
    public void poolReusesPageContainerAndTabReloadEvictsIt() throws Exception {
        MainActivity a = AppHarness.start().get();
        configure(a, json -> {
            try {
                // Marking category 0 and detail pages not disposable makes their containers stay
                // in the pool.
                json.getJSONArray("categories").getJSONObject(0).put("disposable", false);
                prefer(json, ".*/detail", new JSONObject().put("disposable", false));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
        EleWebViewContainer home = container(AppHarness.webView(a));
        // The home tab's container is the one pooled under its url.
        assertSame(home, WebViewCache.cache.get(BASE + "home"));
        JSONObject detail = new JSONObject().put("url", DETAIL);
        AppHarness.send(AppHarness.webView(a), "ui", detail);
        EleWebViewContainer first = container(AppHarness.webView(a));
        assertSame(first, WebViewCache.cache.get(DETAIL));
        // closePages(1, null) closes the detail page; its container is expected to stay pooled.
        a.closePages(1, null);
        AppHarness.settle();
        AppHarness.send(AppHarness.webView(a), "ui", detail);
        // Opening the detail again reuses the same pooled container and shows the same url.
        assertSame(first, container(AppHarness.webView(a)));
        assertEquals(DETAIL, AppHarness.webView(a).getUrl());

        a.closePages(1, null);
        AppHarness.settle();
        // With the detail closed, a tab refresh must give the home tab a new container, which
        // shows that the pooled one was evicted.
        a.rootFragment.refresh();
        AppHarness.settle();
        assertNotSame(home, container(AppHarness.webView(a)));
    }
}
