/*
 * Describes an extra view placed on a tab, together with its size and its LayoutPosition, as a
 * value compared field by field.
 */
package app.itemview;

import android.util.Size;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class BottomTabBarItemDecoration {
    public final LayoutPosition layoutPosition;

    public final Size size;

    public final View view;

    public BottomTabBarItemDecoration(View view, Size size, LayoutPosition layoutPosition) {
        super();
        this.view = view;
        this.size = size;
        this.layoutPosition = layoutPosition;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BottomTabBarItemDecoration)) {
            return false;
        } else {
            BottomTabBarItemDecoration that = (BottomTabBarItemDecoration)other;
            // The view is compared with its own equals, and the size is compared with Size.equals.
            if (!Intrinsics.areEqual(this.view, that.view)) {
                return false;
            } else if (!Intrinsics.areEqual(this.size, that.size)) {
                return false;
            } else {
                // Position equality follows the subtype's equals, so two NoPosition objects match
                // only when they are the same instance.
                return Intrinsics.areEqual(this.layoutPosition, that.layoutPosition);
            }
        }
    }

    public int hashCode() {
        // Dereferences every field, so all three must be non-null before the decoration is hashed.
        return ((this.view.hashCode() * 31 + this.size.hashCode()) * 31) + this.layoutPosition.hashCode();
    }

    public String toString() {
        return new StringBuilder("BottomTabBarItemDecoration(view=").append(this.view).append(", size=").append(this.size).append(", layoutPosition=").append(this.layoutPosition).append(')').toString();
    }
}
