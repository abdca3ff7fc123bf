/*
 * Builds an AlertDialog from a title, a message and a list of actions, placing each action on a
 * button slot chosen by its style. Each button gets an ActionClickListener that runs that action.
 * newInstance sets the fields directly, and onCreateDialog reads them later. A null or empty
 * action list produces a blank dialog, which onResume dismisses.
 */
package app.actiondialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import app.bridge.MessageDialogActionItem;

import kotlin.jvm.internal.Intrinsics;

public final class ActionDialogFragment extends DialogFragment {

    /**
     * Must be non-null because onCreateDialog calls length() on it and on message; an empty string
     * leaves that part off the dialog.
     */
    public String title = "";
    public String message = "";
    public List<MessageDialogActionItem> actions;
    /**
     * Set only by onCreateDialog when there are no actions, and read by onResume.
     */
    public boolean dismissOnStart;

    public static final int DEFAULT_ARG = 0;

    public static final ActionDialogFragment newInstance(String title, String message, List<MessageDialogActionItem> actions) {
        ActionDialogFragment fragment = new ActionDialogFragment();
        fragment.title = title;
        fragment.message = message;
        fragment.actions = actions;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no actions an empty dialog is still returned, and it is flagged so onResume dismisses it
        // at once.
        if (actions == null || actions.isEmpty()) {
            dismissOnStart = true;
            AlertDialog empty = new AlertDialog.Builder(getContext()).create();
            Intrinsics.checkNotNullExpressionValue(empty, "Builder(context).create()");
            return empty;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (title.length() > 0) {
            builder.setTitle(title);
        }

        if (message.length() > 0) {
            builder.setMessage(message);
        }

        if (actions != null) {
            // The builder keeps one button per slot, so when two actions share a style the later
            // one replaces the earlier.
            for (MessageDialogActionItem action : actions) {
                // The style's position selects the button slot.
                switch (action.style.ordinal()) {
                    // An ordinal outside 0 to 2 matches no case, and that action gets no button.
                    case 1: {
                        builder.setNeutralButton(action.title, new ActionClickListener(action, 1));
                        break;
                    }
                    case 2: {
                        builder.setNegativeButton(action.title, new ActionClickListener(action, 2));
                        break;
                    }
                    case 0: {
                        builder.setPositiveButton(action.title, new ActionClickListener(action, 0));
                        break;
                    }
                }
            }
        }

        AlertDialog alert = builder.create();
        Intrinsics.checkNotNullExpressionValue(alert, "builder.create()");
        return alert;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dismissOnStart) {
            dismiss();
        }
    }

}
