package app.loading

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import io.oneqr.app.android.starpayorderboss.R
import jp.alverex.android.esptoolkit.ui.view.HorizontalLoadingIndicator
import u0.c_2

class LoadingDialogFragment : c_2() {

    @SuppressLint("InflateParams")
    override fun B0(savedInstanceState: Bundle?): Dialog {
        val activity = o()!!
        val view = activity.layoutInflater.inflate(
            R.layout.esptookit_horizontal_loading_indicator, null
        ) as HorizontalLoadingIndicator

        view.setMessage(r?.getString("message"))

        // Not cancelable, so back press and outside touches cannot dismiss it; the dialog stays
        // until code dismisses it.
        return AlertDialog.Builder(o())
            .setView(view)
            .setCancelable(false)
            .create()
    }
}
