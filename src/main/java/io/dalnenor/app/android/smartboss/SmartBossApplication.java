/*
 * Application startup fills process-wide static settings before any activity runs. It reads
 * overrides from the "smartboss_pref" preferences, builds the app, web, route, notification and
 * account settings, and stores them in static holders. It then sets up cookies, localized
 * resources and URL prefixes, and blocks on loading the route configuration. Theme colours come
 * next, and a Firebase token is requested last when an account is configured. Any throwable from
 * these steps is rethrown unchanged, so a failed step aborts startup. onTerminate stops the
 * resource handler thread and drops the cached resources.
 */
package io.dalnenor.app.android.smartboss;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import analytics.LogTracker;

import app.auth.AuthInfo;

import app.config.CookieManagerDelegate;
import app.config.ConfigLoader;
import app.config.ResourceManager;
import app.config.ResourcesHolder;
import app.config.RouteConfigLoader;
import app.config.SharedPrefsHolder;
import app.config.UserAgent;

import app.settings.AppSettings;
import app.settings.NotificationConfig;
import app.settings.RouteConfigFileConfiguration;
import app.settings.WebAppConfig;

import kotlin.Lazy;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.BuildersKt;

import app.device.AccountSettings;
import app.device.EventReceiverProvider;
import app.device.NoNetworkViewFactory;
import app.device.PrinterGuideHandler;

import kotlin.NoWhenBranchMatchedException;

import app.event.AppUtils;

import app.bridge.Language;


import app.messaging.TokenCompleteListener;

import app.observable.ObservableProperty;

import app.router.RouterConfig;

import app.setup.AppConfig;
import app.setup.BarcodeType;
import app.setup.ShopInfo;
import app.setup.NotificationChannelInfo;
import app.setup.NotificationSettings;

import app.theme.GenericThemeColor;
import app.theme.ThemeColor;
import app.theme.Themes;
import app.theme.WidgetThemeColor;

import app.url.UrlSettings;

import tracking.TrackingCenter;

import com.google.firebase.messaging.FirebaseMessaging;

import io.dalnenor.app.android.smartboss.activity.MainActivity;
import io.dalnenor.app.android.smartboss.util.PreferenceStore;
import io.oneqr.app.android.starpayorderboss.R;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.locks.LockSupport;

public final class SmartBossApplication extends Application {

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // Default configuration, which is replaced below only when a different base URL is
            // stored.
            AppConfig printerConfig = new AppConfig(
                    "https://smart-boss.example",
                    "com.example.smart-boss",
                    "com.example.smart-boss.android",
                    BarcodeType.ALL,
                    null,
                    null);
            Context ctx = getApplicationContext();
            // The notification channel id, name and small icon; they are copied into a
            // NotificationConfig further down.
            NotificationSettings tokenHolder = new NotificationSettings(
                    new NotificationChannelInfo(
                            "smart_boss_noti_channel",
                            "SmartBoss",
                            R.drawable.ic_stat_smart_boss));

            // 改為讀取 SharedPreferences 內的 CUSTOM_BASE_URL.
            // 如果有 CUSTOM_BASE_URL. 則使用 CUSTOM_BASE_URL，反之則沿用舊有的 BASE_URL.
            String baseURL = "https://smart-boss.example";
            try {
                // getString throws ClassCastException when the stored value is not a String. That
                // case, like a null or empty value, falls back to the default URL.
                baseURL = ctx.getSharedPreferences("smartboss_pref", Context.MODE_PRIVATE)
                        .getString("CUSTOM_BASE_URL", "https://smart-boss.example");
                if (baseURL == null) {
                    baseURL = "https://smart-boss.example";
                }
            } catch (ClassCastException e) {
                baseURL = "https://smart-boss.example";
            }
            // An empty stored override, for example "", counts as unset and restores the default
            // URL.
            if (baseURL.length() == 0) {
                baseURL = "https://smart-boss.example";
            }
            String appSchema = "com.example.smart-boss";
            try {
                appSchema = ctx.getSharedPreferences("smartboss_pref", Context.MODE_PRIVATE)
                        .getString("CUSTOM_APP_SCHEME", "com.example.smart-boss");
                if (appSchema == null) {
                    appSchema = "com.example.smart-boss";
                }
            } catch (ClassCastException e) {
                appSchema = "com.example.smart-boss";
            }
            if (appSchema.length() == 0) {
                appSchema = "com.example.smart-boss";
            }
            // The config is rebuilt only when the base URL differs from the default. For example,
            // a stored scheme combined with the default URL leaves the default scheme in place.
            if (!Objects.equals(baseURL, printerConfig.baseUrl)) {
                printerConfig = new AppConfig(baseURL, appSchema,
                        printerConfig.userAgentClientName,
                        printerConfig.barcodeType,
                        printerConfig.lifecycleServiceName, printerConfig.managedServiceName);
            }

