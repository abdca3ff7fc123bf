package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import io.dalnenor.app.android.smartboss.activity.MainActivity;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bridge URL that no rule matches is left to the WebView. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Starts the app and plays a page that has finished loading in the first tab. */
    static EleWebView loadedPage(MainActivity activity) {
        EleWebView web = AppHarness.webView(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        AppHarness.settle();
        return web;
    }

    /** Waits for the answer, which is completed on the callback center's own thread. */
    static String awaitJs(EleWebView web, String part) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            String js = AppHarness.lastJs(web);
            if (js != null && js.contains(part)) return js;
            Thread.sleep(50);
            AppHarness.settle();
        }
        return AppHarness.lastJs(web);
    }

    @Test
    public void unmatchedUrlIsNotHandled() throws Exception {
        EleWebView web = loadedPage(AppHarness.start().get());
        String before = AppHarness.lastJs(web);
        assertFalse(AppHarness.send(web, "no-such-event", new JSONObject().put("hash", "h1")));
        assertEquals(before, awaitJs(web, "h1"));
    }
}
