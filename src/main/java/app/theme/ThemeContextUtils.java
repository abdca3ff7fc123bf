package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import io.oneqr.app.android.starpayorderboss.R;

public class ThemeContextUtils {

    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    /**
     * Wraps the context with the materialThemeOverlay from attrs or style. It returns the same
     * context when no overlay is set or when the context already wraps that overlay.
     */
    public static Context wrapThemeContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayThemeRes = a.getResourceId(0, 0);
        a.recycle();

        boolean alreadyWrapped = context instanceof ContextThemeWrapper
                // If the theme overlay is the same as what has already been wrapped there is no
                // reason to wrap again.
                && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeRes;

        if (overlayThemeRes != 0 && !alreadyWrapped) {
            Context wrapped = new ContextThemeWrapper(context, overlayThemeRes);
            // The theme attributes are read from the original context, not from the wrapper.
            a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int theme = a.getResourceId(0, 0);
            int themeCompat = a.getResourceId(1, 0);
            a.recycle();
            // android:theme wins over the app theme attribute when both are set.
            int materialTheme = theme != 0 ? theme : themeCompat;
            if (materialTheme != 0) {
                // Forced over the overlay so the view's own theme values take precedence.
                wrapped.getTheme().applyStyle(materialTheme, true);
            }
            return wrapped;
        }
        return context;
    }
}
