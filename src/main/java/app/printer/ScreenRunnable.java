/*
 * Runnable posted for the Wi-Fi search fragment that does one of four UI steps, chosen by its
 * action code. It can end a refresh and redraw the Wi-Fi list, close the connecting dialog and
 * report a printer connection failure, report a Wi-Fi connection failure, or show the setup-done
 * message. Case 1 takes its message from the fragment's own strings, while cases 2 and 3 use the
 * shared ResourcesHolder, which must already be set.
 */
package app.printer;

import android.app.AlertDialog;
import android.content.res.Resources;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.oneqr.app.android.starpayorderboss.R;
import app.config.ResourcesHolder;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenRunnable implements Runnable {
    // Selects which of the fragment's posted actions this runnable runs.
    public final int action;
    public final SunmiWifiSearchingFragment fragment;

    public ScreenRunnable(SunmiWifiSearchingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                // Case 0 needs refreshView assigned. It stops the refresh spinner before the list
                // is rebuilt.
                SwipeRefreshLayout refreshView = fragment.refreshView;
                if (refreshView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("refreshView");
                    throw null;
                }
                refreshView.setRefreshing(false);
                fragment.updateWifiList();
                return;
            }
            case 1: {
                // The dialog may already be gone, so it is dismissed only when present. The
                // reference is cleared in both cases, so later calls see null.
                AlertDialog connectingDialog = fragment.getProgressDialog();
                if (connectingDialog != null) {
                    connectingDialog.dismiss();
                }
                fragment.setProgressDialog(null);
                // Fragment.getString needs the fragment to be attached to a context, or it throws.
                String message = fragment.getString(R.string.msgFailedToConnectPrinter);
                SunmiWifiSearchingFragment.Companion.showMessageDialog(fragment, message);
                return;
            }
            case 2: {
                Resources resources = ResourcesHolder.resources;
                if (resources == null) {
                    // Throws when ResourcesHolder.resources has not been set.
                    throw new IllegalStateException("Not inited yet.");
                }
                String message = resources.getString(R.string.msgFailedToConnectWifi);
                SunmiWifiSearchingFragment.Companion.showMessageDialog(fragment, message);
                return;
            }
            default: {
                Resources resources = ResourcesHolder.resources;
                if (resources == null) {
                    throw new IllegalStateException("Not inited yet.");
                }
                String message = resources.getString(R.string.msgPrinterSetupDone);
                // The setup-done text is shown through showErrorDialog. Every action code above 2
                // ends up in this branch.
                fragment.showErrorDialog(message);
                return;
            }
        }
    }
}
