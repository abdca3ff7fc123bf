/*
 * Animator listener that, when an animation starts, makes the owner fragment's list visible and
 * turns its refresh view back on. It does nothing on end, cancel or repeat.
 */
package app.printer;

import android.animation.Animator;
import android.view.View;

/**
 * Animator listener that shows the list of {@link PrinterSearchFragment} when the animation starts.
 */
public final class ListAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(final Animator animator) {
        /* show list view */ {
            owner.listView.setVisibility(View.VISIBLE);
            // This undoes ListHideListener, which disables refreshing when the list is hidden.
            owner.refreshView.setEnabled(true);
        }
    }

    public ListAnimatorListener(final PrinterSearchFragment owner) {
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
