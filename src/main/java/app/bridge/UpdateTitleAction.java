/*
 * Sets the given title as the screen name of the activity's current fragment when invoked; nothing
 * happens when no fragment is current. The fragment is looked up at invoke time, not at
 * construction.
 */
package app.bridge;

import app.base.AppFragmentBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpdateTitleAction extends Lambda implements Function0 {
    public final WebEventHandler host;
    public final String title;

    public UpdateTitleAction(WebEventHandler host, String title) {
        super(0);
        this.host = host;
        this.title = title;
    }

    @Override
    public Object invoke() {
        AppFragmentBase container = host.getBaseActivity().currentFragment;

        if (container != null) {
            container.setScreenName(title);
        }
        return Unit.INSTANCE;
    }
}
