/*
 * Entrance screen for Sunmi printer setup. It inflates a toolbar, two step prompts and a start
 * button, taking every string from ResourcesHolder.resources. The back icon and the start button
 * both use PrinterClickListener, with kinds 0 and 1. Each resume marks the SUNMI merge info as
 * cancelled, so only a successful start click replaces that with false. showErrorDialog is the
 * error path the start listener calls.
 */
package app.printer;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.oneqr.app.android.starpayorderboss.R;

import org.json.JSONObject;

import app.auth.PrinterType;
import app.base.AppFragmentBase;
import app.config.ResourcesHolder;
import app.device.MergeInfoStore;
import app.navigation.config.NavigationTransitionStyle;
import androidx.core.content.ContextCompat;
import event.EventSender;

/**
 * A fragment built in order to present the entrance to setup a Sunmi printer.
 */
public final class SunmiPrinterEntranceFragment extends AppFragmentBase {
    public static final int ENTRANCE_CODE;

    static {
        ENTRANCE_CODE = 0;
    }

    /**
     * These base-class hooks return null or ignore their input, and the fragment builds its own
     * toolbar in onCreateView.
     */
    @Override
    public NavigationTransitionStyle getTransitionConfig() {
        return null;
    }

    @Override
    public void setScreenName(final String title) {
    }

    @Override
    public EventSender getAppBar() {
        return null;
    }

    @Override
    public ViewGroup getContainerView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            final JSONObject object = new JSONObject();
            object.put("isCanceled", true);
            // This runs on every resume, including a return from the search or settings screens,
            // and resets the result to cancelled until the start button writes false again.
            MergeInfoStore.INSTANCE.mergeInfo(object, PrinterType.SUNMI);
        } catch (Throwable thrown) {
            // onResume cannot declare the checked JSONException from put, so rethrow passes it on
            // unwrapped.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_sunmi_printer_setup_entrance, container, false);
        /* set up toolbar components */ {
            final Toolbar toolbar = view.findViewById(R.id.fragmentSunmiPrinterEntranceToolBar);

            // ResourcesHolder.resources must be set before this view is created. Each of the four
            // reads in this method throws IllegalStateException while it is still null.
            final Resources titleResources = ResourcesHolder.resources;
            if (titleResources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            toolbar.setTitle(titleResources.getString(R.string.titlePrinterSetup));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
            // The icon is read back after setNavigationIcon so that it can be tinted.
            final Drawable icon = toolbar.getNavigationIcon();
            if (icon != null) {
                // API 29 is where BlendModeColorFilter is available; older versions use the
                // PorterDuff overload. Both use SRC_IN, so the highlight colour replaces the
                // icon's colour and keeps its shape.
                if (Build.VERSION.SDK_INT >= 29) {
                    icon.setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(requireContext(), R.color.highlightContent), BlendMode.SRC_IN));
                } else {
                    icon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.highlightContent), PorterDuff.Mode.SRC_IN);
                }
            }

            // Kind 0 makes the back icon pop the back stack.
            toolbar.setNavigationOnClickListener(new PrinterClickListener(this, 0));
        }
        /* set up text views */ {
            final TextView step1Prompt = view.findViewById(R.id.fragmentSunmiPrinterEntranceStep1Prompt);
            final Resources step1Resources = ResourcesHolder.resources;
            if (step1Resources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            step1Prompt.setText(step1Resources.getString(R.string.promptSunmiPrinterSetupStep1));
            final TextView step2Prompt = view.findViewById(R.id.fragmentSunmiPrinterEntranceStep2Prompt);
            final Resources step2Resources = ResourcesHolder.resources;
            if (step2Resources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            step2Prompt.setText(step2Resources.getString(R.string.promptSunmiPrinterSetupStep2));
        }
        /* set up buttons */ {
            final Button startButton = view.findViewById(R.id.fragmentSunmiPrinterEntranceStartButton);
            // Kind 1 runs the permission and Bluetooth checks, then navigates to the printer
            // search.
            startButton.setOnClickListener(new PrinterClickListener(this, 1));
            final Resources buttonResources = ResourcesHolder.resources;
            if (buttonResources == null) {
                throw new IllegalStateException("Not inited yet.");
            }
            startButton.setText(buttonResources.getString(R.string.start));
        }

        return view;
    }

    /**
     * Shows the message with one OK button. DialogClickListener.CLOSE does nothing itself, and the
     * dialog closes through the button's default dismissal.
     */
    public final void showErrorDialog(String message) {
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.generic_text_ok, DialogClickListener.CLOSE)
                .create()
                .show();
    }

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
