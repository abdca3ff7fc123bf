/*
 * Receives navigation, page-load and error callbacks from the WebView client and supplies the
 * EventSender that URL routing uses.
 */
package webview;

import androidx.annotation.NonNull;

import event.EventSender;

public interface WebViewListener {
    void onUrlNotHandled(@NonNull String url);
    void onPageLoaded(@NonNull String currentUrl);
    void onError(@NonNull LoadingError loadingError);

    @NonNull EventSender getEventSender();
}
