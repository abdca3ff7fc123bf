package app.locale;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.config.AppSetting;
import app.config.ResourceManager;
import app.config.SettingListener;
import app.bridge.Language;

/**
 * Tells the registered setting listeners (fragments) that the app language has changed. Posted to
 * the main thread after "set-language" has switched the resources.
 */
public final class LanguageChangedRunnable implements Runnable {
    public final Language language;

    public LanguageChangedRunnable(Language language) {
        this.language = language;
    }

    @Override
    public void run() {
        AppSetting.LanguageSetting setting = new AppSetting.LanguageSetting(language);
        // A copy, so a listener may register or unregister while being told.
        List<WeakReference<SettingListener>> listeners = new ArrayList<>(ResourceManager.listeners);
        for (WeakReference<SettingListener> reference : listeners) {
            SettingListener listener = reference.get();
            if (listener != null) {
                listener.onSettingChanged(setting);
            }
        }
    }
}
