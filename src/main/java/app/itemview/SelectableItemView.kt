/*
 * Displays one bottom-tab item as an icon above a text label, styled per ItemState. applyConfig
 * copies each state's title, size and colors into itemData, requests each state's image
 * asynchronously, and can place a decoration view relative to the icon. updateStyle reads the
 * entry for the current selection and pushes it into the label and icon, converting dp sizes to
 * pixels. setSelection and each image arrival rerun it. applyConfig must run before setSelection,
 * since updateStyle needs an entry for the current state.
 */
package app.itemview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.click.ClickHandler

class SelectableItemView(context: Context) : LinearLayout(context) {

    companion object {
        const val INITIAL_STATE = 0
    }

    private val label = TextView(context, null, 0)
    private val icon = ImageView(context)
    private val iconContainer = RelativeLayout(context)

    private var decoration: BottomTabBarItemDecoration? = null

    var actionListener: ItemActionListener? = null

    data class ItemData(
        val title: String,
        var image: Drawable?,
        val titleSize: Float,
        val titleColor: Int,
        val imageSize: Size,
        val imageColor: Int?
    )

    /**
     * Only applyConfig fills this map. updateStyle reads the NORMAL or SELECTED entry depending on
     * selection, and fails with a NullPointerException if that entry is missing. Each image starts
     * null and is set later by a provider callback.
     */
    private var itemData: MutableMap<ItemState, ItemData> = mutableMapOf()

    init {
        orientation = VERTICAL
        /**
         * Turning off clipping here and on iconContainer lets a decoration with negative margins
         * draw outside the icon's bounds.
         */
        clipChildren = false
        isClickable = true

        iconContainer.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
        }

        iconContainer.clipChildren = false

        /**
         * A generated id lets the decoration's RelativeLayout rules align to the icon.
         */
        icon.id = View.generateViewId()

        icon.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // RelativeLayout.LayoutParams has no gravity, so this sets the gravity of this view
            gravity = Gravity.CENTER
            addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        }
        iconContainer.addView(icon)

        label.id = View.generateViewId()

        label.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addView(iconContainer)
        addView(label)

        setOnClickListener(DebouncedClickListener(
            ClickHandler(this), 300L)
        )
    }
    /**
     * Apply a given configuration.
     *
     * Must be called before using this view.
     */
    fun applyConfig(config: BottomTabBarItemConfiguration) {
        // The first pass creates every state's entry before any image provider runs. A callback
        // that fires immediately therefore finds all entries in place when its posted updateStyle
        // runs.
        for((key, value) in config.styles) {
            itemData[key] = ItemData(
                value.title,
                null,
                value.style.titleSize,
                value.style.titleColor,
                value.style.imageSize,
                value.style.imageTemplateColor
            )
        }
        for((key, value) in config.styles) {
            // The callback stores the drawable and refreshes the icon on the main thread, since a
            // downloaded image arrives later from a background thread.
            value.imageProvider { drawable ->
                itemData[key]!!.image = drawable
                post { updateStyle() }
            }
        }

        config.decoration?.let { decoration ->
            decoration.view.id = View.generateViewId()

            val layoutParams = RelativeLayout.LayoutParams(decoration.size.width, decoration.size.height)

            // Each corner aligns two decoration edges with the same icon edges and adds the offset
            // to those edges' margins. For example, TopRight with offset (4, -6) adds 4 to
            // rightMargin and -6 to topMargin. This pushes the decoration inward from the icon's
            // right edge and up above its top.
            when (val c = decoration.layoutPosition) {
                is LayoutPosition.TopLeft -> {
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, icon.id)
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, icon.id)
                    layoutParams.leftMargin += c.offset.x
                    layoutParams.topMargin += c.offset.y
                }
                is LayoutPosition.TopRight -> {
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, icon.id)
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, icon.id)
                    layoutParams.rightMargin += c.offset.x
                    layoutParams.topMargin += c.offset.y
                }
                is LayoutPosition.BottomLeft -> {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, icon.id)
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, icon.id)
                    layoutParams.leftMargin += c.offset.x
                    layoutParams.bottomMargin += c.offset.y
                }
                is LayoutPosition.BottomRight -> {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, icon.id)
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, icon.id)
                    layoutParams.rightMargin += c.offset.x
                    layoutParams.bottomMargin += c.offset.y
                }
                is LayoutPosition.NoPosition -> {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                    gravity = Gravity.CENTER
                }
            }

            decoration.view.layoutParams = layoutParams

            // It is added after the icon, so it draws above the icon within iconContainer.
            iconContainer.addView(decoration.view)

            this.decoration = decoration
        }

        // Shows the title and styling right away, while the icon stays empty until the provider
        // delivers a drawable.
        updateStyle()
    }

    private fun updateStyle() {
        val currentItemData = itemData[
            if(isSelected) { ItemState.SELECTED } else { ItemState.NORMAL }
        ]!!
        label.text = currentItemData.title
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentItemData.titleSize)
        label.setTextColor(currentItemData.titleColor)

        (label.layoutParams as LayoutParams).apply {
            // Converts 2 dp to pixels and truncates the result; at density 1.75 this is 3.5,
            // stored as 3.
            topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                context.resources.displayMetrics
            ).toInt()
        }

        icon.setImageDrawable(currentItemData.image)
        currentItemData.imageColor?.let {
            icon.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }

        // Reassigning the params makes the view request a new layout. Sizes are in dp, so a 24×24
        // image at density 2.0 becomes 48×48 pixels.
        icon.layoutParams = icon.layoutParams.apply {
            width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                currentItemData.imageSize.width.toFloat(),
                context.resources.displayMetrics
            ).toInt()

            height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                currentItemData.imageSize.height.toFloat(),
                context.resources.displayMetrics
            ).toInt()
        }
    }

    val decorationView: View?
        get() = decoration?.view

    /**
     * Get styles assigned to each item state
     *
     * @return mapping of item state to style
     * @see ItemState
     */
    public fun getStyles(): Map<ItemState, BottomTabBarItemStyle> {
        // Title and image are left out, and before applyConfig the map is empty.
        return itemData.mapValues {
            BottomTabBarItemStyle(
                it.value.titleSize,
                it.value.titleColor,
                it.value.imageSize,
                it.value.imageColor
            )
        }
    }

    fun setSelection(selected: Boolean) {
        // The label is marked selected too, so any state-based styling on it follows the item.
        // updateStyle then picks the SELECTED or NORMAL entry.
        isSelected = selected
        label.isSelected = selected
        updateStyle()
    }
}
