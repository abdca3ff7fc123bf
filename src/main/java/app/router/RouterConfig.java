/*
 * Mutable global router settings: the JSON parameter-name marker and the URL prefix to strip.
 */
package app.router;

public final class RouterConfig {

    public static String format = "json";

    public static boolean enabled;

    public static String prefix = "";
}
