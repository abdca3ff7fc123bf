/*
 * Provides a Failure wrapper for a thrown exception and a helper that extracts that exception from
 * a value that may or may not be a Failure.
 */
package app.lazy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {

    /**
     * Returns the wrapped exception only for a Failure value. Any other value, including null,
     * gives null.
     */
    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ?((Failure)value).exception :null;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        public boolean equals(Object other) {
            return other instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure)other).exception);
        }

        /**
         * Needs a non-null exception, although equals accepts null through areEqual.
         */
        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return new StringBuilder("Failure(").append(this.exception).append(')').toString();
        }
    }
}
