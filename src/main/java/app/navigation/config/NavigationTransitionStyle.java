/*
 * Models how a navigation target is shown as one of four variants, none, modal, push or popup, and
 * lets each travel through an Android Parcel. Each variant writes an integer tag first and then
 * its own fields; the shared CREATOR reads the tag back and rebuilds the matching variant, so
 * writer and reader must keep the same tags and field order. None and push carry no data and are
 * restored as their shared INSTANCE values, while modal and popup are rebuilt from the fields that
 * follow the tag.
 */
package app.navigation.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class NavigationTransitionStyle implements Parcelable {
    public static final Parcelable.Creator<NavigationTransitionStyle> CREATOR;

    /**
     * Modal variant whose single closeable flag drives its equality, its hash and its parcel form.
     */
    public static final class TransitionModal extends NavigationTransitionStyle {
        public final boolean closeable;

        public TransitionModal(boolean z) {
            super(null);
            this.closeable = z;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TransitionModal)) {
                return false;
            }
            return this.closeable == ((TransitionModal) obj).closeable;
        }

        public final int hashCode() {
            boolean z = this.closeable;
            // The hash is 1 for a closeable modal and 0 otherwise, in line with equality on that
            // one flag.
            if (z) {
                return 1;
            }
            int i = z ? 1 : 0;
            return i;
        }

        public final String toString() {
            StringBuilder m = new StringBuilder("Modal(closeable=");
            m.append(this.closeable);
            m.append(')');
            return m.toString();
        }
    }

    /**
     * Carries no state and has no equals, so equality is identity; the CREATOR hands back INSTANCE
     * so that a value read from a parcel still matches it.
     */
    public static final class TransitionNone extends NavigationTransitionStyle {
        public static final TransitionNone INSTANCE = new TransitionNone();

        public TransitionNone() {
            super(null);
        }
    }

    public static final class TransitionPopup extends NavigationTransitionStyle {
        public final PopupTransitionConfig config;

        public TransitionPopup(PopupTransitionConfig popupTransitionConfig) {
            super(null);
            this.config = popupTransitionConfig;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TransitionPopup)) {
                return false;
            }
            // Two popups match when their configs are equal, with nulls tolerated.
            return Intrinsics.areEqual(this.config, ((TransitionPopup) obj).config);
        }

        public final int hashCode() {
            return this.config.hashCode();
        }

        public final String toString() {
            StringBuilder m = new StringBuilder("Popup(config=");
            m.append(this.config);
            m.append(')');
            return m.toString();
        }
    }

    public static final class TransitionPush extends NavigationTransitionStyle {
        public static final TransitionPush INSTANCE = new TransitionPush();

        public TransitionPush() {
            super(null);
        }
    }

    static {
        Parcelable.Creator<NavigationTransitionStyle> creator = new Parcelable.Creator<NavigationTransitionStyle>() {
            public final NavigationTransitionStyle createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                int readInt = parcel.readInt();
                // Tags are 0 for none, 1 for modal followed by its closeable int, 2 for push, and
                // 3 for popup followed by its config parcelable; any other value throws.
                if (readInt == 0) {
                    return TransitionNone.INSTANCE;
                }
                if (readInt == 1) {
                    boolean z2 = false;
                    // Any nonzero int counts as closeable, mirroring the 1 or 0 that writeToParcel
                    // stores.
                    if (parcel.readInt() != 0) {
                        z2 = true;
                    }
                    return new TransitionModal(z2);
                } else if (readInt == 2) {
                    return TransitionPush.INSTANCE;
                } else {
                    if (readInt != 3) {
                        throw new RuntimeException("Failed transforming NavigationTranistionStyle parcel.");
                    }
                    // Uses the config class's loader so the nested parcelable can be resolved; a
                    // missing config fails the not-null check instead of building a popup around
                    // null.
                    ClassLoader classLoader = PopupTransitionConfig.class.getClassLoader();
                    Parcelable readParcelable = parcel.readParcelable(classLoader);
                    Intrinsics.checkNotNull(readParcelable);
                    return new TransitionPopup((PopupTransitionConfig) readParcelable);
                }
            }

            public final NavigationTransitionStyle[] newArray(int i) {
                return new NavigationTransitionStyle[i];
            }
        };
        CREATOR = creator;
    }

    public NavigationTransitionStyle() {
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Writes the tag and then the variant's fields, in exactly the order createFromParcel reads
     * them; for example Modal(closeable=true) becomes the ints 1, 1.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        if (this instanceof TransitionNone) {
            parcel.writeInt(0);
        } else if (this instanceof TransitionModal) {
            parcel.writeInt(1);
            parcel.writeInt(((TransitionModal) this).closeable ? 1 : 0);
        } else if (this instanceof TransitionPush) {
            parcel.writeInt(2);
        } else if (this instanceof TransitionPopup) {
            parcel.writeInt(3);
            parcel.writeParcelable(((TransitionPopup) this).config, 0);
        }
    }

    // Marker overload used by the subclasses.
    public NavigationTransitionStyle(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