            AccountSettings.printerConfig = printerConfig;
            AccountSettings.tokenHolder = tokenHolder;
            PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
            // A missing shop id, host app id, token or merchant id reads as "".
            String shopId = preferenceStore.getPreference(PreferenceStore.PreferenceKey.SHOP_ID, ctx, "");
            String hostAppId = preferenceStore.getPreference(PreferenceStore.PreferenceKey.SHOP_HOST_APP_ID, ctx, "");
            // The arguments go in host-app-id-then-shop-id order.
            AccountSettings.shopInfo = new ShopInfo(hostAppId, shopId);

            String token = preferenceStore.getPreference(PreferenceStore.PreferenceKey.USER_TOKEN, ctx, "");
            String merchantId = preferenceStore.getPreference(PreferenceStore.PreferenceKey.MERCHANT_ID, ctx, "");
            // The same AuthInfo is stored in merchantAuth and passed to applyHeaders.
            AccountSettings.INSTANCE.applyHeaders(AccountSettings.merchantAuth = new AuthInfo(token, merchantId));
            // turn debugging off
            AppSettings appSettings = AppSettings.INSTANCE;
            ((ObservableProperty) AppSettings.debuggingDelegate)
                    .setValue(appSettings, AppSettings.delegatedProperties[0], Boolean.FALSE);
            // The config stays null only if the settings hold no channel; otherwise the channel's
            // id, name and icon are copied over.
            NotificationConfig notificationConfig = null;
            NotificationChannelInfo channel = tokenHolder.channel;
            if (channel != null) {
                String channelId = channel.channelId;
                String channelName = channel.channelName;
                int iconResId = channel.iconResId;
                notificationConfig = new NotificationConfig(channelId, channelName, iconResId);
            }
            // 與RouteConfigFileConfiguration的使用有關
            String UI_CONFIG_FILE_NAME = "ui_config.json";
            try {
                String storedName = ctx.getSharedPreferences("smartboss_pref", Context.MODE_PRIVATE)
                        .getString("UI_CONFIG_FILE_NAME", "ui_config.json");
                // Unlike the URL and scheme, an empty stored file name is kept as is. A non-String
                // value is ignored and the default name stays.
                if (storedName != null) {
                    UI_CONFIG_FILE_NAME = storedName;
                }
            } catch (ClassCastException e) {
            }
            String EVENT_CONFIG_FILE_NAME = "event_routes.json";
            try {
                String storedName = ctx.getSharedPreferences("smartboss_pref", Context.MODE_PRIVATE)
                        .getString("EVENT_CONFIG_FILE_NAME", "event_routes.json");
                if (storedName != null) {
                    EVENT_CONFIG_FILE_NAME = storedName;
                }
            } catch (ClassCastException e) {
            }
            // Built from printerConfig after any override, so the web app uses the stored base URL
            // and scheme when one applies.
            WebAppConfig webAppConfig = new WebAppConfig(printerConfig.baseUrl,
                    printerConfig.appScheme, printerConfig.userAgentClientName, "__auth");
            RouteConfigFileConfiguration routeConfig = new RouteConfigFileConfiguration(
                    EVENT_CONFIG_FILE_NAME, UI_CONFIG_FILE_NAME, null, null);

            // init the appSettings instance.
            AppSettings.webAppConfig = webAppConfig;
            AppSettings.debuggingEnabled = false;
            AppSettings.routeConfig = routeConfig;
            AppSettings.notificationConfig = notificationConfig;
            // Points at MainActivity within this app's own package.
            AppSettings.componentName = new ComponentName(ctx.getPackageName(), MainActivity.class.getName());
            AppSettings.ruleSource = new EventReceiverProvider();
            AppSettings.offlineViewFactory = NoNetworkViewFactory.INSTANCE;
            AppSettings.pageFragmentProvider = PrinterGuideHandler.INSTANCE;
            AppSettings.toolbarLayoutId = R.layout.app_toolbar;
            // The tracker that page events go to lives as long as the app, so it is held strongly.
            TrackingCenter.lock.lock();
            try {
                // The add happens under TrackingCenter.lock, which is released in finally even if
                // add throws.
                TrackingCenter.retainedTrackers.add(new LogTracker());
            } finally {
                TrackingCenter.lock.unlock();
            }
            // end of initialization
            {
                android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                // Lets WebViews store and send cookies.
                cookieManager.setAcceptCookie(true);
            }
            // Installs the delegate as the JVM-wide default cookie handler, which java.net
            // connections consult.
            java.net.CookieManager.setDefault(new CookieManagerDelegate());

