/*
 * Describes how a tab looks in one state: its title, its style and a function that supplies its
 * image. Instances compare and hash by all three fields.
 */
package app.itemview;

import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BottomTabBarItemStateConfig {
    /**
     * Invoked with a callback that accepts a Drawable, so the provider passes the image into that
     * callback instead of returning it.
     */
    public final Function1<Function1<? super Drawable, Unit>, Unit> imageProvider;
    public final BottomTabBarItemStyle style;
    public final String title;

    public BottomTabBarItemStateConfig(String title, BottomTabBarItemStyle style, Function1<? super Function1<? super Drawable, Unit>, Unit> imageProvider) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.style = style;
        // The double cast only changes the static wildcard type; generics are erased, so nothing
        // is checked or converted at run time.
        this.imageProvider = (Function1<Function1<? super Drawable, Unit>, Unit>) (Function1) imageProvider;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BottomTabBarItemStateConfig)) {
            return false;
        } else {
            BottomTabBarItemStateConfig that = (BottomTabBarItemStateConfig)other;
            if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.style, that.style)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.imageProvider, that.imageProvider);
            }
        }
    }

    public int hashCode() {
        // Requires style and imageProvider to be non-null, because the constructor checks only
        // title.
        return ((this.title.hashCode() * 31 + this.style.hashCode()) * 31) + this.imageProvider.hashCode();
    }

    public String toString() {
        return new StringBuilder("BottomTabBarItemStateConfig(title=").append(this.title).append(", style=").append(this.style).append(", imageProvider=").append(this.imageProvider).append(')').toString();
    }
}
