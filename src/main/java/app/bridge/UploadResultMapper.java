/*
 * First step of the upload reply chain, turning the HTTP client's result into a JSON object for
 * the next callback. A failure is reported through DialogUtils with its code, message and params,
 * and null is forwarded. A success forwards its data. A result that is neither type forwards
 * nothing, so the later callbacks do not run.
 */
package app.bridge;

import org.json.JSONObject;

import app.log.HttpResult;
import kotlin.Unit;
import app.dialog.DialogUtils;
import app.functional.Callback;
import kotlin.jvm.internal.Lambda;

public final class UploadResultMapper extends Lambda implements Callback {
    public final WebEventHandler owner;
    public final Callback<JSONObject, Unit> callback;

    public UploadResultMapper(WebEventHandler webEventHandler, Callback<? super JSONObject, Unit> callback) {
        super(1);
        this.owner = webEventHandler;
        this.callback = (Callback<JSONObject, Unit>) callback;
    }

    @Override // app.functional.Callback
    public final Object invoke(Object obj) {
        HttpResult uploadResult = (HttpResult) obj;
        if (uploadResult instanceof HttpResult.Failure) {
            // Builds text of the form "[code=X, msg=Y, params=Z]" from the error's three fields.
            StringBuilder builder = new StringBuilder("[code=");
            builder.append(((HttpResult.Failure) uploadResult).error.code);
            builder.append(", msg=");
            builder.append(((HttpResult.Failure) uploadResult).error.message);
            builder.append(", params=");
            builder.append(((HttpResult.Failure) uploadResult).error.params);
            builder.append(']');
            String message = builder.toString();
            String logTag = this.owner.logTag;
            DialogUtils.show(logTag, "logTag", "uploadImage(): error: ", message, logTag, null, false, 12);
            // Forwarding null lets the next step turn a failure into an empty map.
            this.callback.invoke(null);
        } else if (uploadResult instanceof HttpResult.Success) {
            this.callback.invoke(((HttpResult.Success) uploadResult).data);
        }
        return Unit.INSTANCE;
    }
}
