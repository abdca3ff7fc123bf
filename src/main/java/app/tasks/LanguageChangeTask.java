package app.tasks;

import app.base.BottomBarFragment;
import app.bridge.Language;
import app.theme.Themes;

/**
 * Rebuilds the bottom tab bar's items after a language change, so that the tab titles show in the
 * new language.
 */
public final class LanguageChangeTask implements Runnable {
    public final BottomBarFragment fragment;
    public final Language language;

    public LanguageChangeTask(BottomBarFragment fragment, Language language) {
        this.fragment = fragment;
        this.language = language;
    }

    @Override
    public void run() {
        if (fragment.bottomBar != null) {
            fragment.bottomBar.updateTabs(fragment.buildTabItems(Themes.current.widgetThemeColor));
        }
    }
}
