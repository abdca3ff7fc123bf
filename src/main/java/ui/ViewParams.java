package ui;

import android.widget.RelativeLayout;

/**
 * Where a ViewFactory's view goes.
 */
public abstract class ViewParams {

    /** Inside a web container; the parent only lends its layout params, the caller adds the view. */
    public static final class Container extends ViewParams {
        public final RelativeLayout parent;

        public Container(RelativeLayout parent) {
            this.parent = parent;
        }
    }
}
