/*
 * Click handler for one fragment. By its action code it either pops the activity's fragment back
 * stack, or starts the fragment's list-show animation and then begins a new search.
 */
package app.printer;

import android.animation.AnimatorSet;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    // Selects which of the fragment's click actions this listener runs.
    public final int action;
    public final SunmiWifiSearchingFragment fragment;

    public ButtonClickListener(SunmiWifiSearchingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only action 0 goes back. Every other value, not just 1, falls to the default branch, so
        // an unknown code starts a search instead of failing.
        switch (action) {
            case 0:
                fragment.requireActivity().getSupportFragmentManager().popBackStack();
                return;
            default:
                fragment.getShowListAnimator().start();
                fragment.startSearching();
                return;
        }
    }
}
