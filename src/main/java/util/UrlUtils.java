package util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * String helpers of the url router.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Decodes a url-encoded path segment (the inverse of ViewUtils.urlEncode).
     */
    public static String unescape(String segment) {
        try {
            return URLDecoder.decode(segment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }
}
