/*
 * Builds a web screen from a NavigationInstruction passed in its arguments, with a Toolbar top bar
 * unless the instruction's TOP_BAR reaction is ALWAYS_HIDE. The toolbar is inflated from
 * AppSettings' layout or a default layout. It is configured with toolbarConfig once it is ready
 * and again after every theme change, and its title is blanked each time.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.settings.AppSettings
import app.measurement.ViewUtils
import app.navigation.config.BarPosition
import app.navigation.config.NavigationInstruction
import app.navigation.config.ToolbarVisibility
import app.theme.ThemeColor
import io.oneqr.app.android.starpayorderboss.R

open class InstructionFragment: WebFragment() {

    companion object {
        @JvmStatic fun newInstance(instruction: NavigationInstruction): InstructionFragment {
            // The instruction is stored in the arguments bundle under the "instruction" key.
            return InstructionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("instruction", instruction)
                }
            }
        }
    }

    override fun onThemeChanged(newThemeColor: ThemeColor) {
        super.onThemeChanged(newThemeColor)
        // Posted to the main handler, so the toolbar is set up again on a later main-loop pass
        // after the superclass has handled the theme change.
        mainHandler.post {
            (topBarView as? Toolbar)?.let {
                ViewUtils.setupToolbar(
                    requireActivity() as AppCompatActivity,
                    it,
                    toolbarConfig
                )
                // Cleared after setup, so the toolbar shows no title text whatever setupToolbar
                // applied.
                it.setTitle("")
            }
        }
    }

    override fun createTopBarView(inflater: LayoutInflater, root: FrameLayout): View? {
        // Null when the instruction has no TOP_BAR reaction; null is not ALWAYS_HIDE, so a toolbar
        // is still created in that case.
        val visibility = instruction.parameter.barReactions[BarPosition.TOP_BAR]
        return if (visibility != ToolbarVisibility.ALWAYS_HIDE) {
            val toolbarLayout = AppSettings.toolbarLayoutId
            // 0 means no custom toolbar layout is configured
            (inflater.inflate(
                if (toolbarLayout == 0) R.layout.esp_base_toolbar else toolbarLayout,
                root,
                false
            ) as Toolbar)
        } else null
    }

    override fun onTopBarViewReady(view: View) {
        (view as? Toolbar)?.apply {
            ViewUtils.setupToolbar(
                requireActivity() as AppCompatActivity,
                this,
                toolbarConfig
            )
            setTitle("")
        }
    }
}
