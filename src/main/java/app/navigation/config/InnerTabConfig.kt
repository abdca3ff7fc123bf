/*
 * Holds one inner tab's title, per-language titles and URL, and flattens them into a Parcel.
 * writeToParcel and the Parcel constructor must agree on order: the title, then a bundle of
 * parallel name and value arrays stored under "keys" and "values", then the url.
 */
package app.navigation.config

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.bridge.Language

/**
 * 内部Tab页配置
 */
data class InnerTabConfig(
    val title: String,
    val titleI18n: Map<Language, String>,
    @JvmField val url: String
) : Parcelable {
    
    constructor(parcel: Parcel) : this(
        title = parcel.readString() ?: "",
        titleI18n = kotlin.run {
            val map = mutableMapOf<Language, String>()
            val bundle = parcel.readBundle(map.javaClass.classLoader)
            if (bundle != null) {
                val keys = bundle.getStringArray("keys")
                val values = bundle.getStringArray("values")
                if (keys != null && values != null) {
                    // Pairs are matched by index, and Language.valueOf throws on a name that this
                    // build does not define.
                    keys.forEachIndexed { index, key ->
                        map[Language.valueOf(key)] = values[index]
                    }
                }
            }
            map
        },
        url = parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        val bundle = Bundle(titleI18n.size).apply {
            // Both arrays come from the same map, so entry i of keys lines up with entry i of
            // values.
            val keys = titleI18n.keys.map { it.name }.toTypedArray()
            val values = titleI18n.values.toTypedArray()
            putStringArray("keys", keys)
            putStringArray("values", values)
        }
        parcel.writeBundle(bundle)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<InnerTabConfig> {
        override fun createFromParcel(parcel: Parcel): InnerTabConfig {
            return InnerTabConfig(parcel)
        }

        override fun newArray(size: Int): Array<InnerTabConfig?> {
            return arrayOfNulls(size)
        }
    }
}
