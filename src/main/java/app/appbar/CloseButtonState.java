package app.appbar;

/**
 * What the up / close button of a page's toolbar shows: nothing, or an icon (null = the default
 * up arrow).
 */
public abstract class CloseButtonState {

    CloseButtonState() {
    }

    public static final class Hidden extends CloseButtonState {
        public static final Hidden INSTANCE = new Hidden();

        private Hidden() {
        }
    }

    public static final class Icon extends CloseButtonState {
        public final Integer iconRes;

        public Icon(Integer iconRes) {
            this.iconRes = iconRes;
        }
    }
}
