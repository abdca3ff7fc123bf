package io.dalnenor.app.android.smartboss.activity;

import event.EventSender;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RepositoryProvider extends Lambda<EventSender> implements Function0<EventSender> {

    public final MainActivity activity;

    public RepositoryProvider(final MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public EventSender invoke() {
        return activity.rootFragment.getAppBar();
    }
}
