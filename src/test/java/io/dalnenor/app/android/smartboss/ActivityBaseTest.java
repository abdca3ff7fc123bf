package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.base.InstructionFragment;
import app.config.WebViewCache;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppActivityBase (issue 6): pages pushed with navigate2, closed, and a non-closeable modal. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {
    static final String HOME = "https://smart-boss.example/home";
    static final String DETAIL = "https://smart-boss.example/detail";
    static final String LOCK = "https://smart-boss.example/lock";

    @Before
    public void freshPool() {
        WebViewCache.cache.evictAll();
    }

    static JSONObject page(String url) throws Exception {
        return new JSONObject().put("url", url);
    }

    @Test
    public void pushShowsThePageOnTheBackStack() throws Exception {
        MainActivity activity = AppHarness.start().get();
        assertTrue(AppHarness.send(AppHarness.webView(activity), "ui", page(DETAIL)));
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.currentFragment instanceof InstructionFragment);
        assertEquals(DETAIL, AppHarness.webView(activity).getUrl());
    }

    @Test
    public void closePagesReturnsToTheRootPage() throws Exception {
        MainActivity activity = AppHarness.start().get();
        AppHarness.send(AppHarness.webView(activity), "ui", page(DETAIL));
        activity.closePages2(1, null);
        AppHarness.settle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(activity.rootFragment, activity.currentFragment);
        assertEquals(HOME, AppHarness.webView(activity).getUrl());
    }

    @Test
    public void backPressIsBlockedByANonCloseableModalOnly() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ShellTest.configure(activity, json -> {
            try {
                ShellTest.prefer(json, ".*/lock", new JSONObject().put("transition-style",
                        new JSONObject().put("type", "modal").put("closeable", false)));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
        AppHarness.send(AppHarness.webView(activity), "ui", page(LOCK));
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.settle();
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(LOCK, AppHarness.webView(activity).getUrl());

        activity.closePages2(1, null);
        AppHarness.settle();
        AppHarness.send(AppHarness.webView(activity), "ui", page(DETAIL));
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.settle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
