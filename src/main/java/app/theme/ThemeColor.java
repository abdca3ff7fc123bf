/*
 * Value class that pairs a widget color set with a generic color set. Its toString, equals and
 * hashCode all delegate to those two parts, so two ThemeColor objects are equal when both parts
 * are equal.
 */
package app.theme;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeColor {
    public final GenericThemeColor genericThemeColor;
    public final WidgetThemeColor widgetThemeColor;

    public ThemeColor(WidgetThemeColor widgetThemeColor, GenericThemeColor genericThemeColor) {
        this.widgetThemeColor = widgetThemeColor;
        this.genericThemeColor = genericThemeColor;
    }

    @Override
    public String toString() {
        return new StringBuilder("ThemeColor(widgetThemeColor=").append(widgetThemeColor)
                .append(", genericThemeColor=").append(genericThemeColor).append(')').toString();
    }

    @Override
    public int hashCode() {
        // The result is the widget hash times 31 plus the generic hash. Both parts are
        // dereferenced, so both must be non-null here.
        int result = widgetThemeColor.hashCode() * 31;
        return genericThemeColor.hashCode() + result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThemeColor)) {
            return false;
        }
        ThemeColor that = (ThemeColor) other;
        // Intrinsics.areEqual compares with equals and treats two nulls as equal.
        if (!Intrinsics.areEqual(widgetThemeColor, that.widgetThemeColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(genericThemeColor, that.genericThemeColor)) {
            return false;
        }
        return true;
    }
}
