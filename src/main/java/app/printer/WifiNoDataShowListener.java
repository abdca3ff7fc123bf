/*
 * Animator listener that makes the fragment's no-data view visible as the animation starts, so the
 * view stays on screen for the whole animation. It pairs with WifiNoDataHideListener. The end,
 * cancel and repeat callbacks only reject a null animator.
 */
package app.printer;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class WifiNoDataShowListener implements Animator.AnimatorListener {
    public final SunmiWifiSearchingFragment fragment;

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public WifiNoDataShowListener(SunmiWifiSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // The field is read from the fragment on each start, so the view the fragment holds at
        // that moment is the one shown.
        View noDataView = this.fragment.noDataView;
        if (noDataView != null) {
            // If noDataView is missing, this throws instead of skipping.
            noDataView.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noDataView");
            throw null;
        }
    }
}
