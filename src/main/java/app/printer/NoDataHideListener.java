package app.printer;

import android.animation.Animator;
import android.view.View;

/**
 * Animator listener that hides the no-data view of {@link PrinterSearchFragment} when the animation ends.
 */
public final class NoDataHideListener implements Animator.AnimatorListener {

    /**
     * Hidden only once the animation ends, so the view stays visible while animating out.
     * INVISIBLE keeps its layout space.
     */
    @Override
    public void onAnimationEnd(final Animator animator) {
        /* hide no-data view */ {
            owner.noDataView.setVisibility(View.INVISIBLE);
        }
    }

    public NoDataHideListener(final PrinterSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
    }

    public final PrinterSearchFragment owner;
}
