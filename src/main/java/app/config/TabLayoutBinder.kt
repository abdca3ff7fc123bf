package app.config

import androidx.viewpager2.widget.ViewPager2
import app.navigation.config.InnerTabConfig
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Binds the tabs of a MultiWebFragment to its pager: one tab per inner tab, titled in the current
 * language, falling back to the plain title.
 */
class TabLayoutBinder(
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
    private val pages: List<InnerTabConfig>
) {
    fun bind() {
        val language = ResourceManager.instance.language
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val page = pages[position]
            tab.text = page.titleI18n[language] ?: page.title
        }.attach()
    }
}
