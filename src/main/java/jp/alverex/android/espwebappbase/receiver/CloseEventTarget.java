package jp.alverex.android.espwebappbase.receiver;

/**
 * The "type" of a "close" bridge event: which pages to close.
 */
public enum CloseEventTarget {
    /** Every page. */
    ALL,
    /** The current page stack. */
    CURRENT,
    /** Back to the root of the stack. */
    ROOT,
    /** "count" pages before the root, without animation. */
    STACK,
    /** "count" pages before the root, animated. */
    STACKANIMATED,
    /** Reset the page stack. */
    RESET
}
