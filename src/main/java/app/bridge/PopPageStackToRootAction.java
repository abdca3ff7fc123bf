/*
 * Pops the topmost page stack back to its root page and keeps that root open. invoke searches the
 * back stack from the top down for the entry named by the newest entry of stackRootNames. It then
 * closes all pages above that entry, forwarding the redirect URL. Unlike closing the whole current
 * stack, this leaves the root name in the list.
 */
package app.bridge;

import java.util.Iterator;

import app.log.Logger;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class PopPageStackToRootAction extends Lambda implements Function0 {
    public final WebEventHandler host;
    public final String redirectUrl;

    public PopPageStackToRootAction(WebEventHandler host, String redirectUrl) {
        super(0);
        this.host = host;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        AppActivityBase baseActivity = host.getBaseActivity();
        int backStackCount = baseActivity.getSupportFragmentManager().
                getBackStackEntryCount();
        String stackRootName = (String) CollectionsKt.lastOrNull(baseActivity.stackRootNames);
        // An empty name list, or a name that no entry carries, leaves the back stack untouched.
        if (stackRootName != null) {
            // Search the back stack from the top for the entry of the current stack root.
            Iterator<Integer> it = RangesKt.downTo(backStackCount - 1, 0).iterator();
            Integer stackRootIdx = null;
            while (it.hasNext()) {
                Integer index = it.next();
                if (Intrinsics.areEqual(baseActivity.getSupportFragmentManager().
                        getBackStackEntryAt(index.intValue()).getName(), stackRootName)) {
                    stackRootIdx = index;
                    break;
                }
            }
            if (stackRootIdx != null) {
                // Counts the root and everything above it. For example, 5 entries with the root at
                // index 2 give 3, so 2 pages are closed and the root ends up on top.
                int pagesInStack = backStackCount - stackRootIdx.intValue();
                // A stack holding only its root has nothing above it, so only a log line is
                // written.
                if (pagesInStack == 1) {
                    Logger.log(baseActivity.tag, "popPageStackToRoot(): only 1 page" +
                            " in stack, no page to pop.", null, false, 12);
                } else {
                    baseActivity.closePages(pagesInStack - 1, redirectUrl);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
