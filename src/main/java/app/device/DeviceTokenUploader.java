/*
 * Registers this device's push messaging token with the dashboard API. It builds a JSON body from
 * the device type, the token and the current shop id. The merchant credentials then choose the
 * endpoint: with both a user token and a merchant id it posts to the app-specific device-tokens
 * path, otherwise to the generic one. Requests are queued on HttpClient, and the link or unlink
 * handler only logs their outcome.
 */
package app.device;

import android.content.Context;

import app.auth.AuthInfo;
import app.log.HttpClient;
import app.log.Logger;
import kotlin.jvm.internal.Intrinsics;
import app.setup.ShopInfo;
import app.request.RequestBody;

import java.util.Arrays;

import org.json.JSONObject;

final public class DeviceTokenUploader
{
	/**
	 * The dashboard API used when CUSTOM_DASHBOARD_URL is not set.
	 */
	public static final String DEFAULT_DASHBOARD_URL = "https://dashboard.dalnenor.io/api/admin";

	public static void uploadMessageToken(Context context, String messagingToken)
	{
		AccountSettings settings;
		AccountSettings lock;
		AuthInfo authInfo;
		ShopInfo shopInfo;
		String apiUrl;
		String url;
		JSONObject requestJson;
		String dashboardUrl;

		try
		{
			// settings and lock are the same singleton, and its monitor guards the reads of the
			// shared static fields below.
			lock = settings = AccountSettings.INSTANCE;

			// The dashboard API's base url can be pointed elsewhere through CUSTOM_DASHBOARD_URL in the
			// app's preferences; a missing or empty value keeps the default host.
			dashboardUrl = context.getSharedPreferences("smartboss_pref", 0).getString("CUSTOM_DASHBOARD_URL", "");
			if (dashboardUrl == null || dashboardUrl.length() == 0)
				dashboardUrl = DEFAULT_DASHBOARD_URL;

			synchronized (settings)
			{
				shopInfo = AccountSettings.shopInfo;
			}

			requestJson = new JSONObject();

			requestJson.put("deviceType", "android");
			requestJson.put("messagingToken", messagingToken);
			requestJson.put("shopId", shopInfo.shopId);

			synchronized (lock)
			{
				authInfo = AccountSettings.merchantAuth;
			}

			// Both credentials must be non-empty to link; if either is empty the request goes to
			// the unlink path instead.
			if (authInfo.userToken.length() != 0 && authInfo.merchantId.length() != 0)
			{
				// Linking also needs an appId; without one nothing is sent and only a log line is
				// written.
				if (shopInfo.appId.length() == 0)
					Logger.log("ServerAPIClient", "uploadMessageToken(): no appId, ignore.", null, false, 12);
				else
				{
					// The appId fills the %s, e.g. a base B and appId "a1" give B +
					// "/apps/a1/device-tokens".
					apiUrl = String.format(Intrinsics.stringPlus(dashboardUrl, "/apps/%s/device-tokens"), Arrays.copyOf(new Object[]{shopInfo.appId}, 1));
					Intrinsics.checkNotNullExpressionValue(apiUrl, "java.lang.String.format(this, *args)");

					HttpClient.INSTANCE.enqueue(apiUrl, new RequestBody.JsonBody(requestJson), LinkDeviceResponseHandler.INSTANCE);
				}
			}
			else
			{
				url = Intrinsics.stringPlus(dashboardUrl, "/device-tokens");

				HttpClient.INSTANCE.enqueue(url, new RequestBody.JsonBody(requestJson), UnlinkDeviceResponseHandler.INSTANCE);
			}
		}
		catch (Throwable ex)
		{
			// Any throwable from preferences, JSON or HttpClient propagates unchanged; sneakyThrow
			// never returns, and the throw keyword only satisfies flow analysis.
			throw sneakyThrow(ex);
		}
	}

	// Rethrows checked exceptions (such as JSONException) without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Through erasure the cast to T does nothing at runtime, so the original throwable is
		// rethrown without wrapping.
		throw (T)thrown;
	}
}
