package app.printer;

import android.animation.Animator;
import android.view.View;

/**
 * Animator listener that disables refreshing and hides the list of {@link PrinterSearchFragment}.
 */
public final class ListHideListener implements Animator.AnimatorListener {

    /**
     * Refresh is disabled as soon as the list starts going away, so no refresh can begin
     * mid-animation.
     */
    @Override
    public void onAnimationStart(final Animator animator) {
        /* disable refreshing */ {
            owner.refreshView.setEnabled(false);
        }
    }

    public ListHideListener(final PrinterSearchFragment owner) {
        this.owner = owner;
    }

    /**
     * The list is hidden only after the animation has finished playing.
     */
    @Override
    public void onAnimationEnd(final Animator animator) {
        /* hide list view */ {
            owner.listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    public final PrinterSearchFragment owner;
}
