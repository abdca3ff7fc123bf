/*
 * Runs an action's run callback when its dialog button is clicked, whichever button slot kind the
 * listener was created with.
 */
package app.actiondialog;

import android.content.DialogInterface;

import app.bridge.MessageDialogActionItem;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final MessageDialogActionItem action;
    public final int kind;

    public ActionClickListener(MessageDialogActionItem action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every kind (0 positive, 1 neutral, 2 negative, as ActionDialogFragment passes them) runs
        // the same callback, and dialog and which are not used.
        switch (kind) {
            case 0: {
                MessageDialogActionItem action = this.action;
                int defaultArg = ActionDialogFragment.DEFAULT_ARG;
                // Throws NullPointerException here if the listener was built with a null action,
                // before the callback can run.
                Intrinsics.checkNotNullParameter(action, "$action");
                action.run.invoke();
                return;
            }
            case 1: {
                MessageDialogActionItem action = this.action;
                int defaultArg = ActionDialogFragment.DEFAULT_ARG;
                Intrinsics.checkNotNullParameter(action, "$action");
                action.run.invoke();
                return;
            }
            default: {
                MessageDialogActionItem action = this.action;
                int defaultArg = ActionDialogFragment.DEFAULT_ARG;
                Intrinsics.checkNotNullParameter(action, "$action");
                action.run.invoke();
                return;
            }
        }
    }
}
