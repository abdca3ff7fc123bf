/*
 * Decides a result synchronously inside start: success when the current Wi-Fi SSID contains the
 * stored pattern, ignoring case, and otherwise a failure with a reason. The pattern is lowercased
 * with Locale.ROOT once in the constructor and the SSID on each start, so the later contains check
 * compares lowercase text. Each path through start calls the callback once.
 */
package app.websocket;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import app.functional.Callback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.Locale;

// Checks that the current Wifi SSID contains the target pattern and forwards the result to the caller.
public final class WifiSession implements SocketSession {

    public final String id;
    public final String ssidPattern;
    public final Callback<SocketResult, Unit> callback;

    @Override
    public void start(Context context) {
        String[] permissions = new String[]{ "android.permission.ACCESS_COARSE_LOCATION",
                                             "android.permission.ACCESS_FINE_LOCATION" };
        boolean noPermission = false;
        // On API 23 and above, missing either location permission gives NO_PERMISSION without
        // reading the SSID. Below 23 no check runs.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    noPermission = true;
                    break;
                }
            }
        }
        if (noPermission) {
            callback.invoke(new SocketResult.FailureResult(FailureReason.NO_PERMISSION));
        } else {
            FailureReason ssidFailure = FailureReason.INVALID_WIFI_SSID;
            WifiManager wifiManager = ContextCompat.getSystemService(context, WifiManager.class);
            String ssid = null;

            if (wifiManager != null) {
                // Any exception while reading the connection info is treated like having no
                // WifiManager, so the SSID stays null.
                try {
                    ssid = wifiManager.getConnectionInfo().getSSID();
                } catch (Exception e) {
                    ssid = null;
                }
            }

            String mapped = ssid;
            if (ssid != null) {
                Locale locale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                mapped = ssid.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(mapped, "(this as java.lang.String).toLowerCase(locale)");
            }

            SocketResult result;
            // A null SSID, from a missing WifiManager or a failed read, gives INVALID_WIFI_SSID.
            if (mapped == null) {
                result = new SocketResult.FailureResult(ssidFailure);

            } else {
                // Case-insensitive substring match: the pattern "Office" is stored as "office" and
                // matches the SSID "Home-Office-5G", which is lowered to "home-office-5g". An
                // empty pattern matches any non-null SSID.
                boolean connectedSsid = StringsKt.contains(mapped, this.ssidPattern, false);
                result = (connectedSsid ?
                        (SocketResult)SocketResult.SuccessResult.INSTANCE : (SocketResult)(new SocketResult.FailureResult(ssidFailure)));
            }
            callback.invoke(result);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public WifiSession(String id, String targetSsidPattern, Callback<? super SocketResult, Unit> callback) {
        // A null pattern is rejected here with an exception, while the id and callback are not
        // checked.
        Intrinsics.checkNotNullParameter(targetSsidPattern, "targetSsidPattern");
        this.id = id;
        this.callback = (Callback<SocketResult, Unit>)callback;

        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String lowercasePattern = targetSsidPattern.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowercasePattern, "(this as java.lang.String).toLowerCase(locale)");
        this.ssidPattern = lowercasePattern;
    }
}
