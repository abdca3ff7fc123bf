package app.bridge;

import org.json.JSONObject;

import app.log.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClosePagesAction extends Lambda implements Function0 {
    public final JSONObject $params;
    public final WebEventHandler $this_closePages;
    public final String $redirectUrl;

    public ClosePagesAction(JSONObject params, WebEventHandler thisClosePages, String redirectUrl) {
        super(0);
        $params = params;
        $this_closePages = thisClosePages;
        $redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        // -1 marks a missing count, so an explicit -1 is rejected too. Any other value, zero or
        // negative included, goes to the activity unchecked.
        final int count = $params.optInt("count", -1);
        if (count != -1) {
            // This differs from ClosePagesAnimatedAction only in passing false here.
            $this_closePages.getBaseActivity().closePagesBeforeRoot(count, false, $redirectUrl);
        } else
            Logger.log($this_closePages.logTag, "closePages(): invalid count or no fg in back stack.",
                    null, false, 12);
        return Unit.INSTANCE;
    }
}
