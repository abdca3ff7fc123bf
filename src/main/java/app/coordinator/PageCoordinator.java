package app.coordinator;

import app.action.PageEventProducer;
import app.base.AppWebViewFragmentBase;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

/**
 * What an event receiver acts on: the hosting activity, the web fragment (if any) and the page
 * event producer (if any).
 */
public final class PageCoordinator {
    private final AppActivityBase activity;
    private final AppWebViewFragmentBase webFragment;
    private final PageEventProducer eventProducer;

    public PageCoordinator(AppActivityBase activity, AppWebViewFragmentBase webFragment,
            PageEventProducer eventProducer) {
        this.activity = activity;
        this.webFragment = webFragment;
        this.eventProducer = eventProducer;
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

    public PageEventProducer getEventProducer() {
        return eventProducer;
    }
}
