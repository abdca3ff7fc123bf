/*
 * Computes a value on the first getValue and returns the stored value afterwards. A lock makes
 * concurrent first callers run the initializer only once.
 */
package app.lazy;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T> implements kotlin.Lazy<T>, Serializable {
    public Function0<? extends T> initializer;
    public final Object lock;
    /**
     * Volatile, so a thread that reads something other than the UNINITIALIZED_VALUE sentinel also
     * sees the fully built object without taking the lock.
     */
    public volatile Object value;

    public SynchronizedLazy(Function0<? extends T> initializer, Object lock, int flags) {

        this.initializer = initializer;
        this.value = kotlin.UNINITIALIZED_VALUE.INSTANCE;
        // Synchronizes on this instance itself.
        this.lock = this;
    }

    public String toString() {
        // Checks isInitialized first, so printing never runs the initializer.
        return isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public T getValue() {
        Object current = this.value;
        Object uninitialized = kotlin.UNINITIALIZED_VALUE.INSTANCE;
        if (current != uninitialized) {
            return (T)current;
        } else {
            synchronized(this.lock) {
                // Read again under the lock, because another thread may have finished initializing
                // between the unlocked check and this point.
                current = this.value;
                if (current == uninitialized) {
                    Function0<? extends T> init = this.initializer;
                    Intrinsics.checkNotNull(init);
                    current = init.invoke();
                    this.value = current;
                    // Dropping the initializer releases whatever it references. If invoke throws,
                    // neither field changes, so the next call runs the initializer again.
                    this.initializer = null;
                }
            }

            return (T)current;
        }
    }

    public boolean isInitialized() {
        return this.value != kotlin.UNINITIALIZED_VALUE.INSTANCE;
    }


}
