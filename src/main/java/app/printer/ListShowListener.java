/*
 * Animator listener that, when an animation starts, makes the fragment's list container visible
 * and turns pull-to-refresh back on. The repeat, end and cancel callbacks only reject a null
 * animator. It reads the fragment's listView and refreshView fields directly, so both must be
 * assigned before the animation is started.
 */
package app.printer;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ListShowListener implements Animator.AnimatorListener {
    public final SunmiWifiSearchingFragment fragment;

    @Override
    public void onAnimationRepeat(Animator animator) {
        // This is the Kotlin runtime's null check. A null animator throws; otherwise nothing
        // happens.
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    public ListShowListener(SunmiWifiSearchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        // listView is checked first, so a missing listView throws before refreshView is touched.
        // Pull-to-refresh is re-enabled only after the list is shown.
        ViewGroup listView = this.fragment.listView;
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            SwipeRefreshLayout refreshView = this.fragment.refreshView;
            if (refreshView != null) {
                refreshView.setEnabled(true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("refreshView");
                // throwUninitializedPropertyAccessException always throws, so this throw is never
                // reached; it only ends the branch for the compiler.
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("listView");
            throw null;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
    }
}
