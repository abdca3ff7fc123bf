package app.coordinator;

import app.action.ActionRegistry;
import app.base.AppWebViewFragmentBase;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

/**
 * What an event receiver acts on: the hosting activity, the web fragment (if any) and the page
 * event producer (if any).
 */
public final class PageCoordinator {
    private final AppActivityBase activity;
    private final AppWebViewFragmentBase webFragment;
    private final ActionRegistry actionRegistry;

    public PageCoordinator(AppActivityBase activity, AppWebViewFragmentBase webFragment,
            ActionRegistry actionRegistry) {
        this.activity = activity;
        this.webFragment = webFragment;
        this.actionRegistry = actionRegistry;
    }

    public AppActivityBase getActivity() {
        return activity;
    }

    public AppActivityBase getBaseActivity() {
        return activity;
    }

    public AppActivityBase currentActivity() {
        return activity;
    }

    public AppWebViewFragmentBase getWebFragment() {
        return webFragment;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }
}
