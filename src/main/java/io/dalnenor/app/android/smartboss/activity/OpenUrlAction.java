/*
 * Deferred action that MainActivity queues on its root fragment for a URL found in an intent's
 * extras. Invoking it hands the URL to URLRouter together with the root fragment's app bar.
 */
package io.dalnenor.app.android.smartboss.activity;

import event.EventSender;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.router.URLRouter;

/**
 * URL をひらくアクションの実装です。
 */
public final class OpenUrlAction extends Lambda<Unit> implements Function0<Unit> {

    public final String url;
    public final MainActivity activity;

    public OpenUrlAction(String url, MainActivity activity) {
        super(0);
        this.url = url;
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        URLRouter router = URLRouter.INSTANCE;
        EventSender appBar = activity.rootFragment.getAppBar();
        router.route(url, appBar, null);
        return Unit.INSTANCE;
    }
}
