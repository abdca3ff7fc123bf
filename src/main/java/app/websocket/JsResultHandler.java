/*
 * Turns a string reported from page script into a SocketResult and hands it to the stored callback
 * at most once.
 */
package app.websocket;

import android.webkit.JavascriptInterface;

import app.dialog.DialogUtils;
import app.functional.Callback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class JsResultHandler {

    public final String tag = JsResultHandler.class.getSimpleName();
    public Callback<? super SocketResult, Unit> callback;

    @JavascriptInterface
    public final void processResult(String result) {
        Intrinsics.checkNotNullParameter(result, "result");
        SocketResult sr;
        if (Intrinsics.areEqual(result, "success")) {
            sr = SocketResult.SuccessResult.INSTANCE;
        } else if (Intrinsics.areEqual(result, "error")) {
            sr = new SocketResult.FailureResult(FailureReason.SOCKET_FAILURE);
        } else {
            DialogUtils.show(tag, "logTag", "Ignore result: ", result, tag, null, false, 12);
            return;
        }

        Callback<? super SocketResult, Unit> cb = this.callback;
        if (cb != null) {
            cb.invoke(sr);
        }

        // Cleared after delivery, so any later report is dropped.
        this.callback = null;
    }

    public JsResultHandler(Callback<? super SocketResult, Unit> callback) {
        this.callback = callback;
    }
}
