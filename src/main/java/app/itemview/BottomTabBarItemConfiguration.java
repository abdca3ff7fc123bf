/*
 * Holds what one tab shows: a style for each ItemState and an optional decoration, compared and
 * hashed as a value over both fields.
 */
package app.itemview;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class BottomTabBarItemConfiguration {
    public final BottomTabBarItemDecoration decoration;

    /**
     * Looked up by ItemState; it must not be null, because hashCode calls its hashCode directly.
     */
    public final Map<ItemState, BottomTabBarItemStateConfig> styles;

    public BottomTabBarItemConfiguration(Map<ItemState, BottomTabBarItemStateConfig> styles, BottomTabBarItemDecoration decoration) {
        this.styles = styles;
        this.decoration = decoration;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BottomTabBarItemConfiguration)) {
            return false;
        } else {
            BottomTabBarItemConfiguration that = (BottomTabBarItemConfiguration)other;
            if (!Intrinsics.areEqual(this.styles, that.styles)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.decoration, that.decoration);
            }
        }
    }

    /**
     * A null decoration hashes as 0. For example, a styles hash of 2 with no decoration gives 2 *
     * 31 + 0 = 62.
     */
    public int hashCode() {
        int result = this.styles.hashCode() * 31;
        BottomTabBarItemDecoration decoration = this.decoration;
        int decorationHash;
        if (decoration == null) {
            decorationHash = 0;
        } else {
            decorationHash = decoration.hashCode();
        }

        return result + decorationHash;
    }

    public String toString() {
        return new StringBuilder("BottomTabBarItemConfiguration(styles=").append(this.styles).append(", decoration=").append(this.decoration).append(')').toString();
    }
}
