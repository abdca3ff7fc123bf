/*
 * Pairs a composed IncomingEvent with the dispatch scope of the rule that produced it. route
 * stores these in its cache, keyed by path, and equality and hashing cover both fields.
 */
package app.router;

import event.IncomingEvent;
import kotlin.jvm.internal.Intrinsics;
import scopes.DispatchScope;

public final class RoutableEvent {
    public final IncomingEvent event;

    public final DispatchScope scope;

    /**
     * The event may be null but the scope may not, and route relies on that when it falls back to
     * this scope.
     */
    public RoutableEvent(IncomingEvent event, DispatchScope scope) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.event = event;
        this.scope = scope;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof RoutableEvent)) {
                return false;
            }
            RoutableEvent routableEvent = (RoutableEvent) other;
            if (!Intrinsics.areEqual(this.event, routableEvent.event) || !Intrinsics.areEqual(this.scope, routableEvent.scope)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // A null event hashes as 0.
        return ((this.event == null ? 0 : this.event.hashCode()) * 31) + this.scope.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return new StringBuilder("RoutableEvent(event=").append(this.event).append(", scope=").append(this.scope).append(')').toString();
    }
}