            // A second preferences file, separate from "smartboss_pref".
            SharedPrefsHolder.preferences = ctx.getSharedPreferences(
                    "esp_web_app_prefs",
                    Context.MODE_PRIVATE);

            Language languageKey = ResourceManager.instance.getLanguage();
            {
                Configuration configuration = ctx.getResources().getConfiguration();
                // A copy is changed, so the configuration of the application's own resources keeps
                // its locale.
                configuration = new Configuration(configuration);
                Locale locale;
                // Maps the language enum by ordinal: 0 English, 1 Chinese, 2 Taiwan, 3 Japanese.
                // Any other ordinal throws and aborts startup.
                switch (languageKey.ordinal()) {
                    case 0:
                        locale = Locale.ENGLISH;
                        break;
                    case 1:
                        locale = Locale.CHINESE;
                        break;
                    case 2:
                        locale = Locale.TAIWAN;
                        break;
                    case 3:
                        locale = Locale.JAPANESE;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                configuration.setLocale(locale);
                // The resources come from a context created for the chosen locale, so strings
                // looked up through ResourcesHolder use that language and not the device locale.
                ResourcesHolder.resources = ctx.createConfigurationContext(configuration).getResources();
            }
            UserAgent.build(ctx);
            // global string properties
            UrlSettings.appScheme = webAppConfig.appScheme;
            UrlSettings.baseUrl = webAppConfig.baseUrl;
            RouterConfig.prefix = webAppConfig.appScheme + "://";
            {
                // Load the route configuration, blocking this thread until it is done.
                RouteConfigFileConfiguration currentRouteConfig = AppSettings.routeConfig;
                String uiRouteConfigFetchingUrl = currentRouteConfig.uiRouteConfigFetchingUrl;
                // A null fetching URL becomes "". The same holds for the event URL below.
                String uiUrl = uiRouteConfigFetchingUrl == null ? "" : uiRouteConfigFetchingUrl;
                String eventRouteConfigFetchingUrl = currentRouteConfig.eventRouteConfigFetchingUrl;
                String eventUrl = eventRouteConfigFetchingUrl != null ? eventRouteConfigFetchingUrl : "";
                CoroutineContext context = ConfigLoader.scope.getCoroutineContext();
                RouteConfigLoader loader = new RouteConfigLoader(ctx, uiUrl, eventUrl);
                // An interrupt cancels the loader and surfaces as InterruptedException
                // from onCreate.
                // A loader failure is rethrown, so startup fails instead of running without
                // route configuration.
                BuildersKt.runBlocking(context, (scope, continuation) -> loader.loadRouteConfigs(scope, continuation));
            }
            // getPackageInfo declares the checked NameNotFoundException, which the catch below
            // rethrows without wrapping.
            String packageName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName;
            AppSettings.applicationId = packageName;
            Themes.current = new ThemeColor(new WidgetThemeColor(
                    AppUtils.getColorCompat(ctx, R.color.mainBackground),
                    AppUtils.getColorCompat(ctx, R.color.mainText),
                    AppUtils.getColorCompat(ctx, R.color.highlightBg),
                    AppUtils.getColorCompat(ctx, R.color.highlightContent),
                    AppUtils.getColorCompat(ctx, R.color.disabledBg),
                    AppUtils.getColorCompat(ctx, R.color.disabledContent),
                    AppUtils.getColorCompat(ctx, R.color.tint)),
                    new GenericThemeColor(
                            AppUtils.getColorCompat(ctx, R.color.unread),
                            AppUtils.getColorCompat(ctx, R.color.divider),
                            AppUtils.getColorCompat(ctx, R.color.positive),
                            AppUtils.getColorCompat(ctx, R.color.warning),
                            AppUtils.getColorCompat(ctx, R.color.error)));

            Log.i("ExampleApp", "build configuration: " + "release");
            // Firebase is set up only for an account that is already configured. The token result
            // goes to TokenCompleteListener.
            if (AccountSettings.INSTANCE.isConfigured()) {
                com.google.firebase.FirebaseApp.initializeApp(ctx); // a no-op where FirebaseInitProvider already ran
                FirebaseMessaging fm = FirebaseMessaging.getInstance();
                fm.getToken().addOnCompleteListener(TokenCompleteListener.INSTANCE);
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as NameNotFoundException or InterruptedException pass
            // through unwrapped, so onCreate needs no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ((Handler) ((Lazy) ResourceManager.handler).getValue()).removeCallbacksAndMessages(null);
        // quitSafely lets messages that are already due run, then stops the looper.
        ResourceManager.handlerThread.quitSafely();
        // Cleared after the thread stops, so later lookups see null and not stale localized
        // resources.
        ResourcesHolder.resources = null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
