package app.lazy;

import java.io.Serializable;

import app.functional.Initializer;
import x.Intrinsics;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public Initializer<? extends T> initializer;
    public final Object lock;
    public volatile Object value;

    /**
     * `lock` and `flags` are ignored. Locking always uses this instance.
     */
    public SynchronizedLazy(Initializer<? extends T> initializer, Object lock, int flags) {

        this.initializer = initializer;
        this.value = UninitializedValue.UNINITIALIZED_VALUE;
        this.lock = this;
    }

    public String toString() {
        // Only reports an existing value and never triggers initialization.
        return this.value != UninitializedValue.UNINITIALIZED_VALUE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public T getValue() {
        // Fast path: a volatile read without locking. The value is checked again under the lock so
        // the initializer runs at most once.
        Object current = this.value;
        UninitializedValue uninitialized = UninitializedValue.UNINITIALIZED_VALUE;
        if (current != uninitialized) {
            return (T)current;
        } else {
            synchronized(this.lock) {
                current = this.value;
                if (current == uninitialized) {
                    Initializer<? extends T> init = this.initializer;
                    Intrinsics.checkNotNull(init);
                    // If invoke throws, `value` stays uninitialized and the initializer is kept,
                    // so the next call tries again.
                    current = init.invoke();
                    this.value = current;
                    // The initializer is released after success so that anything it references can
                    // be collected.
                    this.initializer = null;
                }
            }

            return (T)current;
        }
    }


}
