package app.lazy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {

    /**
     * Returns the wrapped exception only for a RouteError value. Any other value, including null,
     * gives null.
     */
    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof RouteError ?((RouteError)value).exception :null;
    }

    public static final class RouteError implements Serializable {
        public final Throwable exception;

        public RouteError(Throwable exception) {
            this.exception = exception;
        }

        public boolean equals(Object other) {
            return other instanceof RouteError && Intrinsics.areEqual(this.exception, ((RouteError)other).exception);
        }

        public int hashCode() {
            // The exception must be non-null, or this call throws.
            return this.exception.hashCode();
        }

        public String toString() {
            return new StringBuilder("Failure(").append(this.exception).append(')').toString();
        }
    }
}
