/*
 * Moves a view so that its top and left sit targetTop and targetLeft away from the layoutTop and
 * layoutLeft positions recorded by the caller.
 */
package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    public final View view;

    public int layoutTop;
    public int layoutLeft;
    public int targetTop;
    public int targetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void applyOffsets() {
        // For example, with layoutTop 100, a current top of 110 and targetTop 30, the shift is 20
        // and the top ends at 130.
        ViewCompat.offsetTopAndBottom(view, targetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, targetLeft - (view.getLeft() - layoutLeft));
    }
}
