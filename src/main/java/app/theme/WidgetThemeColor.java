/*
 * Immutable value class with seven long values for background, content, highlight, disabled and
 * tint, with field-by-field toString, hashCode and equals. Callers must keep the constructor
 * order: background, content, highlightBg, highlightContent, disabledBg, disabledContent, tint.
 * All parameters are long, so a swap compiles silently.
 */
package app.theme;


public final class WidgetThemeColor {
    public final long background;
    public final long content;
    public final long disabledBg;
    public final long disabledContent;
    public final long highlightBg;
    public final long highlightContent;
    public final long tint;

    public WidgetThemeColor(long background, long content, long highlightBg, long highlightContent, long disabledBg,
            long disabledContent, long tint) {
        this.background = background;
        this.content = content;
        this.highlightBg = highlightBg;
        this.highlightContent = highlightContent;
        this.disabledBg = disabledBg;
        this.disabledContent = disabledContent;
        this.tint = tint;
    }

    @Override
    public String toString() {
        return new StringBuilder("WidgetThemeColor(background=").append(background).append(", content=")
                .append(content).append(", highlightBg=").append(highlightBg).append(", highlightContent=")
                .append(highlightContent).append(", disabledBg=").append(disabledBg).append(", disabledContent=")
                .append(disabledContent).append(", tint=").append(tint).append(')').toString();
    }

    @Override
    public int hashCode() {
        // Each long becomes (int)(v ^ v >>> 32) and is mixed in as result * 31 + next, wrapping on
        // overflow. With background = 1 and the rest 0, the result is 31^6 = 887503681. Equal
        // objects always give equal hashes because equals checks these same seven fields.
        return ((((((int) (background ^ background >>> 32) * 31 + (int) (content ^ content >>> 32)) * 31
                + (int) (highlightBg ^ highlightBg >>> 32)) * 31
                + (int) (highlightContent ^ highlightContent >>> 32)) * 31
                + (int) (disabledBg ^ disabledBg >>> 32)) * 31
                + (int) (disabledContent ^ disabledContent >>> 32)) * 31
                + (int) (tint ^ tint >>> 32);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WidgetThemeColor)) {
            return false;
        }
        WidgetThemeColor that = (WidgetThemeColor) other;
        // Fields are compared in declaration order, and the method stops at the first one that
        // differs.
        if (background != that.background) {
            return false;
        }
        if (content != that.content) {
            return false;
        }
        if (highlightBg != that.highlightBg) {
            return false;
        }
        if (highlightContent != that.highlightContent) {
            return false;
        }
        if (disabledBg != that.disabledBg) {
            return false;
        }
        if (disabledContent != that.disabledContent) {
            return false;
        }
        return tint == that.tint;
    }
}
