/*
 * Turns events from the web page into native actions, choosing the action from the first segment
 * of the event path. Each branch reads its parameters the same way: from event.json when it is
 * present, otherwise from event.params, treating a value of the wrong type as absent. Branches
 * then print, open socket connections, switch server or routing configuration, check permissions
 * and availability, open scanner or printer-setup screens, or store auth and shop data. The
 * changes go into shared static settings (AppSettings, UrlSettings, RouterConfig, AccountSettings)
 * and into one shared-preferences file. Answers go back as an EventResult pair, and some branches
 * also reply through the feedback function, either at once or through a handler that is given it.
 */
package app.event;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import app.auth.AuthInfo;
import app.auth.PrinterType;
import event.EventResult;
import event.IncomingEvent;
import app.config.ConfigLoader;
import app.config.UrlEventRuleParser;
import app.config.WebAppConfigParser;
import app.settings.AppSettings;
import app.settings.RouteConfigFileConfiguration;
import app.settings.WebAppConfig;
import app.device.AccountSettings;
import app.device.ScanProcessorRegistry;
import app.device.MergeInfoStore;
import app.url.UrlSettings;
import app.bridge.ActionListener;
import app.log.Logger;
import app.setup.AppConfig;
import app.setup.ShopInfo;
import app.navigation.config.NavigationTransitionStyle;
import app.navigation.config.RawUIConfig;
import app.coordinator.PageCoordinator;
import app.print.PrintReceiptTask;
import app.printer.SunmiPrinterEntranceFragment;
import app.messaging.TokenCompleteListener;
import app.router.RouterConfig;
import app.router.URLRouter;
import app.scanner.PrinterSetupFragment;
import app.scanner.ScannerFragment;
import app.unread.UnreadCounter;
import app.websocket.SocketManager;
import app.websocket.SocketRequest;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import notify.PushRegistry;
import notify.PushHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.android.gms.tasks.Task;

