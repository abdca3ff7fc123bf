package scopes;

/**
 * To whom the router delivers an event.
 */
public abstract class DispatchScope {

    DispatchScope() {
    }

    /** Only the given receiver. */
    public static final class ReceiverScope<T extends ScopeTarget> extends DispatchScope {
        public final T target;

        public ReceiverScope(T target) {
            this.target = target;
        }

        @Override
        public boolean equals(Object other) {
            return this == other || (other instanceof ReceiverScope && target.equals(((ReceiverScope<?>) other).target));
        }

        @Override
        public int hashCode() {
            return target.hashCode();
        }

        @Override
        public String toString() {
            return "ReceiverScope(target=" + target + ')';
        }
    }

    /** The receivers bound to the sending sender, newest first, until one handles the event. */
    public static class SenderScope extends DispatchScope {
        public static final SenderScope INSTANCE = new SenderScope();

        SenderScope() {
        }

        @Override
        public String toString() {
            return getClass().getSimpleName();
        }
    }

    /** The scope of event_routes rules that are not broadcast: the sender's receivers. */
    public static final class MultiReceiverScope extends SenderScope {
        public static final MultiReceiverScope INSTANCE = new MultiReceiverScope();

        private MultiReceiverScope() {
        }
    }

    /** The scope of UI navigation rules: the sender's receivers. */
    public static final class Ui extends SenderScope {
        public static final Ui INSTANCE = new Ui();

        private Ui() {
        }
    }

    /** Every receiver of every sender. */
    public static final class BroadcastScope extends DispatchScope {
        public static final BroadcastScope INSTANCE = new BroadcastScope();

        private BroadcastScope() {
        }

        @Override
        public String toString() {
            return "BroadcastScope";
        }
    }
}
