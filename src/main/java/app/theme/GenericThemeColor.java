/*
 * Immutable value class holding five long values named unread, divider, positive, warning and
 * error. Its toString, hashCode and equals are built from all five fields. Two instances are equal
 * exactly when every field matches, so they work as map keys or in direct comparisons.
 */
package app.theme;


public final class GenericThemeColor {
    public final long divider;
    public final long error;
    public final long positive;
    public final long unread;
    public final long warning;

    /**
     * The parameter order is not the field declaration order. unread comes first and error last,
     * and since all five are long, swapped arguments still compile.
     */
    public GenericThemeColor(long unread, long divider, long positive, long warning, long error) {
        this.unread = unread;
        this.divider = divider;
        this.positive = positive;
        this.warning = warning;
        this.error = error;
    }

    @Override
    public String toString() {
        return new StringBuilder("GenericThemeColor(unread=").append(unread).append(", divider=").append(divider)
                .append(", positive=").append(positive).append(", warning=").append(warning).append(", error=")
                .append(error).append(')').toString();
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low halves, then mixed in as result
        // * 31 + next, and int overflow wraps. For example, unread = 1 with the rest 0 gives 31^4
        // = 923521. A field of 4294967296 also folds to 1, so it collides with 1.
        return ((((int) (unread ^ unread >>> 32) * 31 + (int) (divider ^ divider >>> 32)) * 31
                + (int) (positive ^ positive >>> 32)) * 31 + (int) (warning ^ warning >>> 32)) * 31
                + (int) (error ^ error >>> 32);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GenericThemeColor)) {
            return false;
        }
        GenericThemeColor that = (GenericThemeColor) other;
        // Fields are compared in constructor order, and the method returns false at the first one
        // that differs.
        if (unread != that.unread) {
            return false;
        }
        if (divider != that.divider) {
            return false;
        }
        if (positive != that.positive) {
            return false;
        }
        if (warning != that.warning) {
            return false;
        }
        return error == that.error;
    }
}
