/*
 * Holds how a popup appears and disappears (entry and exit positions, view size, and whether it
 * can be dismissed) and parcels it as five ints. writeToParcel stores the two enum ordinals, the
 * width, the height and a 0/1 flag, and PopupTransitionConfigCreator reads them back in the same
 * order.
 */
package app.navigation.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PopupTransitionConfig implements Parcelable {
    /**
     * Parcelable requires this static CREATOR to rebuild instances from a parcel.
     */
    public static final PopupTransitionConfigCreator CREATOR = new PopupTransitionConfigCreator((DefaultConstructorMarker) null);
    public final boolean dismissable;
    public final PopupPosition dismissingTo;
    public final PopupPosition showingFrom;
    public final Size viewSize;

    /**
     * viewSize is not null-checked, but hashCode and writeToParcel both dereference it, so a
     * config that is hashed or parcelled needs a size.
     */
    public PopupTransitionConfig(PopupPosition showingFrom, PopupPosition dismissingTo, Size viewSize, boolean dismissable) {
        Intrinsics.checkNotNullParameter(showingFrom, "showingFrom");
        Intrinsics.checkNotNullParameter(dismissingTo, "dismissingTo");
        this.showingFrom = showingFrom;
        this.dismissingTo = dismissingTo;
        this.viewSize = viewSize;
        this.dismissable = dismissable;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PopupTransitionConfig)) {
            return false;
        }
        PopupTransitionConfig popupTransitionConfig = (PopupTransitionConfig) other;
        if (this.showingFrom != popupTransitionConfig.showingFrom) {
            return false;
        }
        if (this.dismissingTo != popupTransitionConfig.dismissingTo) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.viewSize, (Object) popupTransitionConfig.viewSize)) {
            return false;
        }
        if (this.dismissable != popupTransitionConfig.dismissable) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return (((((this.showingFrom.hashCode() * 31) + this.dismissingTo.hashCode()) * 31) + this.viewSize.hashCode()) * 31) + (this.dismissable ? 1 : 0);
    }

    public String toString() {
        return new StringBuilder("PopupTransitionConfig(showingFrom=").append(this.showingFrom).append(", dismissingTo=")
                .append(this.dismissingTo).append(", viewSize=").append(this.viewSize).append(", dismissable=")
                .append(this.dismissable).append(')').toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Positions travel as ordinals, so reordering the PopupPosition constants changes what
        // existing parcels decode to. Example: TOP, BOTTOM, 300x200, dismissable is written as 4,
        // 5, 300, 200, 1.
        parcel.writeInt(this.showingFrom.ordinal());
        parcel.writeInt(this.dismissingTo.ordinal());
        parcel.writeInt(this.viewSize.getWidth());
        parcel.writeInt(this.viewSize.getHeight());
        parcel.writeInt(this.dismissable ? 1 : 0);
    }

    public static final class PopupTransitionConfigCreator implements Parcelable.Creator<PopupTransitionConfig> {
        public PopupTransitionConfigCreator(DefaultConstructorMarker constructorMarker) {
        }

        public PopupTransitionConfig createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            int readInt = source.readInt();
            int readInt2 = source.readInt();
            // Java evaluates arguments left to right, so the two Size reads take the width and
            // then the height, matching the write order. Any non-zero final int reads back as
            // true. An ordinal outside 0..5 throws ArrayIndexOutOfBoundsException.
            return new PopupTransitionConfig(PopupPosition.values()[readInt], PopupPosition.values()[readInt2], new Size(source.readInt(), source.readInt()), source.readInt() != 0);
        }

        public PopupTransitionConfig[] newArray(int size) {
            return new PopupTransitionConfig[size];
        }
    }
}
