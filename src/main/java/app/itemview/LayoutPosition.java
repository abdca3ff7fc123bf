/*
 * Gives the place of a decoration on a tab as a set of nested subclasses: four variants named for
 * corners, each carrying a Point offset, and NoPosition, which carries nothing. The corner
 * variants compare by subclass and offset. Two TopLeft values with equal points are therefore
 * equal, while a TopLeft and a TopRight with the same point are not. NoPosition keeps Object
 * identity, with INSTANCE as its shared value.
 */
package app.itemview;

import android.graphics.Point;

import app.event.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public abstract class LayoutPosition {
    /**
     * Each subclass passes null for utils.
     */
    public LayoutPosition(AppUtils utils) {
    }

    public static final class BottomLeft extends LayoutPosition {
        /**
         * Offset for this position; it must be non-null for hashing.
         */
        public final Point offset;

        public BottomLeft(Point offset) {
            super((AppUtils)null);
            this.offset = offset;
        }

        /**
         * Equality needs the same subclass, since the instanceof check excludes the other
         * variants, and an offset equal by Point.equals.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof BottomLeft)) {
                return false;
            } else {
                BottomLeft that = (BottomLeft)other;
                return Intrinsics.areEqual(this.offset, that.offset);
            }
        }

        public int hashCode() {
            // The hash is the offset's alone, so a BottomLeft and a BottomRight with equal offsets
            // share a hash but stay unequal.
            return this.offset.hashCode();
        }

        public String toString() {
            return new StringBuilder("BottomLeft(offset=").append(this.offset).append(')').toString();
        }
    }

    public static final class BottomRight extends LayoutPosition {
        public final Point offset;

        public BottomRight(Point offset) {
            super((AppUtils)null);
            this.offset = offset;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof BottomRight)) {
                return false;
            } else {
                BottomRight that = (BottomRight)other;
                return Intrinsics.areEqual(this.offset, that.offset);
            }
        }

        public int hashCode() {
            return this.offset.hashCode();
        }

        public String toString() {
            return new StringBuilder("BottomRight(offset=").append(this.offset).append(')').toString();
        }
    }

    public static final class NoPosition extends LayoutPosition {
        /**
         * Shared instance made when the class is initialized; equals is not overridden here, so
         * any other NoPosition built through the public constructor is not equal to it.
         */
        public static final NoPosition INSTANCE;

        static {
            NoPosition instance = new NoPosition();
            INSTANCE = instance;
        }

        public NoPosition() {
            super((AppUtils)null);
        }
    }

    public static final class TopLeft extends LayoutPosition {
        public final Point offset;

        public TopLeft(Point offset) {
            super((AppUtils)null);
            this.offset = offset;
        }

        /**
         * Same rule as the other corner variants: the same subclass and an equal offset.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof TopLeft)) {
                return false;
            } else {
                TopLeft that = (TopLeft)other;
                return Intrinsics.areEqual(this.offset, that.offset);
            }
        }

        public int hashCode() {
            return this.offset.hashCode();
        }

        public String toString() {
            return new StringBuilder("TopLeft(offset=").append(this.offset).append(')').toString();
        }
    }

    public static final class TopRight extends LayoutPosition {
        public final Point offset;

        public TopRight(Point offset) {
            super((AppUtils)null);
            this.offset = offset;
        }

        /**
         * Matches only another TopRight with an equal offset.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof TopRight)) {
                return false;
            } else {
                TopRight that = (TopRight)other;
                return Intrinsics.areEqual(this.offset, that.offset);
            }
        }

        public int hashCode() {
            return this.offset.hashCode();
        }

        public String toString() {
            return new StringBuilder("TopRight(offset=").append(this.offset).append(')').toString();
        }
    }
}
