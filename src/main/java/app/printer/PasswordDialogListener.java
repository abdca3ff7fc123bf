/*
 * Dialog click listener that reads the text typed into an EditText and hands it, with a Router, to
 * a PostedAction. The owning SunmiWifiSearchingFragment's main handler runs that action 500 ms
 * later.
 */
package app.printer;

import android.content.DialogInterface;
import android.widget.EditText;

import entity.Router;

/**
 * Dialog click listener for {@link SunmiWifiSearchingFragment}.
 */
public final class PasswordDialogListener implements DialogInterface.OnClickListener {

    public PasswordDialogListener(final EditText input, final SunmiWifiSearchingFragment owner, final Router router) {
        this.input = input;
        this.owner = owner;
        this.router = router;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final EditText view = this.input;
        final SunmiWifiSearchingFragment owner = this.owner;
        final Router router = this.router;
        // The text is captured as a String at click time, so the delayed action gets the value as
        // it was when the button was pressed.
        final String text = view.getText().toString();
        owner.mainHandler.postDelayed(new PostedAction(owner, router, text), 500L);
    }

    public final EditText input;

    public final SunmiWifiSearchingFragment owner;

    public final Router router;
}
