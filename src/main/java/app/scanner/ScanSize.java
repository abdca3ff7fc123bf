/*
 * Describes the scan-box size that ScannerFragment chooses: NoSize leaves the scanner view's own
 * box untouched, WideRect sets the width and the barcode-rect height, and SquareRect sets the
 * width and height.
 */
package app.scanner;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * スキャン枠のサイズ
 */

public abstract class ScanSize {

    public ScanSize(DefaultConstructorMarker marker) {
    }

    public static final class NoSize extends ScanSize {
        /**
         * A single shared instance, used for every case where no explicit size applies.
         */
        public static final ScanSize.NoSize INSTANCE = new ScanSize.NoSize();

        public NoSize() {
            super(null);
        }
    }

    public static final class WideRect extends ScanSize {
        public final int width;
        public final int height;


        public WideRect(int width, int height) {
            super(null);
            this.width = width;
            this.height = height;
        }

    }

    public static final class SquareRect extends ScanSize {
        public final int width;
        public final int height;

        public SquareRect(int width, int height) {
            super(null);
            this.width = width;
            this.height = height;
        }

    }
}
