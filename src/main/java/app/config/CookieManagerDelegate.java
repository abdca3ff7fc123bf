package app.config;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.log.Logger2;

  /**
   * Cookies read or written through this java.net manager go to the shared WebView cookie store,
   * so HTTP calls and WebViews see the same cookies.
   */
  public final class CookieManagerDelegate extends CookieManager {
    public final String TAG = "CookieManagerDelegate";

    public final android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
  
    public  CookieManagerDelegate() {
      // The store passed to super is bypassed, because get and put below are overridden to use the
      // WebView store.
      super(null, CookiePolicy.ACCEPT_ALL);
    }
  
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
      x.e_2.e(uri, "uri");
      x.e_2.e(requestHeaders, "requestHeaders");

      Map<String, List<String>> ret = (Map<String, List<String>>) new HashMap();
      
      String cookieString = cookieManager.getCookie(uri.toString());
      // With no cookies for the URL the empty string is used, so the result always carries a
      // Cookie entry.
      if (cookieString == null) cookieString = "";
      
      List<String> cookies = g7.i_2.u(cookieString);
      ret.put("Cookie", cookies);
      Logger2.log(TAG, "get(): cookies returned", null, false, 12);

      return ret;
    }
  
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
      x.e_2.e(uri, "uri");
      x.e_2.e(responseHeaders, "responseHeaders");

      String url = uri.toString();
      x.e_2.d(url, "uri.toString()");

      boolean flush = false;
      
      for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
        String key = entry.getKey();
        List<String> values = entry.getValue();

        // Only Set-Cookie and Set-Cookie2 headers are copied; each value is set separately.
        if (g8.i_2.O(key, "Set-Cookie", true) || g8.i_2.O(key, "Set-Cookie2", true)) {
          Iterator<String> i = values.iterator();

          while (i.hasNext()) {
            String cookie = i.next();

            Logger2.log(TAG, "going to put a cookie", null, false, 12);

            cookieManager.setCookie(url, cookie);
  
            flush = true;
          }
        }
      }
  
      // Flushing persists the new cookies; it is skipped when the response set none.
      if (flush) {
        cookieManager.flush();
      }
    }
  }
