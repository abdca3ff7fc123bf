package app.url;

/**
 * Process-wide URL settings: the scheme of app-bound page URLs and the server base URL. Set at
 * startup and when the app config is switched.
 */
public final class UrlSettings {

    public static String appScheme = "";
    public static String baseUrl = "";

    private UrlSettings() {
    }
}
