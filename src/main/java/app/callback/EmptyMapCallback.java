/*
 * Callback returned by generateResultCallback when the hash has no package. It requires a non-null
 * Map argument, ignores it and returns Unit.
 */
package app.callback;

import java.util.Map;

import app.functional.Callback;

public final class EmptyMapCallback extends kotlin.jvm.internal.Lambda implements Callback {
    public static final EmptyMapCallback INSTANCE = new EmptyMapCallback();

    public EmptyMapCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object result) {
        Map it = (Map) result;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return kotlin.Unit.INSTANCE;
    }
}
