/*
 * Builds the app's user-agent string from the WebView default agent, app version, chosen language,
 * a stored per-install id and device fields, then publishes it. The result reads: default agent, a
 * space, client name/versionName/versionCode/language/id, then " (model; device; board; release)".
 * It is stored in RuntimeConfig.userAgent and added as a default User-Agent header on HttpClient,
 * so WebView and HTTP requests can share one agent.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import app.settings.AppSettings;
import app.log.HttpClient;
import app.runtime.RuntimeConfig;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public final class UserAgent {
    public static final String build(Context context) throws PackageManager.NameNotFoundException {
        app.bridge.Language language;
        // Looks up the app's own package; NameNotFoundException is declared and passed to the
        // caller.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        StringBuilder sb = new StringBuilder(String.valueOf(WebSettings.getDefaultUserAgent(context)));
        Objects.requireNonNull(AppSettings.INSTANCE);
        sb.append(" " + AppSettings.webAppConfig.userAgentClientName);
        sb.append("/" + packageInfo.versionName);
        // From API 28 the long version code is masked to its low 32 bits, which drops
        // versionCodeMajor; older devices use the int versionCode.
        sb.append("/" + (Build.VERSION.SDK_INT < 28 ? (Object) Integer.valueOf(packageInfo.versionCode) : Long.valueOf(packageInfo.getLongVersionCode() & 0xffffffffL)));
        String baseUserAgent = sb.toString();
        ResourceManager languageManager = ResourceManager.instance;
        String languageCode = "JA";
        SharedPreferences preferences = SharedPrefsHolder.preferences;
        if (preferences != null) {
            // With no stored value, or no preferences object at all, the code stays "JA".
            String storedLanguage = preferences.getString("LANGUAGE", "JA");
            if (storedLanguage != null) {
                languageCode = storedLanguage;
            }
        }
        // An empty code, or one that is not a Language constant so valueOf throws, falls back to
        // the device locale's language.
        if (languageCode.length() == 0) {
            language = null;
        } else {
            try {
                language = app.bridge.Language.valueOf(languageCode);
            } catch (IllegalArgumentException unused) {
                language = null;
            }
        }
        if (language == null || language.name() == null) {
            String defaultLanguage = Locale.getDefault().getLanguage();
            Intrinsics.checkNotNullExpressionValue(defaultLanguage, "getDefault().language");
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
            // For example, a device set to English gives "en".
            languageCode = defaultLanguage.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(languageCode, "(this as java.lang.String).toLowerCase(locale)");
        } else {
            String name = language.name();
            Locale defaultLocale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(defaultLocale, "getDefault()");
            // A stored "JA" becomes "ja", lowercased with the default locale's rules.
            languageCode = name.toLowerCase(defaultLocale);
            Intrinsics.checkNotNullExpressionValue(languageCode, "(this as java.lang.String).toLowerCase(locale)");
        }
        StringBuilder builder = new StringBuilder();
        String prefix = baseUserAgent + '/' + languageCode + '/';
        builder.append(prefix);
        String uniqueId = "";
        SharedPreferences idPreferences = SharedPrefsHolder.preferences;
        if (idPreferences != null) {
            String storedId = idPreferences.getString("UNIQUE_ID", "");
            if (storedId != null) {
                uniqueId = storedId;
            }
        }
        // The id is generated once and saved with apply(); with no preferences object a fresh UUID
        // is used on each call, so the id changes between builds.
        if (uniqueId.length() == 0) {
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
            SharedPreferences savePreferences = SharedPrefsHolder.preferences;
            if (savePreferences != null) {
                savePreferences.edit().putString("UNIQUE_ID", uuid).apply();
            }
            uniqueId = uuid;
        }
        builder.append(uniqueId);
        String identity = builder.toString();
        StringBuilder userAgentBuilder = new StringBuilder().append(identity).append(" (");
        userAgentBuilder.append((Object) Build.MODEL);
        userAgentBuilder.append("; ");
        userAgentBuilder.append((Object) Build.DEVICE);
        userAgentBuilder.append("; ");
        userAgentBuilder.append((Object) Build.BOARD);
        userAgentBuilder.append("; ");
        userAgentBuilder.append((Object) Build.VERSION.RELEASE);
        // Device fields are separated by "; " and closed with ')', e.g. " (model; device; board;
        // release)".
        String userAgent = userAgentBuilder.toString() + ')';
        Log.i("s", Build.MANUFACTURER + " UA:" + userAgent);
        RuntimeConfig runtimeConfig = RuntimeConfig.INSTANCE;
        Objects.requireNonNull(runtimeConfig);
        Intrinsics.checkNotNullParameter(userAgent, "<set-?>");
        RuntimeConfig.userAgent = userAgent;
        // Added as a default header, so requests through HttpClient carry the same agent as the
        // one stored above.
        HttpClient.INSTANCE.addDefaultHeaders(kotlin.collections.MapsKt.mapOf(new kotlin.Pair<>("User-Agent", userAgent)));
        return userAgent;
    }
}
