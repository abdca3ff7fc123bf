/*
 * Lists six popup positions and parses a free-form string into one of them. Parsing ignores case
 * and falls back to CENTER_EXPANDING for any text it does not recognise.
 */
package app.navigation.config;

import android.annotation.SuppressLint;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum PopupPosition {
    LEFT,
    RIGHT,
    CENTER_EXPANDING,
    CENTER_SHRINKING,
    TOP,
    BOTTOM;

    /**
     * Shared parser instance; the constructor's marker argument is ignored.
     */
    public static final PopupPositionParser PARSER = new PopupPositionParser((DefaultConstructorMarker) null);

    public static final class PopupPositionParser {
        public PopupPositionParser(DefaultConstructorMarker constructorMarker) {
        }

        @SuppressLint({"DefaultLocale"})
        public final PopupPosition parse(String str) {
            // The fallback result. Unknown strings and every center-expand spelling return this
            // value.
            PopupPosition popupPosition = PopupPosition.CENTER_EXPANDING;
            // Lowercasing makes matching case-insensitive; the root locale keeps "I" an "i" in any
            // device language.
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
            // A null str throws a NullPointerException here.
            String lowerCase = str.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
            // The switch picks a branch from the hash of the lowercased string, and equals then
            // confirms the exact text, so a different string that happens to share a hash still
            // falls back.
            switch (lowerCase.hashCode()) {
                case -1383228885:
                    return !lowerCase.equals("bottom") ? popupPosition : PopupPosition.BOTTOM;
                case -1305156846:
                    // The equals result is not used. Both outcomes return the default, which is
                    // already CENTER_EXPANDING.
                    lowerCase.equals("center-expand");
                    return popupPosition;
                case -919057791:
                    // Four spellings (with or without the hyphen, with or without "ing") map to
                    // CENTER_SHRINKING. For example, "Center-Shrink" lowercases to "center-shrink"
                    // and returns CENTER_SHRINKING.
                    return !lowerCase.equals("center-shrink") ? popupPosition : PopupPosition.CENTER_SHRINKING;
                case 115029:
                    return !lowerCase.equals("top") ? popupPosition : PopupPosition.TOP;
                case 3317767:
                    return !lowerCase.equals("left") ? popupPosition : PopupPosition.LEFT;
                case 108511772:
                    return !lowerCase.equals("right") ? popupPosition : PopupPosition.RIGHT;
                case 411435920:
                    lowerCase.equals("center-expanding");
                    return popupPosition;
                case 470046511:
                    lowerCase.equals("centerexpand");
                    return popupPosition;
                case 765964737:
                    return !lowerCase.equals("center-shrinking") ? popupPosition : PopupPosition.CENTER_SHRINKING;
                case 856145566:
                    return !lowerCase.equals("centershrink") ? popupPosition : PopupPosition.CENTER_SHRINKING;
                case 1562328659:
                    lowerCase.equals("centerexpanding");
                    return popupPosition;
                case 1916857476:
                    return !lowerCase.equals("centershrinking") ? popupPosition : PopupPosition.CENTER_SHRINKING;
                default:
                    return popupPosition;
            }
        }
    }
}
