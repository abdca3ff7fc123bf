/*
 * Supplies the view group that push content is placed in. It uses the container of the activity's
 * current fragment when that fragment exists and returns one, and otherwise the activity's own
 * container. MainActivity passes it into its PushConfig.
 */
package io.dalnenor.app.android.smartboss.activity;

import android.view.ViewGroup;

import app.base.AppFragmentBase;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContainerProvider extends Lambda<ViewGroup> implements Function0<ViewGroup> {

    public final MainActivity activity;

    public ContainerProvider(final MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public ViewGroup invoke() {
        AppActivityBase activity = this.activity;
        AppFragmentBase fragment = activity.currentFragment;
        ViewGroup container = fragment == null ? null : fragment.getContainerView();
        if (container == null) {
            container = activity.getContainerView();
        }
        return container;
    }
}
