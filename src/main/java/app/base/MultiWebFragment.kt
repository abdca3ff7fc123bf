/*
 * Hosts several web pages as swipeable tabs. createContentView reads the navigation instruction
 * from the arguments and takes its inner tab list as pages. It gives the pager an adapter built
 * from the instruction and binds a tab strip to the same pages. A page-change callback keeps
 * currentPage in step with the pager, so the web container and URL that the base class asks for
 * come from the selected tab. A toolbar is created only when the instruction says the top bar is
 * always shown, and a language change restarts the whole fragment.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import io.oneqr.app.android.starpayorderboss.R
import app.config.TabLayoutBinder
import app.settings.AppSettings
import app.bridge.Language
import app.measurement.ViewUtils
import app.navigation.config.BarPosition
import app.navigation.config.InnerTabConfig
import app.navigation.config.NavigationInstruction
import app.navigation.config.ToolbarVisibility
import app.runnable.RestartFragmentTask
import jp.alverex.android.espwebui.EleWebViewContainer

class MultiWebFragment : AppWebViewFragmentBase() {

    /**
     * Both stay null until createContentView runs; url and selectedWebContainer treat a null pager
     * as no page yet.
     */
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null

    /**
     * This is filled by newInstance, and again from the arguments in createContentView, since a
     * fragment that the system recreates gets only its arguments back.
     */
    private var pages: List<InnerTabConfig> = emptyList()

    /**
     * Index of the selected tab, updated by the pager callback and used as the key into the
     * adapter's fragment table; it is 0 until the first selection event.
     */
    private var currentPage = 0

    /**
     * Reads what newInstance stored under "instruction"; the !! throws if the fragment was created
     * without that argument.
     */
    private val instructionLazy = lazy {
        requireArguments().getParcelable<NavigationInstruction>("instruction")!!
    }

    override fun getInstruction() = instructionLazy.value

    override fun getWebContainer(): EleWebViewContainer? = selectedWebContainer
        private val selectedWebContainer: EleWebViewContainer? get() {
            // Only valid after createContentView has set the adapter. If the pager or adapter is
            // null, there is no container yet.
            val adapter = viewPager?.adapter as? TabPagerAdapter ?: return null
            val fg = adapter.fragments.get(currentPage)?.get()
            // Drop the entry once its fragment has been collected.
            if (fg == null) {
                adapter.fragments.remove(currentPage)
            }
            return fg?.webContainer
        }

    val url: String
        get() = if (viewPager != null) {
            // With three inner tabs and the pager on item 1, this returns the second tab's url, or
            // an empty string when that tab has none.
            pages[viewPager!!.currentItem].url ?: ""
        } else {
            ""
        }
    override fun getPageUrl() = url

    override fun onLanguageChanged(newLanguageKey: Language) {
        // Posts a restart rather than reloading in place, so every tab is built again for the new
        // language.
        mainHandler.post(RestartFragmentTask(this))
    }

    override fun createContentView(inflater: LayoutInflater, layout: FrameLayout): View {
        val contentView = inflater.inflate(
            R.layout.esp_base_multi_web_layout,
            layout, false
        )
        tabLayout = contentView.findViewById(R.id.multi_web_layout_tabs)
        viewPager = contentView.findViewById<ViewPager2>(R.id.multi_web_layout_pager)!!.apply {
            val procedure = instructionLazy.value
            pages = procedure.parameter.innerTabs
            adapter = TabPagerAdapter(procedure, this@MultiWebFragment)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentPage = position
                }
            })
        }
        // Runs after the adapter is set, so the binder links the tabs to a pager that already has
        // its pages.
        TabLayoutBinder(tabLayout!!, viewPager!!, pages).bind()
        return contentView
    }

    override fun onContentViewReady(view: View) { /* ignore */
    }

    override fun createTopBarView(inflater: LayoutInflater, layout: FrameLayout): View? {
        // Any other visibility value for the top bar, including a missing one, gives no toolbar.
        val v = if (instruction.parameter
                .barReactions[BarPosition.TOP_BAR] == ToolbarVisibility.ALWAYS_SHOW
        ) {
            inflater.inflate(
                AppSettings.toolbarLayoutId.takeIf { it != 0 }
                    ?: R.layout.esp_base_toolbar,
                layout,
                false
            ) as Toolbar
        } else {
            null
        }
        return v
    }

    override fun onTopBarViewReady(view: View) {
        if (view !is Toolbar) return
        // The cast throws if the host activity is not an AppCompatActivity.
        val host = requireActivity() as AppCompatActivity
        ViewUtils.setupToolbar(host, view, toolbarConfig)
    }

    override fun createBottomBarView(inflater: LayoutInflater, layout: FrameLayout): View?  {
        return null
    }

    override fun onBottomBarViewReady(view: View) {
    }


    companion object {

        const val DEFAULT_TAB_INDEX = 0

        @JvmStatic fun newInstance(instruction: NavigationInstruction): MultiWebFragment {
            val fg = MultiWebFragment()
            // Keeping the instruction in the arguments lets instructionLazy read it again after
            // the system recreates the fragment.
            fg.arguments = Bundle().apply {
                putParcelable("instruction", instruction)
            }
            fg.pages = instruction.parameter.innerTabs
            return fg
        }

    }
}
