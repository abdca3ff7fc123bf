/*
 * Hands a list of accessory action configs to the activity's current fragment so it can show its
 * accessory views. With no current fragment, the configs are dropped.
 */
package app.bridge;

import java.util.List;

import app.base.AppFragmentBase;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SetPageConfigsAction extends Lambda implements Function0 {
    public final WebEventHandler host;
    public final List<AccessoryActionConfig> configs;

    public SetPageConfigsAction(WebEventHandler host, List<AccessoryActionConfig> configs) {
        super(0);
        this.host = host;
        this.configs = configs;
    }

    @Override
    public Object invoke() {
        AppActivityBase activity = host.getBaseActivity();
        List<AccessoryActionConfig> configs = this.configs;
        AppFragmentBase currentFragment = activity.currentFragment;
        // currentFragment is read at invoke time, so the configs reach whichever fragment is
        // current when the action runs, not when it was built.
        if (currentFragment != null) {
            currentFragment.showAccessoryViews(configs);
        }
        return Unit.INSTANCE;
    }
}
