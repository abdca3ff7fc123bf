package app.exceptions;

import kotlin.NoWhenBranchMatchedException;

/**
 * Thrown when a switch over an enum's ordinal meets a constant it has no branch for.
 */
public final class UnknownTypeException extends NoWhenBranchMatchedException {
    /**
     * kind is not used; callers pass 1.
     */
    public UnknownTypeException(int kind) {
        super();
    }
}
