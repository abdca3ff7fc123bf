/*
 * Starts the app and sends navigation bridge events from the page currently shown. It reads the
 * results from the support FragmentManager's back stack, from MainActivity's currentFragment and
 * stackRootNames, and from the visible web view. pages reduces back stack names after the root to
 * URL paths. enterAnim reads the newest transaction's enter animation by reflection, and find
 * searches fragments through child managers. Tests cover pushes with each transition, popups, the
 * login redirect, a provided fragment, duplicate suppression, opening the browser, every close
 * type, tab switching, titles, page readiness and missing or unknown arguments.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.base.BottomBarFragment;
import app.base.InstructionFragment;
import app.base.PopupWebFragment;
import app.scanner.PrinterSetupFragment;
import app.url.UrlSettings;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import io.oneqr.app.android.starpayorderboss.R;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page navigation events, sent as a page sends them, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Every page URL in these tests is built on this base, so back stack names contain it and
     * pages can strip it.
     */
    static final String SITE = "https://smart-boss.example";

    /** Back stack entry names after the root page, web pages by their path. */
    static List<String> pages(MainActivity a) {
        FragmentManager fm = a.getSupportFragmentManager();
        List<String> out = new ArrayList<>();
        for (int i = 1; i < fm.getBackStackEntryCount(); i++) {
            out.add(fm.getBackStackEntryAt(i).getName().replace("web_fragment_" + SITE, ""));
        }
        return out;
    }

    /** The enter animation the newest page was pushed with (its transaction's custom animation). */
    static int enterAnim(MainActivity a) throws Exception {
        FragmentManager fm = a.getSupportFragmentManager();
        // mEnterAnim is declared on FragmentTransaction, and back stack entries are instances of a
        // subclass, so the field is looked up there and read from the entry.
        Field f = FragmentTransaction.class.getDeclaredField("mEnterAnim");
        f.setAccessible(true);
        // The last index is the newest entry; with an empty back stack this call throws.
        return f.getInt(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1));
    }

    static JSONObject page(String path, String transition) throws Exception {
        JSONObject json = new JSONObject().put("url", SITE + path);
        // With no transition the JSON has no "transition-style" key, and the app uses its default
        // push from the right.
        return transition == null ? json : json.put("transition-style", new JSONObject().put("type", transition));
    }

    static String bridgeUrl(String event, JSONObject json) throws Exception {
        // Unlike AppHarness.send, "+" is not rewritten; JSONObject.toString adds no spaces, so
        // these URLs never contain one.
        return UrlSettings.appScheme + "://" + event + "/" + URLEncoder.encode(json.toString(), "UTF-8");
    }

    /** Sends from the page now shown. */
    static boolean send(MainActivity a, String event, JSONObject json) throws Exception {
        return AppHarness.send(AppHarness.webView(a), event, json);
    }

    /**
     * Depth-first through each fragment's child manager; returns the first match, or null if none.
     */
    static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void uiPushesThePageWithItsTransition() throws Exception {
        MainActivity a = AppHarness.start().get();
        assertTrue(send(a, "ui", page("/detail", null)));
        assertTrue(a.currentFragment instanceof InstructionFragment);
        // No transition given, so the default push animation from the right is used.
        assertEquals(R.anim.esp_base_anim_translate_in_from_right, enterAnim(a));
        JSONObject modal = page("/modal", "modal");
        modal.getJSONObject("transition-style").put("closeable", false);
        assertTrue(send(a, "ui", modal));
        assertEquals(R.anim.esp_base_anim_translate_in_from_bottom, enterAnim(a));
        // A modal starts a new page stack, and its back stack name is recorded as that stack's
        // root.
        assertEquals(Arrays.asList("web_fragment_" + SITE + "/modal"), a.stackRootNames);
        a.getOnBackPressedDispatcher().onBackPressed(); // not closeable: the page stays
        AppHarness.settle();
        assertEquals(Arrays.asList("/detail", "/modal"), pages(a));
        assertTrue(send(a, "ui", page("/plain", "cross-dissolve")));
        // cross-dissolve sets no custom enter animation, so the field reads 0.
        assertEquals(0, enterAnim(a));
        assertEquals(Arrays.asList("/detail", "/modal", "/plain"), pages(a));
        assertEquals(SITE + "/plain", AppHarness.webView(a).getUrl());
    }

    @Test
    public void popupIsSizedAndClosedByATapOutside() throws Exception {
        MainActivity a = AppHarness.start().get();
        assertTrue(send(a, "ui", page("/popup/x", null)));
        PopupWebFragment popup = (PopupWebFragment) a.currentFragment;
        ViewGroup.LayoutParams size = popup.container.getLayoutParams();
        // The popup container is narrower than its fragment's full view and has a positive height,
        // so it is sized rather than full screen.
        assertTrue(size.width > 0 && size.width < popup.getView().getWidth() && size.height > 0);
        assertEquals(SITE + "/home", AppHarness.webView(a).getUrl()); // laid over the page, not replacing it
        int[] at = new int[2]; // a tap through the window, just inside the popup's backdrop
        popup.getView().getLocationInWindow(at);
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        // The tap starts the container's exit animation; the fragment is gone only after settle.
        assertNotNull(popup.container.getAnimation());
        AppHarness.settle();
        assertEquals(Arrays.asList(), pages(a));
    }

    @Test
    public void loginUrlIsRedirectedToTheModalLoginPage() throws Exception {
        MainActivity a = AppHarness.start().get();
        // "/login" is pushed as a modal: its name becomes a stack root although no transition was
        // given.
        assertTrue(send(a, "ui", page("/login", null)));
        assertEquals(Arrays.asList("/login"), pages(a));
        assertEquals(Arrays.asList("web_fragment_" + SITE + "/login"), a.stackRootNames);
    }

    @Test
    public void printerGuideComesFromThePageFragmentProvider() throws Exception {
        MainActivity a = AppHarness.start().get();
        assertTrue(send(a, "ui", page("/printer-guide", null)));
        assertTrue(a.currentFragment instanceof PrinterSetupFragment);
        // The guide's entry name is not built from a URL, so pages keeps it whole.
        assertEquals(Arrays.asList("printer_setup_guide_web_fg"), pages(a));
    }

    @Test
    public void sameUiEventTwiceWithinTheWindowPushesOnce() throws Exception {
        MainActivity a = AppHarness.start().get();
        EleWebView web = AppHarness.webView(a);
        String url = bridgeUrl("ui", page("/detail", null));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        // The identical URL sent again without settling falls inside the duplicate window and is
        // refused, so only one page is pushed.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        AppHarness.settle();
        assertEquals(Arrays.asList("/detail"), pages(a));
    }

    @Test
    public void outerOpensTheBrowser() throws Exception {
        MainActivity a = AppHarness.start().get();
        assertTrue(send(a, "outer", new JSONObject())); // no url: nothing opens
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(send(a, "outer", page("/terms", null)));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SITE + "/terms", browser.getDataString());
        // With activity checks on, a start that no activity can handle throws; send still returns
        // true, and nothing is recorded as started.
        shadowOf(a.getApplication()).checkActivities(true); // no app views these: nothing opens
        assertTrue(send(a, "outer", new JSONObject().put("url", "")));
        assertTrue(send(a, "outer", new JSONObject().put("url", "nope://terms")));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void eachCloseTypeLeavesItsPageStack() throws Exception {
        MainActivity a = AppHarness.start().get();
        send(a, "ui", page("/p1", null));
        send(a, "ui", page("/m1", "modal"));
        send(a, "ui", page("/p2", null));
        // current: the modal stack goes, then the redirect url is routed
        assertTrue(send(a, "close", new JSONObject().put("type", "current").put("url", bridgeUrl("ui", page("/r", null)))));
        // /p1 survives; the modal /m1 and the /p2 above it go, and /r is pushed.
        assertEquals(Arrays.asList("/p1", "/r"), pages(a));
        assertTrue(a.stackRootNames.isEmpty());
        send(a, "ui", page("/m2", "modal"));
        send(a, "ui", page("/p3", null));
        send(a, "ui", page("/p4", null));
        // root pops back to the current stack's root page, /m2, keeping it.
        assertTrue(send(a, "close", new JSONObject().put("type", "root")));
        assertEquals(Arrays.asList("/p1", "/r", "/m2"), pages(a));
        send(a, "ui", page("/p5", null));
        send(a, "ui", page("/p6", null));
        // count 1 pops exactly one page, /p6.
        assertTrue(send(a, "close", new JSONObject().put("type", "stack").put("count", 1)));
        assertEquals(Arrays.asList("/p1", "/r", "/m2", "/p5"), pages(a));
        // The animated variant pops by count in the same way.
        assertTrue(send(a, "close", new JSONObject().put("type", "stackanimated").put("count", 1)));
        assertEquals(Arrays.asList("/p1", "/r", "/m2"), pages(a));
        // reset removes the whole modal stack, including its root /m2, and clears the root names.
        assertTrue(send(a, "close", new JSONObject().put("type", "reset")));
        assertEquals(Arrays.asList("/p1", "/r"), pages(a));
        assertTrue(a.stackRootNames.isEmpty());
        send(a, "ui", page("/m3", "modal"));
        send(a, "ui", page("/m4", "modal"));
        a.getOnBackPressedDispatcher().onBackPressed(); // m4 goes, and its root name with it
        AppHarness.settle();
        // Closes the stack of /m3, the only modal left after the back press.
        assertTrue(send(a, "close", new JSONObject().put("type", "current")));
        assertEquals(Arrays.asList("/p1", "/r"), pages(a));
        // all: every page above the tab screen goes, then the redirect is routed from the tab screen
        assertTrue(send(a, "close", new JSONObject().put("type", "all").put("url", bridgeUrl("ui", page("/x", null)))));
        assertEquals(Arrays.asList("/x"), pages(a));
        // With no url nothing is routed afterwards, so the tab screen itself becomes current.
        assertTrue(send(a, "close", new JSONObject().put("type", "all")));
        assertEquals(a.rootFragment, a.currentFragment);
    }

    @Test
    public void goSwitchesTheBottomTab() throws Exception {
        MainActivity a = AppHarness.start().get();
        // direction 1 selects tab index 1, and the visible web view switches to that tab's page.
        assertTrue(send(a, "go", new JSONObject().put("direction", 1)));
        assertEquals(1, find(a.getSupportFragmentManager(), BottomBarFragment.class).selectedIndex);
        assertEquals(SITE + "/orders/open", AppHarness.webView(a).getUrl());
    }

    @Test
    public void setTitleSetsTheToolbarTitle() throws Exception {
        MainActivity a = AppHarness.start().get();
        assertTrue(send(a, "set-title", new JSONObject().put("title", "Sales")));
        List<String> shown = new ArrayList<>();
        for (Toolbar t : AppHarness.find(a.getWindow().getDecorView(), Toolbar.class)) {
            // Counts only visible toolbars, so toolbars of hidden pages don't count; exactly one
            // should show the new title.
            if (t.isShown()) shown.add(String.valueOf(t.getTitle()));
        }
        assertEquals(Arrays.asList("Sales"), shown);
    }

    @Test
    public void pageReadySendsTheQueuedPageEvents() throws Exception {
        MainActivity a = AppHarness.start().get();
        EleWebView web = AppHarness.webView(a);
        // Before pageReady the view is not marked finished and no script has been evaluated.
        assertFalse(web.isLoadingFinished());
        assertNull(AppHarness.lastJs(web));
        assertTrue(AppHarness.send(web, "pageReady", new JSONObject()));
        assertTrue(web.isLoadingFinished());
        // The "app-resume" event held until pageReady is delivered as one call to
        // window.nativeBridge.onNativeEvent.
        assertEquals("window.nativeBridge.onNativeEvent({\"eventName\":\"app-resume\"})", AppHarness.lastJs(web));
    }

    @Test
    public void closeOfUnknownTypeIsNotHandled() throws Exception {
        MainActivity a = AppHarness.start().get();
        send(a, "ui", page("/p1", null));
        // An unknown type and a missing type are both refused, and the back stack is left
        // unchanged.
        assertFalse(send(a, "close", new JSONObject().put("type", "sideways")));
        assertFalse(send(a, "close", new JSONObject().put("count", 1))); // no type
        assertEquals(Arrays.asList("/p1"), pages(a));
    }

    @Test
    public void uiWithoutUrlSkipsThePrivilegesAndLoadsNothing() throws Exception {
        MainActivity a = AppHarness.start().get();
        // Without a url a page is still pushed, named by the prefix alone, and its web view loads
        // nothing, so getUrl is null.
        assertTrue(send(a, "ui", new JSONObject().put("transition-style", new JSONObject().put("type", "push"))));
        assertEquals(Arrays.asList("web_fragment_"), pages(a));
        assertNull(AppHarness.webView(a).getUrl());
    }
}
