/*
 * Process-wide LRU cache of web view containers keyed by string, holding at most 12 entries.
 */
package app.config;

import android.util.LruCache;

import jp.alverex.android.espwebui.EleWebViewContainer;

public final class WebViewCache {
    public static final WebViewCache INSTANCE = null;
    public static final LruCache<String, EleWebViewContainer> cache = new LruCache<>(12);
}
