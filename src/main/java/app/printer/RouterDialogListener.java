/*
 * Dialog click listener that posts a PostedAction for the given Router, with empty text, to the
 * owning SunmiWifiSearchingFragment's main handler. Unlike PasswordDialogListener, it reads no
 * input.
 */
package app.printer;

import android.content.DialogInterface;

import entity.Router;

/**
 * Dialog click listener for {@link SunmiWifiSearchingFragment}.
 */
public final class RouterDialogListener implements DialogInterface.OnClickListener {

    public RouterDialogListener(final SunmiWifiSearchingFragment owner, final Router router) {
        this.owner = owner;
        this.router = router;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final SunmiWifiSearchingFragment owner = this.owner;
        final Router router = this.router;
        // Runs 500 ms later on the owner's main handler.
        owner.mainHandler.postDelayed(new PostedAction(owner, router, ""), 500L);
    }

    public final SunmiWifiSearchingFragment owner;

    public final Router router;
}
