package app.printer;

import android.animation.Animator;
import android.view.View;

/**
 * Animator listener that shows the no-data view of {@link PrinterSearchFragment} when the animation starts.
 */
public final class NoDataShowListener implements Animator.AnimatorListener {

    /**
     * Made visible when the animation starts, so the animation is seen from its first frame.
     */
    @Override
    public void onAnimationStart(final Animator animator) {
        /* show no-data view */ {
            owner.noDataView.setVisibility(View.VISIBLE);
        }
    }

    public NoDataShowListener(final PrinterSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    public final PrinterSearchFragment owner;
}
