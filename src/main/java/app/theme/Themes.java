/*
 * Holds one shared instance and a public, mutable static current theme, which starts with fixed
 * widget and generic values. Any code can replace current.
 */
package app.theme;

public final class Themes {
    public static final Themes INSTANCE = new Themes();
    public static ThemeColor current = new ThemeColor(new WidgetThemeColor(4294967295L, 4281611832L, 4294638330L, 4290961906L, 4293651435L, 4287665817L, 4290961906L), new GenericThemeColor(4293222986L, 4293651435L, 4284925301L, 4294169704L, 4293222986L));
}
