package theme

/**
 * The colours of a pull-to-refresh spinner, in the order it cycles through them.
 */
class ColorScheme(vararg val colors: Int)
