/*
 * Bridges java.net cookie handling to the Android WebView cookie store. Code that reads or writes
 * cookies through this java.net CookieManager sees the same cookies as WebViews. get returns the
 * stored cookie string for a URI as one Cookie header. put copies each Set-Cookie or Set-Cookie2
 * value into the WebView store and flushes once if anything was written.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.log.Logger;

  public final class CookieManagerDelegate extends CookieManager {
    public final String TAG = "CookieManagerDelegate";

    /**
     * Process-wide singleton from the WebView library, shared by every instance of this class.
     */
    public final android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
  
    public  CookieManagerDelegate() {
      // A null store makes the parent build its default in-memory store; the overridden get and
      // put never consult it or the ACCEPT_ALL policy.
      super(null, CookiePolicy.ACCEPT_ALL);
    }
  
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(requestHeaders, "requestHeaders");

      Map<String, List<String>> ret = (Map<String, List<String>>) new HashMap();
      
      String cookieString = cookieManager.getCookie(uri.toString());
      // With no stored cookies, the result still holds a Cookie header whose single value is an
      // empty string.
      if (cookieString == null) cookieString = "";
      
      List<String> cookies = kotlin.collections.CollectionsKt.listOf(cookieString);
      ret.put("Cookie", cookies);
      Logger.log(TAG, "get(): cookies returned", null, false, 12);

      return ret;
    }
  
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(responseHeaders, "responseHeaders");

      String url = uri.toString();
      Intrinsics.checkNotNullExpressionValue(url, "uri.toString()");

      boolean flush = false;
      
      for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
        String key = entry.getKey();
        List<String> values = entry.getValue();

        // Header names match case-insensitively; any other header, including a null key such as
        // the status line, is skipped.
        if (kotlin.text.StringsKt.equals(key, "Set-Cookie", true) || kotlin.text.StringsKt.equals(key, "Set-Cookie2", true)) {
          Iterator<String> i = values.iterator();

          while (i.hasNext()) {
            String cookie = i.next();

            Logger.log(TAG, "going to put a cookie", null, false, 12);

            cookieManager.setCookie(url, cookie);
  
            flush = true;
          }
        }
      }
  
      // Persists the writes once per response rather than once per cookie, and is skipped when no
      // cookie was set.
      if (flush) {
        cookieManager.flush();
      }
    }
  }
