package toolbar;

/**
 * How ViewUtils.setupToolbar sets up the home (up / close) button of a toolbar: hidden, or
 * navigating back with an icon (null = the default up arrow).
 */
public abstract class ToolbarConfig {

    ToolbarConfig() {
    }

    public static final class Hidden extends ToolbarConfig {
        public static final Hidden INSTANCE = new Hidden();

        private Hidden() {
        }
    }

    public static final class Navigate extends ToolbarConfig {
        public final Integer iconRes;

        public Navigate(Integer iconRes) {
            this.iconRes = iconRes;
        }
    }
}
