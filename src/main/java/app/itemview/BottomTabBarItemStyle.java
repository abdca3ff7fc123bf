/*
 * Visual settings for a tab in one state: title text size and color, image size and an optional
 * imageTemplateColor, held as a value with field-wise equality.
 */
package app.itemview;

import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

public final class BottomTabBarItemStyle {
    /**
     * Nullable; null equals only null and hashes as 0.
     */
    public final Integer imageTemplateColor;

    public final Size imageSize;

    public final float titleSize;

    public final int titleColor;

    public BottomTabBarItemStyle(float titleSize, int titleColor, Size imageSize, Integer imageTemplateColor) {
        Intrinsics.checkNotNullParameter(imageSize, "imageSize");
        this.titleSize = titleSize;
        this.titleColor = titleColor;
        this.imageSize = imageSize;
        this.imageTemplateColor = imageTemplateColor;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BottomTabBarItemStyle)) {
            return false;
        } else {
            BottomTabBarItemStyle that = (BottomTabBarItemStyle)other;
            // Float.compare makes NaN equal to NaN and tells 0.0 apart from -0.0, which matches
            // the floatToIntBits hash below.
            if (Float.compare(this.titleSize, that.titleSize) != 0) {
                return false;
            } else if (this.titleColor != that.titleColor) {
                return false;
            } else if (!Intrinsics.areEqual(this.imageSize, that.imageSize)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.imageTemplateColor, that.imageTemplateColor);
            }
        }
    }

    public int hashCode() {
        // Folds the fields with the multiplier 31 in constructor order; titleColor is added as its
        // raw int value.
        int result = ((Float.floatToIntBits(this.titleSize) * 31 + this.titleColor) * 31 + this.imageSize.hashCode()) * 31;
        Integer color = this.imageTemplateColor;
        int colorHash;
        if (color == null) {
            colorHash = 0;
        } else {
            colorHash = color.hashCode();
        }

        return result + colorHash;
    }

    public String toString() {
        return new StringBuilder("BottomTabBarItemStyle(titleSize=").append(this.titleSize).append(", titleColor=").append(this.titleColor).append(", imageSize=").append(this.imageSize).append(", imageTemplateColor=").append(this.imageTemplateColor).append(')').toString();
    }
}
