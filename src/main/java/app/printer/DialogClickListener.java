package app.printer;

import android.content.DialogInterface;

/**
 * Generic dialog click listener implementation with no action.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * kind only tells the instances apart; onClick ignores it. Each one simply lets the dialog
     * button close the dialog.
     */
    public static final DialogClickListener DISMISS = new DialogClickListener(0);

    public static final DialogClickListener CLOSE = new DialogClickListener(1);

    public static final DialogClickListener NOOP = new DialogClickListener(2);

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // none of the kinds takes an action
    }

    public DialogClickListener(final int kind) {
        this.kind = kind;
    }

    public final int kind;
}
