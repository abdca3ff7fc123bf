/*
 * Handles clicks for a PrinterSearchFragment, picking the action from the kind given at
 * construction. Kind 0 records a cancelled SUNMI result in MergeInfoStore and pops the back stack.
 * Any other kind replays the list-showing animation and starts the search again.
 */
package app.printer;

import android.animation.AnimatorSet;
import android.view.View;

import org.json.JSONObject;

import app.auth.PrinterType;
import app.device.MergeInfoStore;

/**
 * On click listener for {@link PrinterSearchFragment}.
 */
public final class FragmentClickListener implements View.OnClickListener {
    @SuppressWarnings("all")
    @Override
    public final void onClick(final View view) {
        try {
            switch (kind) {
                case 0: {
                    // cancel
                    final JSONObject object = new JSONObject();
                    // The merge is written before the pop, so the cancel is stored while the
                    // fragment is still attached.
                    object.put("isCanceled", true);
                    MergeInfoStore.INSTANCE.mergeInfo(object, PrinterType.SUNMI);
                    owner.requireActivity().getSupportFragmentManager().popBackStack();
                    break;
                }
                default: {
                    // Every kind other than 0 lands here, so kind 1 and any larger value all
                    // retry.
                    owner.getShowListAnimation().start();
                    /* retry scanning */ {
                        owner.startSearching();
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // JSONObject.put throws the checked JSONException, and onClick cannot declare it;
            // rethrow passes it on without wrapping.
            throw rethrow(thrown);
        }
    }

    public FragmentClickListener(final PrinterSearchFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final int kind;

    public final PrinterSearchFragment owner;

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
