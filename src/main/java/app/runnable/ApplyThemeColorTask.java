package app.runnable;

import app.base.WebFragment;
import app.theme.ThemeColor;
import jp.alverex.android.espwebui.EleWebViewContainer;
import theme.ColorScheme;

/**
 * Gives a web fragment's pull-to-refresh spinner the tint colour of a new theme, as
 * createContentView does with the current one.
 */
public final class ApplyThemeColorTask implements Runnable {
    public final WebFragment fragment;
    public final ThemeColor themeColor;

    public ApplyThemeColorTask(WebFragment fragment, ThemeColor themeColor) {
        this.fragment = fragment;
        this.themeColor = themeColor;
    }

    @Override
    public void run() {
        EleWebViewContainer container = fragment.getWebContainer();
        if (container != null && themeColor != null) {
            container.setColorScheme(new ColorScheme((int) themeColor.widgetThemeColor.tint));
        }
    }
}
