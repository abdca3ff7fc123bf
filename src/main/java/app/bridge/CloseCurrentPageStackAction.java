/*
 * Closes the topmost page stack. The newest name in the activity's stackRootNames marks where that
 * stack begins in the fragment back stack. invoke scans the back stack entries from the top down
 * for the first entry carrying that name. It then drops the name from the list and asks the
 * activity to close every entry from that index to the top, forwarding the redirect URL. When the
 * list is empty or no entry carries the name, nothing changes.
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

public final class CloseCurrentPageStackAction extends Lambda implements Function0 {
    public final WebEventHandler host;
    public final String redirectUrl;

    public CloseCurrentPageStackAction(WebEventHandler host, String redirectUrl) {
        super(0);
        this.host = host;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Object invoke() {
        AppActivityBase baseActivity = host.getBaseActivity();
        int backStackCount = baseActivity.getSupportFragmentManager().
                getBackStackEntryCount();
        // lastOrNull yields null for an empty list, and that skips all of the work below.
        String stackRootName = (String) CollectionsKt.lastOrNull(baseActivity.stackRootNames);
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
                int intValue = stackRootIdx;
                CollectionsKt.removeLast(baseActivity.stackRootNames);
                // Closes the root entry and everything above it. For example, with 5 entries and
                // the root at index 2, 5 - 2 = 3 pages are closed. The name is removed first, so
                // the count logged below already excludes it.
                baseActivity.closePages(backStackCount - intValue, redirectUrl);
                Logger.log(baseActivity.tag, Intrinsics.stringPlus("closeCurrentPageStack(): ",
                        "backStackCount=" + backStackCount +
                                ", stackRootIdx=" + intValue +
                                ", afterRemoving, stackRootNames.count=" +
                                baseActivity.stackRootNames.size() +
                                ", redirectUrl=" + redirectUrl), null, false, 12);
            }
        }
        return Unit.INSTANCE;
    }
}
