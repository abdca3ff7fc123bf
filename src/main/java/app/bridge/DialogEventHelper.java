/*
 * Static handlers for dialog events from the web side: one builds and shows a loading dialog, the
 * other dismisses it. Each wraps its UI work in a local task. The task runs at once when the
 * caller is already on the main thread; otherwise it is posted to the main looper through a
 * MainThreadRunnable. Both methods return true immediately, so the result only says the event was
 * taken, not that a dialog has been shown or dismissed yet.
 */
package app.bridge;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import event.IncomingEvent;
import app.loading.LoadingDialogFragment;
import app.log.MainThreadRunnable;
import androidx.fragment.app.DialogFragment;
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog-related event handling.
 */
public final class DialogEventHelper {
    public static boolean showLoadingDialog(final WebEventHandler host, final IncomingEvent event) {

        // Create a loading dialog fragment instance.
        final Object messageValue = (event.json == null) ?
                event.params.get("message") :
                event.json.opt("message");
        final String message = messageValue instanceof String ? (String) messageValue : null;
        final Object styleValue = (event.json == null) ?
                event.params.get("style") :
                event.json.opt("style");
        final String style = styleValue instanceof String ? (String) styleValue : null;
        // Only the exact style "blocking" locks the dialog. A null style is compared as an empty
        // string, so the dialog stays cancelable.
        final boolean isLocked =
                Intrinsics.areEqual(style == null ? "" : style, "blocking");
        final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
        final Bundle bundle = new Bundle();
        // A missing message is stored as an empty string, so the fragment gets a non-null
        // argument.
        bundle.putString("message", message == null ? "" : message);
        loadingDialog.setArguments(bundle);
        loadingDialog.setCancelable(!isLocked);
        class ShowLoadingDialogTask extends Lambda implements Function0 {
            ShowLoadingDialogTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                host.getBaseActivity().showDialog(loadingDialog);
                return Unit.INSTANCE;
            }

        }

        // The task captures the dialog built above. The version check below uses
        // Looper.isCurrentThread from API 23 on, and on older versions compares the calling
        // thread's looper with the main looper.
        final ShowLoadingDialogTask task = new ShowLoadingDialogTask();
        // Run directly on the main thread, otherwise post to it.
        if (Build.VERSION.SDK_INT >= 23 ? Looper.getMainLooper().isCurrentThread()
                : Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            task.invoke();
        } else {
            // When posted, the dialog appears later, after this method has already returned true.
            new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(task, 0));
        }

        return true;
    }

    public static boolean dismissDialog(final WebEventHandler host, final IncomingEvent event) {

        // Get tag of the target dialog.
        // Close the dialog if found.
        class DismissDialogTask extends Lambda implements Function0 {
            DismissDialogTask()
            {
                super(0);
            }

            @Override
            public Object invoke() {
                final AppActivityBase baseActivity = host.getBaseActivity();
                final Fragment fragment = baseActivity.getSupportFragmentManager().
                        findFragmentByTag(baseActivity.dialogTag);
                final DialogFragment dialog = fragment instanceof DialogFragment
                        ? (DialogFragment) fragment : null;
                // Only a LoadingDialogFragment found under the activity's dialogTag is dismissed.
                // Any other dialog under that tag, or no fragment at all, is left alone.
                if (dialog instanceof LoadingDialogFragment) {
                    // The state-loss variant allows dismissal even after the activity has saved
                    // its state, where a plain dismiss can throw.
                    dialog.dismissAllowingStateLoss();
                }
                return Unit.INSTANCE;
            }
        }
        final DismissDialogTask task = new DismissDialogTask();

        // The same main-thread rule as in showLoadingDialog applies.
        if (Build.VERSION.SDK_INT >= 23 ? Looper.getMainLooper().isCurrentThread()
                : Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            task.invoke();
        } else {
            new Handler(Looper.getMainLooper()).post(new MainThreadRunnable(task, 0));
        }
        return true;
    }
}
