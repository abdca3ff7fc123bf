/*
 * Closes a requested number of pages without animation. It reads the count from the "count" entry
 * of the JSON parameters and passes it, with the animation flag false and the redirect URL, to the
 * activity's closePagesBeforeRoot.
 */
package app.bridge;

import org.json.JSONObject;

import app.log.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClosePagesAction extends Lambda implements Function0 {
    public final JSONObject params;
    public final WebEventHandler host;
    public final String redirectUrl;

    public ClosePagesAction(JSONObject params, WebEventHandler host, String redirectUrl) {
        super(0);
        this.params = params;
        this.host = host;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        // optInt returns -1 when the key is absent or not numeric, and this code treats -1 as
        // invalid. Any other value, zero or negative included, is passed on unchanged.
        final int count = params.optInt("count", -1);
        if (count != -1) {
            host.getBaseActivity().closePagesBeforeRoot(count, false, redirectUrl);
        } else
            Logger.log(host.logTag, "closePages(): invalid count or no fg in back stack.",
                    null, false, 12);
        return Unit.INSTANCE;
    }
}
