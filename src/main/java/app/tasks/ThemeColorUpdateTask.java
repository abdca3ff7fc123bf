package app.tasks;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.base.ContainerFragmentBase;
import app.theme.ThemeColor;

/**
 * Repaints the background of a container fragment's view with the background colour of a new
 * theme, as onCreateView painted it with the current one.
 */
public final class ThemeColorUpdateTask implements Runnable {
    public final ContainerFragmentBase fragment;
    public final ThemeColor themeColor;

    public ThemeColorUpdateTask(ContainerFragmentBase fragment, ThemeColor themeColor) {
        this.fragment = fragment;
        this.themeColor = themeColor;
    }

    @Override
    public void run() {
        View view = fragment.getView();
        if (view != null && themeColor != null) {
            view.setBackground(new ColorDrawable((int) themeColor.widgetThemeColor.background));
        }
    }
}
