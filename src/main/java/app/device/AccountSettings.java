/*
 * Holds process-wide account state in static fields: printer config, notification settings, shop
 * identity and merchant credentials. The singleton INSTANCE serves as the monitor that other
 * classes lock when reading these fields. applyHeaders turns an AuthInfo into default HTTP
 * headers, and saveShopSettings replaces the shop in memory and persists its two ids to shared
 * preferences.
 */
package app.device;

import android.content.Context;

import app.auth.AuthInfo;
import app.log.HttpClient;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import app.setup.BarcodeType;
import app.setup.AppConfig;
import app.setup.ShopInfo;
import app.setup.NotificationSettings;

import java.util.Map;

final public class AccountSettings
{
	final public static AccountSettings INSTANCE = new AccountSettings();


	public static AppConfig printerConfig = new AppConfig("", "", "", BarcodeType.QR_CODE, null, null);
	public static NotificationSettings tokenHolder = new NotificationSettings(null);

	public static ShopInfo shopInfo = new ShopInfo("", "");
	public static AuthInfo merchantAuth = new AuthInfo("", "");


	public boolean isConfigured()
	{
		// Only a non-null channel on the current holder counts as configured.
		return tokenHolder.channel != null;
	}

	public void applyHeaders(AuthInfo authInfo)
	{
		Map<String, String> headers;

		// An empty userToken yields an empty Authorization value rather than "Bearer " with
		// nothing after it; e.g. token "abc" gives "Bearer abc".
		headers = MapsKt.mapOf(new Pair<>("Authorization", authInfo.userToken.isEmpty() ? "" : "Bearer " + authInfo.userToken)
									   , new Pair<>("dalnenor-merchant", authInfo.merchantId));
		HttpClient.INSTANCE.addDefaultHeaders(headers);
	}

	public void saveShopSettings(ShopInfo shopInfo, Context context)
	{
		Intrinsics.checkNotNullParameter(context, "context");

		// The in-memory shop is replaced before persisting, and each key is written by its own
		// apply(), so the two writes are separate asynchronous commits.
		AccountSettings.shopInfo = shopInfo;

		context.getSharedPreferences("smartboss_pref", 0).edit().putString("SHOP_HOST_APP_ID", shopInfo.appId).apply();
		context.getSharedPreferences("smartboss_pref", 0).edit().putString("SHOP_ID"         , shopInfo.shopId).apply();
	}

	public synchronized AppConfig getPrinterConfig()
	{
		return printerConfig;
	}
}
