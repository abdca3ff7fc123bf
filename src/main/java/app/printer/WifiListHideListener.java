/*
 * Animator listener that hides the fragment's list container around an animation. Pull-to-refresh
 * is turned off as soon as the animation starts, and the list is made invisible when it ends.
 * Repeat and cancel only reject a null animator. ListShowListener undoes both steps, making the
 * list visible and enabling refresh again.
 */
package app.printer;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

public final class WifiListHideListener implements Animator.AnimatorListener {
    public final SunmiWifiSearchingFragment fragment;

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public WifiListHideListener(SunmiWifiSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // refreshView must be assigned before the animation starts; otherwise the start callback
        // throws. Because refresh is disabled here, a pull gesture is not acted on while the list
        // is being hidden.
        SwipeRefreshLayout refreshView = this.fragment.refreshView;
        if (refreshView != null) {
            refreshView.setEnabled(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("refreshView");
            throw null;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after a cancel as well, so the list is hidden even when the
        // animation is cut short.
        Intrinsics.checkNotNullParameter(animator, "animator");
        ViewGroup listView = this.fragment.listView;
        if (listView != null) {
            // INVISIBLE keeps the list's layout space. A missing listView throws.
            listView.setVisibility(View.INVISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("listView");
            throw null;
        }
    }
}
