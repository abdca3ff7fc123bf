package app.printer;

import android.animation.Animator;
import android.view.View;

import app.runtime.Intrinsics;

/**
 * Hides the no-data view only when the animation ends, so it stays visible while the animation
 * plays.
 */
public final class NoDataHideListener2 implements Animator.AnimatorListener {
    public final SunmiWifiSearchingFragment fragment;

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.e(animator, "animator");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.e(animator, "animator");
    }

    public NoDataHideListener2(SunmiWifiSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.e(animator, "animator");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.e(animator, "animator");
        View noDataView = this.fragment.noDataView;
        if (noDataView != null) {
            // 4 is View.INVISIBLE, which keeps the view's layout space. A missing noDataView
            // throws.
            noDataView.setVisibility(4);
        } else {
            Intrinsics.k("noDataView");
            throw null;
        }
    }
}
