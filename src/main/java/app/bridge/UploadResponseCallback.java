/*
 * Second step of the upload reply chain: it receives the JSON body or null, logs it, converts it
 * to a map and hands that map to the stored result callback. A null body, or a conversion that
 * returns null, becomes an empty map, so the callback always receives a non-null map.
 */
package app.bridge;

import java.util.Map;

import org.json.JSONObject;

import app.log.Logger;
import kotlin.Unit;
import app.functional.Callback;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.MapsKt;
import app.measurement.ViewUtils;

public final class UploadResponseCallback extends Lambda implements Callback {
    public final WebEventHandler handler;
    public final Callback<Map<String, ? extends Object>, Unit> resultCallback;

    public UploadResponseCallback(WebEventHandler handler, Callback<? super Map<String, ? extends Object>, Unit> callback) {
        super(1);
        this.handler = handler;
        // An unchecked cast only narrows the wildcard type; the stored object is the one passed
        // in.
        this.resultCallback = (Callback<Map<String, ? extends Object>, Unit>) (Callback) callback;
    }

    @Override // app.functional.Callback
    public final Object invoke(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        String logTag = this.handler.logTag;
        Logger.log(logTag, "uploadImage() res=" + jSONObject, null, false, 12);
        Callback<Map<String, ? extends Object>, Unit> callback = this.resultCallback;
        Map jsonToMap = jSONObject == null ? null : ViewUtils.jsonToMap(jSONObject);
        if (jsonToMap == null) {
            jsonToMap = MapsKt.emptyMap();
        }
        callback.invoke(jsonToMap);
        return Unit.INSTANCE;
    }
}
