/*
 * A no-argument function that returns the app bar of the activity's root fragment as the event
 * sender. It looks the app bar up on each call, so later changes are seen.
 */
package io.dalnenor.app.android.smartboss.activity;

import event.EventSender;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppBarProvider extends Lambda<EventSender> implements Function0<EventSender> {

    public final MainActivity activity;

    public AppBarProvider(final MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public EventSender invoke() {
        return activity.rootFragment.getAppBar();
    }
}
