/*
 * WebViewClient that decides which navigations the app handles itself and reports page loads and
 * errors to a listener. Links with tel and mailto open system activities. Navigation to a
 * different URL goes to URLRouter, while a reload counts as handled only for app-scheme URLs.
 * Every navigation left unhandled is also passed to the listener. Both error callbacks build a
 * LoadingError and send it through reportError. The listener is held weakly, so each callback
 * checks whether it is still alive and skips the call when it is gone.
 */
package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import event.EventSender;
import app.log.Logger;
import app.router.URLRouter;
import app.url.UrlSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public final class BridgeWebViewClient extends WebViewClient {

    @NonNull
    public final String logTag;
    /**
     * A WeakReference, so the client does not keep the listener alive; either the field or its
     * referent may be null.
     */
    public WeakReference<WebViewListener> listener;

    public BridgeWebViewClient(@NonNull String logTag) {
        this.logTag = logTag;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            // If url is null, it is considered not overridden
            return false;
        }
        // Matching is on the lowercased URL, so branch order decides: a URL starting with "http"
        // takes the first branch, even if it also contains "tel" or
        // "mailto".
        String lowerCaseUrl = url.toLowerCase(Locale.getDefault());
        boolean ret = false;
        // http and https links are not overridden, so the WebView loads them itself, but they
        // still reach onUrlNotHandled below because ret stays false.
        if (lowerCaseUrl.startsWith("http")) {
            Logger.log(logTag, "shouldOverrideUrlLoading(): ignore direct link.", null, false, 12);
        }
        else if (lowerCaseUrl.contains("tel")) {
            Intent intent;
            // The dial intent uses the original URL, not the lowercased one.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            if (view != null) {
                Context context = view.getContext();
                if (context != null) {
                    context.startActivity(intent);
                }
            }
            // The URL counts as handled even when no activity could be started because the view or
            // its context was null.
            ret = true;
        }
        else if (lowerCaseUrl.contains("mailto")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (view != null) {
                Context context = view.getContext();
                if (context != null) {
                    context.startActivity(intent);
                }
            }
            ret = true;
        }
        else {
            // Also check if this is the URL of the app scheme.
            boolean isAppScheme = url.contains(UrlSettings.appScheme);
            // Also check if it is reloading
            String currentUrl = view == null ? null : view.getUrl();
            // A null current URL, as on a first load, or a URL equal to it goes to the reload
            // branch.
            if (currentUrl != null && !currentUrl.equals(url)) {
                WebViewListener webViewListener = listener == null ? null : listener.get();
                if (webViewListener != null) {
                    EventSender eventSender = webViewListener.getEventSender();
                    // When the listener is gone, ret stays false and no routing happens.
                    ret = URLRouter.INSTANCE.route(url, eventSender, null);
                }
            }
            else {
                Logger.log(logTag, "shouldOverrideUrlLoading(): ignore reloading", null, false, 12);
                // For example, reloading a URL that contains UrlSettings.appScheme returns true;
                // any other reload returns false.
                ret = isAppScheme;
            }
        }
        // Each false result, from any branch, tells the listener which URL was not handled.
        if (ret == false) {
            WebViewListener webViewListener = listener == null ? null : listener.get();
            if (webViewListener != null) {
                webViewListener.onUrlNotHandled(url);
            }
        }
        return ret;
    }

    /**
     * Logs the message under logTag, then forwards the error to the listener if it is still alive.
     */
    public final void reportError(@NonNull String message, @NonNull LoadingError loadingError) {
        Logger.log(logTag, message, null, false, 12);
        WebViewListener webViewListener = listener == null ? null : listener.get();
        if (webViewListener != null) {
            webViewListener.onError(loadingError);
        }
    }

    @Override
    public void onPageFinished(@NonNull WebView view, @NonNull String url) {
        WebViewListener webViewListener = listener == null ? null : listener.get();
        if (webViewListener != null) {
            webViewListener.onPageLoaded(url);
        }
    }

    /**
     * Overload with separate code, description and failing URL; its values go into the
     * LoadingError unchanged.
     */
    @Override
    public void onReceivedError(@NonNull WebView view, int errorCode,
                                @NonNull String description, @NonNull String failingUrl) {
        LoadingError loadingError =
                new LoadingError(failingUrl, errorCode, description);
        reportError("onReceivedError: code=" + errorCode + " desc=" + description, loadingError);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A missing request or URL becomes "", a missing error gives code -1, and a missing
        // description gives "Unknown".
        String url = request == null ? "" :
                request.getUrl() == null ? "" :
                        request.getUrl().toString() == null ? "" : request.getUrl().toString();
        int errorCode = error == null ? -1 : error.getErrorCode();
        String description = error == null ? "Unknown" :
                error.getDescription() == null ? "Unknown" : error.getDescription().toString();
        LoadingError loadingError =
                new LoadingError(url, errorCode, description);
        // The log text uses the raw values, so it shows "null" where the LoadingError holds -1 or
        // "Unknown".
        reportError("onReceivedError: code=" + (error == null ? null : error.getErrorCode()) +
                " desc=" + (error == null ? null : error.getDescription()), loadingError);
    }

    @Override
    public void onReceivedHttpError(@NonNull WebView view,
                                    WebResourceRequest request, WebResourceResponse errorResponse) {
        try {
            Map<String, String> responseHeaders = errorResponse == null ? null : errorResponse.getResponseHeaders();
            String header;
            if (responseHeaders != null) {
                String headers = "[";
                for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
                    // Entries are appended with no separator between them. For example, headers
                    // A=1 and B=2 give "[A: 1B: 2]", in the map's iteration order.
                    headers = headers + entry.getKey() + ": " + entry.getValue();
                }
                header = headers + "]";
            } else {
                header = null;
            }
            InputStream stream = errorResponse == null ? null : errorResponse.getData();
            String data;
            if (stream != null) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream, StandardCharsets.UTF_8), 8192)) {
                    // Only the first line of the body is read. An empty body gives readLine null,
                    // which becomes the text "null". try-with-resources closes the reader and the
                    // stream under it.
                    data = "" + reader.readLine();
                }
            } else {
                data = "";
            }
            String requestUrl = request == null ? "" :
                    request.getUrl() == null ? "" :
                            request.getUrl().toString() == null ? "" : request.getUrl().toString();
            // Uses the HTTP status code, or -1 when there is no response.
            int errorCode = errorResponse == null ? -1 : errorResponse.getStatusCode();
            String description = "{Header: " + header + ", Data: " + data + "}";
            LoadingError loadingError = new LoadingError(requestUrl, errorCode, description);
            reportError("onReceivedHttpError: header=" + header + " data=" + data, loadingError);
        } catch (Throwable throwable) {
            // Rethrows an IOException from reading the body unchanged, although the method
            // declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
