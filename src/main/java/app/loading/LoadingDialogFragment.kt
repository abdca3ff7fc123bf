/*
 * Builds an alert dialog whose only content is a horizontal loading indicator inflated from a
 * layout, showing the text from the fragment's "message" argument.
 */
package app.loading

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import io.oneqr.app.android.starpayorderboss.R
import jp.alverex.android.esptoolkit.ui.view.HorizontalLoadingIndicator
import androidx.fragment.app.DialogFragment

class LoadingDialogFragment : DialogFragment() {

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        // The view is inflated with no parent because the dialog has none yet, which the lint
        // suppression above allows.
        val view = activity.layoutInflater.inflate(
            R.layout.esptookit_horizontal_loading_indicator, null
        ) as HorizontalLoadingIndicator

        view.setMessage(arguments?.getString("message"))

        return AlertDialog.Builder(activity)
            .setView(view)
            .setCancelable(false)
            .create()
    }
}
