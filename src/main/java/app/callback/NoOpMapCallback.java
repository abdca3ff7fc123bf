/*
 * Another stateless singleton callback: it casts its argument to Map, throws on null or a non-Map
 * value, and returns Unit with no other effect.
 */
package app.callback;

import java.util.Map;

import app.functional.Callback;

public final class NoOpMapCallback extends kotlin.jvm.internal.Lambda implements Callback {
    public static final NoOpMapCallback INSTANCE = new NoOpMapCallback();

    public NoOpMapCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object result) {
        Map it = (Map) result;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return kotlin.Unit.INSTANCE;
    }
}
