/*
 * Carries a navigation target's configuration (titles, access and refresh flags, transition,
 * status bar style, scrolling, per-bar toolbar reactions and inner tabs) and makes it Parcelable.
 * writeToParcel and the Parcel constructor must stay in lockstep, because each value is read back
 * purely by position. Maps are flattened into bundles of parallel name arrays, and enums are
 * stored by name or by ordinal. Changing the order, a bundle key or an enum's constants on only
 * one side breaks reading on the other side.
 */
package app.navigation.config

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.bridge.Language

/**
 * 目标页面的参数
 */
data class NavigationTargetParameter(
    @JvmField val title: String,
    @JvmField val titleI18n: Map<Language, String>,
    @JvmField val disposable: Boolean,           // 是否可销毁
    @JvmField val loginRequired: Boolean,        // 是否登录才可访问
    @JvmField val transition: NavigationTransitionStyle,
    @JvmField val statusBarStyle: StatusBarStyle,
    @JvmField val refreshable: Boolean,          // 是否可刷新
    @JvmField val scrollingConfig: ScrollingConfig,
    @JvmField val barReactions: Map<BarPosition, ToolbarVisibility>,  // 目标页各栏的反应
    @JvmField val innerTabs: List<InnerTabConfig>     // 内部Tab页配置
) : Parcelable {

    /**
     * The arguments are positional and follow the exact write order in writeToParcel, and each
     * read consumes the next item in the parcel.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        kotlin.run {
            val map = mutableMapOf<Language, String>()
            val bundle = source.readBundle(map.javaClass.classLoader)
            if (bundle != null) {
                val keys = bundle.getStringArray("title_i18n_keys")
                val values = bundle.getStringArray("title_i18n_values")
                if (keys != null && values != null) {
                    // These bundle keys differ from the ones InnerTabConfig uses, so each reader
                    // must match its own writer. An unknown language name throws.
                    keys.forEachIndexed { index, key ->
                        map[Language.valueOf(key)] = values[index]
                    }
                }
            }
            map
        },
        source.readInt() != 0,
        source.readInt() != 0,
        source.readParcelable<NavigationTransitionStyle>(NavigationTransitionStyle::class.java.classLoader)!!,
        StatusBarStyle.values()[source.readInt()],
        source.readInt() != 0,
        source.readParcelable<ScrollingConfig>(ScrollingConfig::class.java.classLoader)!!,
        kotlin.run {
            val map = mutableMapOf<BarPosition, ToolbarVisibility>()
            val bundle = source.readBundle(map.javaClass.classLoader)
            if (bundle != null) {
                val keys = bundle.getStringArray("bar_reactions_keys")
                val values = bundle.getStringArray("bar_reactions_values")
                if (keys != null && values != null) {
                    keys.forEachIndexed { index, key ->
                        map[BarPosition.valueOf(key)] = ToolbarVisibility.valueOf(values[index])
                    }
                }
            }
            map
        },
        mutableListOf<InnerTabConfig>().apply {
            source.readTypedList(this, InnerTabConfig.CREATOR)
        }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        val titleI18nBundle = Bundle(titleI18n.size).apply {
            val keys = titleI18n.keys.map { it.name }.toTypedArray()
            val values = titleI18n.values.toTypedArray()
            putStringArray("title_i18n_keys", keys)
            putStringArray("title_i18n_values", values)
        }
        dest.writeBundle(titleI18nBundle)
        // Booleans travel as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (disposable) 1 else 0)
        dest.writeInt(if (loginRequired) 1 else 0)
        // The nested Parcelables are read back with !!, so a parcel holding null at this position
        // fails on read rather than here.
        dest.writeParcelable(transition, 0)
        // The style is stored by ordinal, so reordering or inserting StatusBarStyle constants
        // changes which style is read back. An ordinal past the end makes the values() lookup
        // throw.
        dest.writeInt(statusBarStyle.ordinal)
        dest.writeInt(if (refreshable) 1 else 0)
        dest.writeParcelable(scrollingConfig, 0)
        val barReactionsBundle = Bundle(barReactions.size).apply {
            val keys = barReactions.keys.map { it.name }.toTypedArray()
            // Unlike titleI18n, both sides of this map are enums, so the values are stored by name
            // as well and rebuilt with ToolbarVisibility.valueOf.
            val values = barReactions.values.map { it.name }.toTypedArray()
            putStringArray("bar_reactions_keys", keys)
            putStringArray("bar_reactions_values", values)
        }
        dest.writeBundle(barReactionsBundle)
        // Each tab is written through its own writeToParcel, and the reader rebuilds the tabs with
        // readTypedList and InnerTabConfig.CREATOR.
        dest.writeTypedList(innerTabs)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationTargetParameter> =
            object : Parcelable.Creator<NavigationTargetParameter> {
                override fun createFromParcel(source: Parcel): NavigationTargetParameter {
                    return NavigationTargetParameter(source)
                }

                override fun newArray(size: Int): Array<NavigationTargetParameter?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
