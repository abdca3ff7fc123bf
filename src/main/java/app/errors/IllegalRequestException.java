package app.errors;

import kotlin.NoWhenBranchMatchedException;

/**
 * Thrown for a request of a kind that has no branch (a SocketRequest subclass SocketManager does
 * not know).
 */
public final class IllegalRequestException extends NoWhenBranchMatchedException {
    /**
     * kind is not used; callers pass 1.
     */
    public IllegalRequestException(int kind) {
        super();
    }
}
