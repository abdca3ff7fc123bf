package app.config2;

import app.observable.a_2;
import app.observable.b_2;

import android.content.ComponentName;

import app.common.DebugMode;
import app.config.RuleSource;
import app.config.StringProvider;
import app.debug.DebugFlags;
import app.router.RouterConfig;
import app.web.CookieManager;

import e8.g_2;

import y7.k_2;
import y7.r_2;

/**
 * Single shared instance; isDebugging() is the only instance member, and the configuration is held
 * in static fields that callers may reassign.
 */
public final class AppSettings {
    public static final AppSettings INSTANCE;

    public static WebAppConfig webAppConfig;
    public static StringProvider settingsStore;
    public static RuleSource remoteConfig;
    public static String cachedSessionToken = "";
    public static int appState;
    public static CookieManager cookieManager;
    public static ComponentName componentName;
    public static RouteConfigFileConfiguration routeConfig;
    public static NotificationConfig notificationConfig;

    public static final g_2[] delegatedProperties;

    // ---- Debugging Flag with Observable Property ----

    // Pushes every new debugging value on to the other debug switches
    public static final b_2 debuggingDelegate = new a_2(Boolean.FALSE) {
        @Override
        public void c(g_2 property, Object oldValue, Object newValue) {
            // A null new value would throw when unboxed. The debug preference is written first,
            // then the two static switches, so all three end up holding the same value.
            boolean isDebug = (Boolean) newValue;

            ((a_2) DebugFlags.debugPreferenceDelegate).a(DebugFlags.INSTANCE, DebugFlags.delegatedProperties[0], isDebug);
            DebugMode.enabled = isDebug;

            RouterConfig.debugEnabled = isDebug;
        }
    };

    static {
        // Index 0 is the property passed to the delegate by isDebugging(); the name and signature
        // strings match that accessor.
        delegatedProperties = new g_2[]{
                new k_2(r_2
                        .a(AppSettings.class), "isDebugging", "isDebugging()Z")
        };
        INSTANCE = new AppSettings();

        webAppConfig = new WebAppConfig(
                "",
                "",
                "",
                "sux"
        );

        // Both fetching URLs are null here; RouteConfigFileConfiguration's hashCode and equals
        // accept null for those two fields.
        routeConfig = new RouteConfigFileConfiguration(
                "event_routes",
                "ui_config",
                null,
                null
        );

    }

    /**
     * Separate from the delegate: assigning it does not update the debug switches. It starts true
     * while the delegate starts false.
     */
    public static boolean debuggingEnabled = true;

    // ---- Debugging Property Accessor ----

    public boolean isDebugging() {
        return (Boolean) ((a_2) debuggingDelegate).b(this, delegatedProperties[0]);
    }
}
