package app.log

import android.util.Log

/**
 * The app's one logger. Every log line of the app goes through [log].
 */
object Logger {

    /**
     * Writes msg under tag to logcat, at error level when isError is set and at debug level
     * otherwise, with t's stack trace when given.
     *
     * mask is the default-argument bit mask that the Java callers still pass (12 when t and
     * isError were left out); it does not change what is logged.
     */
    @JvmStatic
    @JvmOverloads
    fun log(tag: String, msg: String, t: Throwable? = null, isError: Boolean = false, mask: Int = 0) {
        if (isError) {
            Log.e(tag, msg, t)
        } else {
            Log.d(tag, msg, t)
        }
    }
}
