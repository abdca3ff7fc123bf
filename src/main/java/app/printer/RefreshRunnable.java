/*
 * Runnable for a PrinterSearchFragment whose kind selects one of two jobs. Kind 0 ends a scan
 * round: it stops the scanner and the refresh spinner, and diffs the collected printerList into
 * the adapter, except on the first load. It then starts either the no-data or the list animation
 * and empties printerList for the next round. Any other kind dismisses a pending connecting dialog
 * and reports a failed printer connection.
 */
package app.printer;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import io.oneqr.app.android.starpayorderboss.R;

import java.util.List;

import app.printer.adapter.DiffCallback;
import app.printer.adapter.PrinterListAdapter;
import entity.Printer;

/**
 * Runnable for {@link PrinterSearchFragment}.
 */
public final class RefreshRunnable implements Runnable {
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                /* stop scanning procedure */ {
                    owner.getScanner().stopScan();
                }
                /* finish icon rotating animation */ {
                    owner.refreshView.setRefreshing(false);
                }
                /* update list */ {
                    // On the first round the adapter is not touched; clearing the flag makes every
                    // later round take the diff path.
                    if (owner.isFirstLoading) {
                        owner.isFirstLoading = false;
                    } else {
                        final PrinterListAdapter adapter = owner.printerListAdapter;
                        final List<Printer> newDataList = owner.printerList;
                        // The diff is computed against the adapter's old list before that list is
                        // replaced, then dispatched afterwards. This way the adapter gets
                        // item-level inserts, removals and moves rather than a full reload.
                        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(adapter.dataList,
                                newDataList, 0));
                        adapter.dataList.clear();
                        adapter.dataList.addAll(newDataList);
                        result.dispatchUpdatesTo(adapter);
                    }
                }
                /* show the no-data view or the list */ {
                    // The list animation runs only when the no-data view is currently visible,
                    // which means when switching back from the empty state.
                    if (owner.printerList.isEmpty()) {
                        owner.getShowNoDataAnimation().start();
                    } else if (owner.noDataView.getVisibility() == View.VISIBLE) {
                        owner.getShowListAnimation().start();
                    }
                }
                /* clear printer list */ {
                    // The adapter has already copied the items with addAll, so clearing here
                    // leaves its list intact while the next scan starts from an empty printerList.
                    owner.printerList.clear();
                }
                break;
            }
            default: {
                /* dismiss the connecting dialog, if any */ {
                    final AlertDialog connectingDialog = owner.connectingDialog;
                    if (connectingDialog != null) {
                        connectingDialog.dismiss();
                    }
                    // Setting the field to null leaves no stale dialog for later code to dismiss
                    // again.
                    owner.connectingDialog = null;
                }
                new AlertDialog.Builder(owner.requireContext())
                        .setMessage(owner.getString(R.string.msgFailedToConnectPrinter))
                        .setPositiveButton(R.string.generic_text_ok, DialogClickListener.DISMISS)
                        .create()
                        .show();
                break;
            }
        }
    }

    public RefreshRunnable(final PrinterSearchFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final int kind;

    public final PrinterSearchFragment owner;
}
