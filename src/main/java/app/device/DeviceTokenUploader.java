package app.device;

import app.auth.AuthInfo;
import app.log.HttpClient;
import app.log.Logger2;
import kotlin.jvm.internal.Intrinsics;
import model.ShopInfo;
import request.RequestBody;

import java.util.Arrays;

import org.json.JSONObject;

final public class DeviceTokenUploader
{
	public static void uploadMessageToken2(String messagingToken)
	{
		AccountSettings settings;
		AccountSettings lock;
		AuthInfo authInfo;
		ShopInfo shopInfo;
		String apiUrl;
		String url;
		JSONObject requestJson;

		try
		{
			// lock and settings are the same object.
			lock = settings = AccountSettings.INSTANCE;

			// shopInfo and merchantAuth are read under separate lock holds, so they may come from
			// different updates.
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

			// With both userToken and merchantId set, the token goes to the app-scoped path, which
			// needs an appId. Without an appId nothing is sent.
			if (authInfo.userToken.length() != 0 && authInfo.merchantId.length() != 0)
			{
				if (shopInfo.appId.length() == 0)
					Logger2.log("ServerAPIClient", "uploadMessageToken(): no appId, ignore.", null, false, 12);
				else
				{
					// appId replaces %s in the path.
					apiUrl = String.format(Intrinsics.stringPlus("https://dashboard.dalnenor.io/api/admin", "/apps/%s/device-tokens"), Arrays.copyOf(new Object[]{shopInfo.appId}, 1));
					Intrinsics.checkNotNullExpressionValue(apiUrl, "java.lang.String.format(this, *args)");

					HttpClient.enqueue(HttpClient.INSTANCE, apiUrl, null, new RequestBody.JsonBody(requestJson), 0, 0, LinkDeviceResponseHandler.INSTANCE, 26);
				}
			}
			else
			{
				// Missing credentials send the token to the unscoped path, handled as an unlink.
				url = Intrinsics.stringPlus("https://dashboard.dalnenor.io/api/admin", "/device-tokens");

				HttpClient.enqueue(HttpClient.INSTANCE, url, null, new RequestBody.JsonBody(requestJson), 0, 0, UnlinkDeviceResponseHandler.INSTANCE, 26);
			}
		}
		catch (Throwable ex)
		{
			// Rethrows the original exception unchanged. The throw itself never completes
			// normally.
			throw sneakyThrow(ex);
		}
	}

	// Rethrows checked exceptions (such as JSONException) without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
