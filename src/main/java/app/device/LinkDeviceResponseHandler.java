/*
 * Callback for the device-link request queued by DeviceTokenUploader. It receives the HttpResult
 * and logs either the failure message or a success line under the same tag.
 */
package app.device;

import app.log.Logger;
import app.log.HttpResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final public class LinkDeviceResponseHandler extends Lambda implements Function1
{
	final public static LinkDeviceResponseHandler INSTANCE = new LinkDeviceResponseHandler();


	public LinkDeviceResponseHandler()
	{
		// Arity 1 matches Function1: one HttpResult in, Unit out.
		super(1);
	}

	@Override
	public Object invoke(Object value)
	{
		HttpResult result;
		String msg;

		result = (HttpResult)value;

		Intrinsics.checkNotNullParameter(result, "result");

		if (result instanceof HttpResult.Failure)
		{
			msg = "linkDevice: err_msg=" + ((HttpResult.Failure)result).error.message;

			// trimIndent drops blank first and last lines; because the prefix starts at column
			// zero, no indentation is removed.
			msg = StringsKt.trimIndent(msg);
			Logger.log("ServerAPIClient", msg, null, false, 12);
		}
		else if (result instanceof HttpResult.Success)
			Logger.log("ServerAPIClient", "linkDevice: succeeded.", null, false, 12);

		// A result that is neither Failure nor Success is ignored; Unit is returned in every case.
		return Unit.INSTANCE;
	}
}
