/*
 * Checks the first screen after a launcher start: a visible toolbar, the shown web view on the
 * first configured category's URL, and one bottom-bar tab per category. Before each test the
 * cached web view pool is emptied, so a view left by an earlier test cannot be reused.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import app.config.ConfigLoader;
import app.config.WebViewCache;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Startup: SplashActivity → MainActivity → first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void freshPool() {
        WebViewCache.cache.evictAll();
    }

    @Test
    public void firstScreenShowsToolbarFirstPageAndOneTabPerCategory() {
        MainActivity activity = AppHarness.start().get();
        Toolbar toolbar = AppHarness.find(activity.getWindow().getDecorView(), Toolbar.class).get(0);
        assertTrue(toolbar.isShown());
        assertEquals(ConfigLoader.uiConfig.categories.get(0).url, AppHarness.webView(activity).getUrl());
        assertEquals(ConfigLoader.uiConfig.categories.size(), activity.rootFragment.bottomBar.tabs.size());
        // The bar's direct child count is fixed at three, checked separately from the tab count.
        assertEquals(3, activity.rootFragment.bottomBar.getChildCount());
    }
}
