package scopes;

/**
 * Something a dispatch scope can point at (an event receiver).
 */
public interface ScopeTarget {
}
