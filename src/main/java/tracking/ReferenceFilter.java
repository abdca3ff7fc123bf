/*
 * Matches any place that expects a Kotlin (T) -> Boolean, such as a removeAll predicate. It holds
 * no state, so the single INSTANCE can be shared.
 */
package tracking;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Matches weak tracker references whose tracker has been collected.
 */
public final class ReferenceFilter extends Lambda<Boolean> implements Function1<WeakReference<Tracker>, Boolean> {
    public static final ReferenceFilter INSTANCE = new ReferenceFilter();

    public ReferenceFilter() {
        // An arity of 1 matches the single argument of Function1.
        super(1);
    }

    @Override
    public Boolean invoke(WeakReference<Tracker> reference) {
        return reference.get() == null;
    }
}
