package task;

import android.view.View;

import jp.alverex.android.espwebui.EleWebView;

/**
 * Posted after a local page starts loading: shows the web view that loadPage hid, in case the
 * page has not reached 100% progress by then.
 */
public final class ShowWebViewTask implements Runnable {
    public final EleWebView webView;

    public ShowWebViewTask(EleWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        if (webView.getVisibility() != View.VISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
    }
}
