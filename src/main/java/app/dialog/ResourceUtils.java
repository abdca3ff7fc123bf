/*
 * Looks up a string resource by id and fails fast when resources is null.
 */
package app.dialog;

import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceUtils {

    public static String getRequiredString(Resources resources, final int id, final String fallback) {
        Intrinsics.checkNotNull(resources);
        String string = resources.getString(id);
        // fallback is never returned; it only labels the exception thrown if getString gave null.
        Intrinsics.checkNotNullExpressionValue(string, fallback);
        return string;
    }

}
