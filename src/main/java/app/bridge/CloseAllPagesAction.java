/*
 * Closes every page in the activity's fragment back stack as a deferred no-argument action. invoke
 * fetches the host's activity, logs the current back stack count, clears the stack root names and
 * hands the full count, together with the redirect URL, to the activity's closePages.
 */
package app.bridge;

import app.log.Logger;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloseAllPagesAction extends Lambda implements Function0 {
    public final WebEventHandler host;
    public final String redirectUrl;

    public CloseAllPagesAction(WebEventHandler host, String redirectUrl) {
        super(0);
        this.host = host;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        AppActivityBase baseActivity = host.getBaseActivity();
        Logger.log(baseActivity.tag, "closeAllPages(): current fragment count: " +
                baseActivity.getSupportFragmentManager().getBackStackEntryCount() +
                ". stackRootNames is cleared. redirectUlr=" + redirectUrl, null, false, 12);
        // Cleared because every page stack is being closed, so none of the recorded root names
        // stays valid.
        baseActivity.stackRootNames.clear();
        // The full entry count is passed; the activity keeps its root page (the tab screen).
        baseActivity.closePages(
                baseActivity.getSupportFragmentManager().getBackStackEntryCount(), redirectUrl);
        return Unit.INSTANCE;
    }
}
