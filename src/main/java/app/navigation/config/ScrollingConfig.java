/*
 * Describes scrolling for a target as either the shared default or a custom pair of enabled and
 * bounce flags, and moves it through an Android Parcel. writeToParcel puts a tag int first, 0 for
 * custom and 1 for default, followed for custom by enabled and then bounce; the CREATOR reads them
 * back in that order.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ScrollingConfig implements Parcelable {
    public static final Parcelable.Creator<ScrollingConfig> CREATOR;

    /**
     * Custom settings; it has no equals, so two instances with the same flags are not equal.
     */
    public static final class ScrollingConfigCustom extends ScrollingConfig {
        public final boolean bounce;
        public final boolean enabled;

        public ScrollingConfigCustom(boolean z, boolean z2) {
            super(null);
            this.enabled = z;
            this.bounce = z2;
        }
    }

    public static final class ScrollingConfigDefault extends ScrollingConfig {
        /**
         * Shared instance that the CREATOR returns for tag 1.
         */
        public static final ScrollingConfigDefault DEFAULT = new ScrollingConfigDefault();

        public ScrollingConfigDefault() {
            super(null);
        }
    }

    static {
        Parcelable.Creator<ScrollingConfig> creator = new Parcelable.Creator<ScrollingConfig>() {

            public final ScrollingConfig createFromParcel(Parcel parcel) {
                boolean z;
                Intrinsics.checkNotNullParameter(parcel, "source");
                int readInt = parcel.readInt();
                // Tag 0 is custom and tag 1 is default; any other tag throws, so a stray 2 fails
                // instead of falling back to some variant.
                if (readInt != 0) {
                    if (readInt == 1) {
                        return ScrollingConfigDefault.DEFAULT;
                    }
                    throw new RuntimeException("Failed transforming ScrollingConfig parcel.");
                }
                boolean z2 = false;
                // Reads enabled before bounce, the order writeToParcel uses; any nonzero int
                // counts as true.
                if (parcel.readInt() != 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (parcel.readInt() != 0) {
                    z2 = true;
                }
                return new ScrollingConfigCustom(z, z2);
            }

            public final ScrollingConfig[] newArray(int i) {
                return new ScrollingConfig[i];
            }
        };
        CREATOR = creator;
    }

    public ScrollingConfig() {
    }

    public final int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // For example, ScrollingConfigCustom(true, false) is written as the ints 0, 1, 0.
        if (this instanceof ScrollingConfigCustom) {
            parcel.writeInt(0);
            ScrollingConfigCustom scrollingConfigCustom = (ScrollingConfigCustom) this;
            boolean z = false;
            parcel.writeInt(scrollingConfigCustom.enabled ? 1 : 0);
            if (scrollingConfigCustom.bounce) {
                z = true;
            }
            parcel.writeInt(z ? 1 : 0);
        } else if (this instanceof ScrollingConfigDefault) {
            parcel.writeInt(1);
        }
    }

    // Marker overload used by the subclasses.
    public ScrollingConfig(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
