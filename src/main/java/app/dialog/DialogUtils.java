/*
 * Checks that the first argument is non-null, then passes caption joined to message, together with
 * the tag, throwable and feed settings, to Logger.log.
 */
package app.dialog;

import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class DialogUtils {

    public static void show(final String failedStringId, final String failedMessageId, final String caption, final String message, final String tag, final Throwable toast, final boolean withFeed, final int feedCount) {
        // A null failedStringId throws NullPointerException, with failedMessageId as the
        // expression text in its message.
        Intrinsics.checkNotNullExpressionValue(failedStringId, failedMessageId);
        Logger.log(tag, Intrinsics.stringPlus(caption, message), toast, withFeed, feedCount);
    }

}
