package app.runtime;

/**
 * Process-wide values worked out at run time: the user agent the WebViews and HTTP requests
 * send, and the event config's callback trigger.
 */
public final class RuntimeConfig {
    public static final RuntimeConfig INSTANCE = new RuntimeConfig();

    public static String userAgent = "";
    public static String callbackTrigger = "";

    private RuntimeConfig() {
    }
}
