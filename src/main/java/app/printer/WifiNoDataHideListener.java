/*
 * Animator listener that leaves the fragment's no-data view showing while the animation runs and
 * sets it invisible only when the animation ends. The other callbacks only reject a null animator.
 * The fragment's noDataView field must be assigned by the time the animation ends.
 */
package app.printer;

import android.animation.Animator;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class WifiNoDataHideListener implements Animator.AnimatorListener {
    public final SunmiWifiSearchingFragment fragment;

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public WifiNoDataHideListener(SunmiWifiSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after a cancel as well, so the view is still hidden when
        // the animation is stopped early.
        Intrinsics.checkNotNullParameter(animator, "animator");
        View noDataView = this.fragment.noDataView;
        if (noDataView != null) {
            // INVISIBLE keeps the view's layout space. A missing noDataView throws.
            noDataView.setVisibility(View.INVISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("noDataView");
            throw null;
        }
    }
}
