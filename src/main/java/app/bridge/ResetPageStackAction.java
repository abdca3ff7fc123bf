/*
 * Resets the page stack as a deferred action. invoke refreshes the activity's stack root names
 * through updateStackRootNames and then asks closePages to close a single page, forwarding the
 * redirect URL. The names are updated before the close is requested.
 */
package app.bridge;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResetPageStackAction extends Lambda implements Function0 {
    public final WebEventHandler host;
    public final String redirectUrl;

    public ResetPageStackAction(WebEventHandler host, String redirectUrl) {
        super(0);
        this.host = host;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        AppActivityBase baseActivity = host.getBaseActivity();
        baseActivity.updateStackRootNames();
        baseActivity.closePages(1, redirectUrl);
        return Unit.INSTANCE;
    }
}
