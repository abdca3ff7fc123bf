/*
 * Keeps the app's configuration as mutable static fields, which are seeded with defaults when the
 * class loads, plus a debugging switch held in an observable delegate. Each value written through
 * that delegate is copied in afterChange to DebugFlags' own delegate, to DebugMode.enabled and to
 * RouterConfig.enabled. isDebugging reads the value back with the property handle that the static
 * block builds.
 */
package app.settings;

import app.observable.ObservableProperty;
import app.observable.ReadWriteProperty;

import android.content.ComponentName;

import app.common.DebugMode;
import app.config.RuleSource;
import app.config.PageFragmentProvider;
import app.debug.DebugFlags;
import app.router.RouterConfig;
import ui.ViewFactory;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class AppSettings {
    public static final AppSettings INSTANCE;

    public static WebAppConfig webAppConfig;
    public static PageFragmentProvider pageFragmentProvider;
    public static RuleSource ruleSource;
    public static String applicationId = "";
    public static int toolbarLayoutId;
    public static ViewFactory offlineViewFactory;
    public static ComponentName componentName;
    public static RouteConfigFileConfiguration routeConfig;
    public static NotificationConfig notificationConfig;

    public static final KProperty[] delegatedProperties;

    // ---- Debugging Flag with Observable Property ----

    // Pushes every new debugging value on to the other debug switches
    public static final ReadWriteProperty debuggingDelegate = new ObservableProperty(Boolean.FALSE) {
        @Override
        public void afterChange(KProperty property, Object oldValue, Object newValue) {
            // Unboxes the new value, so a null would throw here before any of the three debug
            // switches is changed.
            boolean isDebug = (Boolean) newValue;

            ((ObservableProperty) DebugFlags.debugPreferenceDelegate).setValue(DebugFlags.INSTANCE, DebugFlags.delegatedProperties[0], isDebug);
            DebugMode.enabled = isDebug;

            RouterConfig.enabled = isDebug;
        }
    };

    static {
        // Handle for the isDebugging getter, whose JVM signature returns a boolean; isDebugging
        // passes it to getValue.
        delegatedProperties = new KProperty[]{
                new PropertyReference1Impl(Reflection
                        .getOrCreateKotlinClass(AppSettings.class), "isDebugging", "isDebugging()Z")
        };
        INSTANCE = new AppSettings();

        // The defaults leave baseUrl, appScheme and userAgentClientName empty; only
        // authCookiePrefix has text.
        webAppConfig = new WebAppConfig(
                "",
                "",
                "",
                "sux"
        );

        // Both fetching URLs start as null, which RouteConfigFileConfiguration's hashCode and
        // equals accept.
        routeConfig = new RouteConfigFileConfiguration(
                "event_routes",
                "ui_config",
                null,
                null
        );

    }

    public static boolean debuggingEnabled = true;

    /** When set, applyConfig merges the bundled default_event_rules.json / default_ui_rules.json. */
    public static boolean useDefaultRules;

    /** When set (the default), each web page gets the built-in WebEventHandler and WebViewActionHandler. */
    public static boolean usesDefaultEventReceivers = true;

    // ---- Debugging Property Accessor ----

    public boolean isDebugging() {
        // Reads from the delegate, which starts at FALSE, so this returns false until a value is
        // set through the delegate.
        return (Boolean) ((ObservableProperty) debuggingDelegate).getValue(this, delegatedProperties[0]);
    }
}