import androidx.core.app.NotificationManagerCompat;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class AppEventReceiver implements ActionListener {

    /**
     * Supplies the activity that the branches use as their Context, main-thread handler, navigator
     * and fragment manager.
     */
    public final PageCoordinator host;
    /**
     * Returned unchanged by getReceiverId.
     */
    public final String receiverId;

    @Override
    public String getReceiverId() {
        return this.receiverId;
    }

    public AppEventReceiver(PageCoordinator host, String receiverId) {
        this.host = host;
        this.receiverId = receiverId;
    }

    @Override
    public boolean handle(IncomingEvent event) {
        // Passes this receiver and the event to the shared ActionListenerUtil helper instead of
        // deciding anything here.
        return ActionListener.ActionListenerUtil.handleEvent(this, event);
    }

    @Override
    public EventResult handleEvent(IncomingEvent event, Function1<? super Map<String, ?>, Unit> feedback) {
        // The FirebaseMessaging class object is the monitor for both synchronized blocks that
        // fetch the messaging instance, in set-shop and auth-changed.
        Class<FirebaseMessaging> messagingClass = FirebaseMessaging.class;
        String action;
        // The first path segment selects the action.
        try {
            // The path is split on "/" and only the first piece is kept. "print-receipt/extra"
            // gives "print-receipt". "/print-receipt" gives "", which matches no case and falls to
            // the default.
            action = (String) CollectionsKt.first(StringsKt.split(event.path, new String[]{"/"}, false, 0));
        } catch (NoSuchElementException e) {
            return new EventResult(false, false);
        }
        // Every branch reads its parameters with the same pattern. If event.json is non-null,
        // params are never consulted, even when the key is missing from the JSON. A value of the
        // wrong type becomes null, so {"content": 42} is treated the same as a missing content.
        switch (action) {
            case "print-receipt": {
                JSONObject json = event.json;
                Object value;
                if (json != null) {
                    value = json.opt("content");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                } else {
                    value = event.params.get("content");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                }
                String content = (String) value;
                // A missing or non-string content ends the branch before anything is posted.
                if (content == null) {
                    return new EventResult(false, false);
                }
                // The print task is queued on the activity's handler and runs later. The event is
                // reported handled as soon as the task is queued, not after printing finishes.
                this.host.getActivity().handler.post(new PrintReceiptTask(content));
                return new EventResult(true, false);
            }
            case "iot-connect": {
                JSONObject json = event.json;
                Object value;
                if (json != null) {
                    value = json.opt("wifi");
                    if (!(value instanceof JSONObject)) {
                        value = null;
                    }
                } else {
                    value = event.params.get("wifi");
                    if (!(value instanceof JSONObject)) {
                        value = null;
                    }
                }
                JSONObject wifi = (JSONObject) value;
                String ssidPattern = null;
                if (wifi != null) {
                    // optString falls back to "", and the length check below turns an empty
                    // pattern into null. So a missing, empty or non-object wifi value all end with
                    // the same unhandled result.
                    String pattern = wifi.optString("ssidPattern", "");
                    if (pattern != null && pattern.length() > 0) {
                        ssidPattern = pattern;
                    }
                }
                if (ssidPattern == null) {
                    return new EventResult(false, false);
                }
                try {
                    // The result handler keeps this receiver and the feedback function, so the
                    // caller gets its reply through feedback once the connection attempt finishes.
                    SocketManager.instance.connect(new SocketRequest.WifiRequest(ssidPattern), this.host.getActivity(), new WifiConnectResultHandler(this, feedback));
                } catch (IOException e) {
                    // A failure to start the connection is logged and reported unhandled, and
                    // feedback is not called on this path.
                    Logger.log("AppEventReceiver", "iot-connect failed to start", e, true, 0);
                    return new EventResult(false, false);
                }
                return new EventResult(true, true);
            }
            case "switch-app-config": {
                JSONObject json = event.json;
                Object baseUrlValue;
                if (json != null) {
                    baseUrlValue = json.opt("baseUrl");
                    if (!(baseUrlValue instanceof String)) {
                        baseUrlValue = null;
                    }
                } else {
                    baseUrlValue = event.params.get("baseUrl");
                    if (!(baseUrlValue instanceof String)) {
                        baseUrlValue = null;
                    }
                }
                String baseUrl = (String) baseUrlValue;
                // Only a missing or non-string baseUrl is rejected. An empty string passes here
                // and is replaced by the default below.
                if (baseUrl == null) {
                    return new EventResult(false, false);
                }
                JSONObject eventJson = event.json;
                Object appSchemeValue;
                if (eventJson != null) {
                    appSchemeValue = eventJson.opt("appScheme");
                    if (!(appSchemeValue instanceof String)) {
                        appSchemeValue = null;
                    }
                } else {
                    appSchemeValue = event.params.get("appScheme");
                    if (!(appSchemeValue instanceof String)) {
                        appSchemeValue = null;
                    }
                }
                String appScheme = (String) appSchemeValue;
                if (appScheme == null) {
                    return new EventResult(false, false);
                }
                Context context = this.host.getActivity();
                // Empty values fall back to built-in defaults for the base URL and the app scheme.
                if (baseUrl.length() == 0) {
                    baseUrl = "https://service.example";
                }
                if (appScheme.length() == 0) {
                    appScheme = "org.example.app";
                }
                // The user-agent client name is carried over from the current printer
                // configuration. Only the base URL and the scheme come from the event.
                WebAppConfig webAppConfig = new WebAppConfig(baseUrl, appScheme, AccountSettings.INSTANCE.getPrinterConfig().userAgentClientName, "__auth");
                AppSettings.webAppConfig = webAppConfig;
                UrlSettings.appScheme = webAppConfig.appScheme;
                UrlSettings.baseUrl = webAppConfig.baseUrl;
                RouterConfig.prefix = webAppConfig.appScheme + "://";
                AppConfig printerConfig = AccountSettings.printerConfig;
                // Rebuilds the AppConfig with the new base URL and scheme and copies the other
                // four fields from the previous instance.
                AccountSettings.printerConfig = new AppConfig(baseUrl, appScheme, printerConfig.userAgentClientName, printerConfig.barcodeType, printerConfig.lifecycleServiceName, printerConfig.managedServiceName);
                // The in-memory settings above are already switched. These two writes persist the
                // same values under separate keys in the same preferences file, each with its own
                // asynchronous apply.
                context.getSharedPreferences("smartboss_pref", 0).edit().putString("CUSTOM_BASE_URL", baseUrl).apply();
                context.getSharedPreferences("smartboss_pref", 0).edit().putString("CUSTOM_APP_SCHEME", appScheme).apply();
                return new EventResult(true, false);
            }
            case "request-permission": {
                Context context = this.host.getActivity();
                JSONObject json = event.json;
                Object value;
                if (json != null) {
                    value = json.opt("target");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                } else {
                    value = event.params.get("target");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                }
                String target = (String) value;
                // Only the "location" target is supported. Objects.equals also covers a null
                // target, which falls through to the log below.
                if (Objects.equals(target, "location")) {
                    String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
                    boolean granted = false;
                    // Runtime permissions exist only from API 23. Below that, the permissions are
                    // treated as granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String missingPermission = null;
                        for (String permission : permissions) {
                            // A result other than 0 (PERMISSION_GRANTED) for either permission
                            // stops the loop. Both coarse and fine location must be granted for
                            // status 0.
                            if (context.checkSelfPermission(permission) != 0) {
                                missingPermission = permission;
                                break;
                            }
                        }
                        if (missingPermission == null) {
                            granted = true;
                        }
                    } else {
                        granted = true;
                    }
                    // 0 when every permission is granted, 1 otherwise.
                    Integer status = granted ? 0 : 1;
                    // Reports the current grant state through feedback. This branch does not show
                    // a permission request itself.
                    feedback.invoke(MapsKt.mapOf(new Pair<>("status", status)));
                    return new EventResult(true, true);
                }
                // Any target other than location is logged and reported unhandled, and feedback is
                // not called.
                Logger.log("AppEventReceiver", "failed to handle permission request. required=" + target, null, false, 12);
                return new EventResult(false, false);
            }
            case "scan": {
                // With no boolean requireCallback the second flag of the result is false. A
                // missing message becomes an empty string rather than rejecting the event.
                boolean requireCallback = false;
                JSONObject json = event.json;
                Object callbackValue;
                if (json != null) {
                    callbackValue = json.opt("requireCallback");
                    if (!(callbackValue instanceof Boolean)) {
                        callbackValue = null;
                    }
                } else {
                    callbackValue = event.params.get("requireCallback");
                    if (!(callbackValue instanceof Boolean)) {
                        callbackValue = null;
                    }
                }
                Boolean requireCallbackValue = (Boolean) callbackValue;
                if (requireCallbackValue != null) {
                    requireCallback = requireCallbackValue.booleanValue();
                }
                JSONObject eventJson = event.json;
                Object messageValue;
                if (eventJson != null) {
                    messageValue = eventJson.opt("message");
                    if (!(messageValue instanceof String)) {
                        messageValue = null;
                    }
                } else {
                    messageValue = event.params.get("message");
                    if (!(messageValue instanceof String)) {
                        messageValue = null;
                    }
                }
                String message = (String) messageValue;
                if (message == null) {
                    message = "";
                }
                // The reporter keeps feedback and a page-closing action bound to this receiver, so
                // the scan result and the closing of the scanner page are handled there, not in
                // this method.
                ResultReporter processor = new ResultReporter("scan_event_processor", feedback, new CloseScannerPageAction(this));
                // The processor is registered under a lock on the registry instance, before the
                // fragment that refers to it by key is created.
                synchronized (ScanProcessorRegistry.INSTANCE) {
                    ScanProcessorRegistry.factories.put("scan_event_processor", processor);
                }
                ScannerFragment scannerFragment = new ScannerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("MESSAGE", message);
                // The fragment receives the same fixed key under which the processor was just
                // registered.
                bundle.putString("PROCESSOR_KEY", "scan_event_processor");
                scannerFragment.setArguments(bundle);
                this.host.getActivity().navigate(scannerFragment, "scanner_from_event_", new NavigationTransitionStyle.TransitionModal(true));
                // The caller's requireCallback decides the second flag, whatever the scan later
                // produces.
                return new EventResult(true, requireCallback);
            }
            case "iot-feitian-websocket": {
                JSONObject json = event.json;
                Object value;
                if (json != null) {
                    value = json.opt("url");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                } else {
                    value = event.params.get("url");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                }
                String url = (String) value;
                // The URL is required. It is logged before connecting, and nothing else about it
                // is checked here.
                if (url == null) {
                    return new EventResult(false, false);
                }
                Logger.log("AppEventReceiver", "handleIotFeitianWebSocketEvent(): url=" + url, null, false, 12);
                AppActivityBase activity = this.host.getActivity();
                try {
                    // As with iot-connect, feedback is handed to the callback object, and a
                    // start-up IOException is logged and reported unhandled.
                    SocketManager.instance.connect(new SocketRequest.UrlRequest(url), activity, new WebSocketConnectResultCallback(feedback));
                } catch (IOException e) {
                    Logger.log("AppEventReceiver", "iot-feitian-websocket failed to start", e, true, 0);
                    return new EventResult(false, false);
                }
                return new EventResult(true, true);
            }
            case "set-shop": {
                JSONObject json = event.json;
                Object appIdValue;
                if (json != null) {
                    appIdValue = json.opt("appId");
                    if (!(appIdValue instanceof String)) {
                        appIdValue = null;
                    }
                } else {
                    appIdValue = event.params.get("appId");
                    if (!(appIdValue instanceof String)) {
                        appIdValue = null;
                    }
                }
                String appId = (String) appIdValue;
                // appId and shopId are both required strings. An empty string is accepted here
                // because only null is rejected.
                if (appId == null) {
                    return new EventResult(false, false);
                }
                JSONObject eventJson = event.json;
                Object shopIdValue;
                if (eventJson != null) {
                    shopIdValue = eventJson.opt("shopId");
                    if (!(shopIdValue instanceof String)) {
                        shopIdValue = null;
                    }
                } else {
                    shopIdValue = event.params.get("shopId");
                    if (!(shopIdValue instanceof String)) {
                        shopIdValue = null;
                    }
                }
                String shopId = (String) shopIdValue;
                if (shopId == null) {
                    return new EventResult(false, false);
                }
                ShopInfo shopInfo = new ShopInfo(appId, shopId);
                AccountSettings accountSettings = AccountSettings.INSTANCE;
                // The shop is saved before the configuration check below, so isConfigured sees the
                // new shop.
                accountSettings.saveShopSettings(shopInfo, this.host.getActivity());
                if (accountSettings.isConfigured()) {
                    // Request the current messaging token.
                    FirebaseMessaging messaging;
                    synchronized (messagingClass) {
                        messaging = FirebaseMessaging.getInstance();
                    }
                    Task<String> tokenTask = messaging.getToken();
                    // The token task finishes asynchronously. The branch goes on to rebuild the
                    // routes without waiting for it.
                    tokenTask.addOnCompleteListener(TokenCompleteListener.INSTANCE);
                }
                JSONObject deviceJson = event.json;
                Object hasDeviceValue;
                if (deviceJson != null) {
                    hasDeviceValue = deviceJson.opt("hasDevice");
                    if (!(hasDeviceValue instanceof Boolean)) {
                        hasDeviceValue = null;
                    }
                } else {
                    hasDeviceValue = event.params.get("hasDevice");
                    if (!(hasDeviceValue instanceof Boolean)) {
                        hasDeviceValue = null;
                    }
                }
                Boolean hasDeviceFlag = (Boolean) hasDeviceValue;
                // The three layout flags hasDevice, hasPrinter and isPos each default to false
                // when missing or not boolean.
                boolean hasDevice = hasDeviceFlag == null ? false : hasDeviceFlag.booleanValue();
                JSONObject printerJson = event.json;
                Object hasPrinterValue;
                if (printerJson != null) {
                    hasPrinterValue = printerJson.opt("hasPrinter");
                    if (!(hasPrinterValue instanceof Boolean)) {
                        hasPrinterValue = null;
                    }
                } else {
                    hasPrinterValue = event.params.get("hasPrinter");
                    if (!(hasPrinterValue instanceof Boolean)) {
                        hasPrinterValue = null;
                    }
                }
                Boolean hasPrinterFlag = (Boolean) hasPrinterValue;
                boolean hasPrinter = hasPrinterFlag == null ? false : hasPrinterFlag.booleanValue();
                JSONObject posJson = event.json;
                Object isPosValue;
                if (posJson != null) {
                    isPosValue = posJson.opt("isPos");
                    if (!(isPosValue instanceof Boolean)) {
                        isPosValue = null;
                    }
                } else {
                    isPosValue = event.params.get("isPos");
                    if (!(isPosValue instanceof Boolean)) {
                        isPosValue = null;
                    }
                }
                Boolean isPosFlag = (Boolean) isPosValue;
                boolean isPos = isPosFlag == null ? false : isPosFlag.booleanValue();
                // The suffixes are added in a fixed order: _cpm, then _printer, then _device. For
                // example, isPos=true, hasPrinter=false, hasDevice=true gives
                // "ui_config_cpm_device.json", and all three true give
                // "ui_config_cpm_printer_device.json".
                String configName = "ui_config";
                if (isPos) {
                    configName = "ui_config" + "_cpm";
                }
                if (hasPrinter) {
                    configName = configName + "_printer";
                }
                String uiConfigFileName = (hasDevice ? configName + "_device" : configName) + ".json";
                Context context = this.host.getActivity();
                // The event routes file is always the same. Only the UI config file depends on the
                // flags.
                RouteConfigFileConfiguration routeConfigFileConfiguration = new RouteConfigFileConfiguration("event_routes.json", uiConfigFileName, null, null);
                // Must be assigned before the reads below, because they take both file names from
                // AppSettings.routeConfig rather than from the local variables.
                AppSettings.routeConfig = routeConfigFileConfiguration;
                ConfigLoader configLoader = ConfigLoader.INSTANCE;
                try {
                // The cached routes and the current rules are cleared before the new files are
                // read and applied.
                URLRouter.routeCache.evictAll();
                URLRouter.rules.clear();
                JSONObject uiConfigJson = configLoader.readLocalJson(context, AppSettings.routeConfig.uiRouteConfigFileName);
                RawUIConfig uiConfig = WebAppConfigParser.INSTANCE.parse(uiConfigJson);
                JSONObject eventConfigJson = configLoader.readLocalJson(context, AppSettings.routeConfig.eventRouteConfigFileName);
                configLoader.applyConfig(context, uiConfig, true, UrlEventRuleParser.INSTANCE.parse(eventConfigJson));
                // The file names are persisted only after applyConfig has returned, so a failed
                // read or parse leaves the stored names unchanged.
                context.getSharedPreferences("smartboss_pref", 0).edit().putString("UI_CONFIG_FILE_NAME", uiConfigFileName).apply();
                context.getSharedPreferences("smartboss_pref", 0).edit().putString("EVENT_CONFIG_FILE_NAME", "event_routes.json").apply();
                } catch (IOException | JSONException e) {
                    // IOException and JSONException from reading or parsing the local files are
                    // rethrown unchecked, out of handleEvent.
                    throw sneakyThrow(e);
                }
                return new EventResult(true, false);
            }
            case "auth-changed": {
                JSONObject json = event.json;
                Object tokenValue;
                if (json != null) {
                    tokenValue = json.opt("token");
                    if (!(tokenValue instanceof String)) {
                        tokenValue = null;
                    }
                } else {
                    tokenValue = event.params.get("token");
                    if (!(tokenValue instanceof String)) {
                        tokenValue = null;
                    }
                }
                // Token and merchantId both default to an empty string. An empty token is how this
                // branch detects sign-out below.
                String token = (String) tokenValue;
                if (token == null) {
                    token = "";
                }
                JSONObject eventJson = event.json;
                Object merchantIdValue;
                if (eventJson != null) {
                    merchantIdValue = eventJson.opt("merchantId");
                    if (!(merchantIdValue instanceof String)) {
                        merchantIdValue = null;
                    }
                } else {
                    merchantIdValue = event.params.get("merchantId");
                    if (!(merchantIdValue instanceof String)) {
                        merchantIdValue = null;
                    }
                }
                String merchantIdOrNull = (String) merchantIdValue;
                String merchantId = merchantIdOrNull == null ? "" : merchantIdOrNull;
                AccountSettings accountSettings = AccountSettings.INSTANCE;
                AuthInfo authInfo = new AuthInfo(token, merchantId);
                Context context = this.host.getActivity();
                // The auth info is stored in memory, then each field is persisted under its own
                // preference key, and then the headers are applied.
                AccountSettings.merchantAuth = authInfo;
                String userToken = authInfo.userToken;
                context.getSharedPreferences("smartboss_pref", 0).edit().putString("USER_TOKEN", userToken).apply();
                String savedMerchantId = authInfo.merchantId;
                context.getSharedPreferences("smartboss_pref", 0).edit().putString("MERCHANT_ID", savedMerchantId).apply();
                accountSettings.applyHeaders(authInfo);
                // An empty token, whether sent as "" or missing, takes the sign-out path.
                if (token.length() == 0) {
                    // Signed out: clear the shop and notify the registered handlers.
                    accountSettings.saveShopSettings(new ShopInfo("", ""), this.host.getActivity());
                    AppActivityBase activity = this.host.getActivity();
                    // Indices of handlers whose weak reference has been cleared are collected
                    // during the pass and removed only after it, so the list is not changed while
                    // it is being iterated.
                    ArrayList<Integer> releasedIndices = new ArrayList<>();
                    Iterator iterator = CollectionsKt.asSequence(PushRegistry.handlers).iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        int nextIndex = index + 1;
                        // Each entry is a weak reference. get() returns null once the handler has
                        // been collected.
                        PushHandler pushHandler = (PushHandler) ((WeakReference) iterator.next()).get();
                        Logger.log("h", "dispatch(): processor=" + pushHandler + ", index=" + index, null, false, 12);
                        if (pushHandler == null) {
                            // For example, if the handlers at indices 1 and 3 are gone, the list
                            // becomes [1, 3] and is removed in the order 3, then 1.
                            releasedIndices.add(Integer.valueOf(index));
                        } else {
                            pushHandler.cancelAll(activity);
                        }
                        index = nextIndex;
                    }
                    // Remove released handlers from the back so earlier indices stay valid.
                    for (Iterator reversedIterator = CollectionsKt.reversed(releasedIndices).iterator(); reversedIterator.hasNext();) {
                        Number releasedIndex = (Number) reversedIterator.next();
                        PushRegistry.handlers.remove(releasedIndex.intValue());
                    }
                }
                // Runs on both the sign-in and the sign-out path, after the shop may have been
                // cleared above.
                if (AccountSettings.INSTANCE.isConfigured()) {
                    // Request the current messaging token.
                    FirebaseMessaging messaging;
                    synchronized (messagingClass) {
                        messaging = FirebaseMessaging.getInstance();
                    }
                    Task<String> tokenTask = messaging.getToken();
                    tokenTask.addOnCompleteListener(TokenCompleteListener.INSTANCE);
                }
                // The stored auth, the headers and the sign-out cleanup above take effect whatever
                // result is returned here.
                return new EventResult(false, false);
            }
            case "check-availability": {
                JSONObject json = event.json;
                Object value;
                if (json != null) {
                    value = json.opt("query");
                    if (!(value instanceof JSONArray)) {
                        value = null;
                    }
                } else {
                    value = event.params.get("query");
                    if (!(value instanceof JSONArray)) {
                        value = null;
                    }
                }
                JSONArray query = (JSONArray) value;
                // A missing, non-array or empty query is rejected before any check runs, and
                // feedback is not called.
                if (query == null || query.length() <= 0) {
                    return new EventResult(false, false);
                }
                // All names start as false. The LinkedHashMap keeps the query order and collapses
                // duplicates: ["systemNotification", "camera", "systemNotification"] gives two
                // keys, in that order.
                LinkedHashMap<String, Boolean> results = new LinkedHashMap<>();
                int length = query.length();
                for (int i = 0; i < length; i++) {
                    // Entries are read as strings, with "" as the fallback.
                    String appName = query.optString(i, "");
                    results.put(appName, Boolean.FALSE);
                }
                Context context = this.host.getActivity();
                // The loop iterates the key set while calling put for keys that already exist.
                // Replacing a value is not a structural change to a LinkedHashMap in insertion
                // order, so the iteration is not disturbed.
                Iterator iterator = CollectionsKt.asSequence(results.keySet()).iterator();
                while (iterator.hasNext()) {
                    String target = (String) iterator.next();
                    boolean available;
                    // systemNotification is the only target that is checked. Every other name
                    // stays false.
                    if (Objects.equals(target, "systemNotification")) {
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        if (Build.VERSION.SDK_INT >= 24) {
                            // From API 24 the compat manager answers directly.
                            available = notificationManager.areNotificationsEnabled();
                        } else {
                            // Before API 24 the notification op is checked through AppOpsManager via reflection.
                            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
                            ApplicationInfo applicationInfo = context.getApplicationInfo();
                            String packageName = context.getApplicationContext().getPackageName();
                            int uid = applicationInfo.uid;
                            try {
                                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                                Class[] parameterTypes = new Class[]{int.class, int.class, String.class};
                                // The op constant and checkOpNoThrow are read through reflection.
                                // A mode of 0 (MODE_ALLOWED) counts as available.
                                int opPostNotification = ((Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class)).intValue();
                                int mode = ((Integer) appOpsClass.getMethod("checkOpNoThrow", parameterTypes).invoke(appOpsManager, opPostNotification, uid, packageName)).intValue();
                                available = mode == 0;
                            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                                // Any failure to reach the hidden field or method counts as
                                // available rather than unavailable.
                                available = true;
                            }
                        }
                    } else {
                        // Unsupported names are logged and answered as false rather than being
                        // dropped from the reply.
                        Logger.log("AppEventReceiver", "checkAvailability(): unsupported checking target: " + target, null, false, 12);
                        available = false;
                    }
                    results.put(target, available);
                    // Logged on every pass, so earlier lines show the map while it is only partly
                    // checked.
                    Logger.log("AppEventReceiver", "res: " + results, null, false, 12);
                }
                // One answer with every queried name, after all of them are checked.
                feedback.invoke(results);
                return new EventResult(true, true);
            }
            case "refresh-unread":
                UnreadCounter.INSTANCE.refresh();
                return new EventResult(true, false);
            case "setup-printer": {
                JSONObject json = event.json;
                Object value;
                if (json != null) {
                    value = json.opt("type");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                } else {
                    value = event.params.get("type");
                    if (!(value instanceof String)) {
                        value = null;
                    }
                }
                String type = (String) value;
                PrinterType printerType;
                if (type != null) {
                    // Matching ignores case through Locale.ROOT, so "SUNMI" and "Sunmi" both
                    // select the SUNMI type.
                    String lowerCase = type.toLowerCase(Locale.ROOT);
                    if (Objects.equals(lowerCase, "sunmi")) {
                        printerType = PrinterType.SUNMI;
                    } else if (Objects.equals(lowerCase, "feitian")) {
                        printerType = PrinterType.FEITIAN;
                    } else {
                        printerType = null;
                    }
                } else {
                    printerType = null;
                }
                // A missing type or an unrecognized name is reported unhandled.
                if (printerType == null) {
                    return new EventResult(false, false);
                }
                switch (printerType) {
                    case SUNMI: {
                        // The SUNMI setup continues only when the guide page is already on the
                        // fragment stack under its tag.
                        androidx.fragment.app.Fragment fragment = this.host.getActivity().getSupportFragmentManager().findFragmentByTag("printer_setup_guide_web_fg");
                        PrinterSetupFragment printerSetupFragment;
                        if (fragment instanceof PrinterSetupFragment) {
                            printerSetupFragment = (PrinterSetupFragment) fragment;
                        } else {
                            printerSetupFragment = null;
                        }
                        if (printerSetupFragment == null) {
                            Logger.log("AppEventReceiver", "No guide page found. Ignore sunmi printer setup", null, false, 12);
                            // Without a guide page the event is still reported handled. Only a log
                            // line records that the setup was skipped.
                            return new EventResult(true, false);
                        }
                        // The guide page's printer type is set before the merged info is stored
                        // and before navigation begins.
                        printerSetupFragment.printerType = PrinterType.SUNMI;
                        MergeInfoStore mergeInfoStore = MergeInfoStore.INSTANCE;
                        // The starting setup state is not cancelled, has an empty serial and has a
                        // wifi-connection of 0. It is merged into the stored info for the SUNMI
                        // type.
                        JSONObject setupInfo = new JSONObject();
                        try {
                            setupInfo.put("isCanceled", false);
                            setupInfo.put("sn", "");
                            setupInfo.put("wifi-connection", 0);
                            mergeInfoStore.mergeInfo(setupInfo, PrinterType.SUNMI);
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
                        SunmiPrinterEntranceFragment sunmiPrinterEntranceFragment = new SunmiPrinterEntranceFragment();
                        // Opens the SUNMI entrance screen with no transition animation.
                        this.host.getActivity().navigate(sunmiPrinterEntranceFragment, "sunmi_setup_entrance_fg", NavigationTransitionStyle.TransitionNone.INSTANCE);
                        return new EventResult(true, false);
                    }
                    default:
                        // Any other resolved type, such as FEITIAN, is logged and reported
                        // unhandled.
                        Logger.log("AppEventReceiver", "setup-printer: ignore type: " + printerType.name(), null, false, 12);
                        return new EventResult(false, false);
                }
            }
            default:
                // Actions with no case, including the empty first segment, are reported unhandled
                // without touching feedback.
                return new EventResult(false, false);
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onRefresh() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e), so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
