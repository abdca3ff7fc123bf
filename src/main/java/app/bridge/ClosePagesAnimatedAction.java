/*
 * Animated counterpart of the page-closing action. It reads "count" from the JSON parameters and
 * asks the activity's closePagesBeforeRoot to close that many pages with the animation flag set to
 * true, forwarding the redirect URL.
 */
package app.bridge;

import org.json.JSONObject;

import app.log.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClosePagesAnimatedAction extends Lambda implements Function0 {
    public final JSONObject params;
    public final WebEventHandler host;
    public final String redirectUrl;

    public ClosePagesAnimatedAction(JSONObject params, WebEventHandler host, String redirectUrl) {
        super(0);
        this.params = params;
        this.host = host;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        // A missing or non-numeric count falls back to -1. That value only gets logged, and no
        // page is closed.
        final int count = params.optInt("count", -1);
        if (count != -1) {
            host.getBaseActivity()
                    .closePagesBeforeRoot(count, true, redirectUrl);
        } else
            Logger.log(host.logTag, "closePages(): invalid count or no fg in back stack.", null, false, 12);
        return Unit.INSTANCE;
    }
}
