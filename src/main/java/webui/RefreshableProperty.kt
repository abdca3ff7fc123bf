package webui

import jp.alverex.android.espwebui.EleWebViewContainer
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Delegate of [EleWebViewContainer.isRefreshable]: turning it on or off turns pull-to-refresh on
 * or off.
 */
class RefreshableProperty(
    initialValue: Boolean,
    val defaultValue: Boolean,
    private val container: EleWebViewContainer
) : ObservableProperty<Boolean>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        container.refreshView.isEnabled = newValue
    }
}
