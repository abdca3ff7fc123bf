package app.common;

/**
 * Process-wide debug switch, kept in step with AppSettings' debugging flag.
 */
public final class DebugMode {
    public static boolean enabled;

    private DebugMode() {
    }
}
