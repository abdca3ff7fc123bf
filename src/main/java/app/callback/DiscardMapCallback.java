/*
 * Shared callback that casts its argument to a Map, throws if it is null or not a Map, and
 * otherwise does nothing, returning Unit.
 */
package app.callback;

import java.util.Map;

import app.functional.Callback;

public final class DiscardMapCallback extends kotlin.jvm.internal.Lambda implements Callback {
    public static final DiscardMapCallback INSTANCE = new DiscardMapCallback();

    public DiscardMapCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        Map map = (Map) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(map, "$noName_0");
        return kotlin.Unit.INSTANCE;
    }
}
