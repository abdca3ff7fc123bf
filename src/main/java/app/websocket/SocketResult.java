/*
 * The outcome of a session is either the shared SuccessResult.INSTANCE or a FailureResult naming a
 * FailureReason.
 */
package app.websocket;


public abstract class SocketResult {


    /**
     * There is no equals override, so two SuccessResult objects are equal only when they are the
     * same object. The code shown always uses INSTANCE.
     */
    public static final class SuccessResult extends SocketResult {
        public static final SuccessResult INSTANCE = new SuccessResult();
        public SuccessResult() { super(); }
    }


    public static final class FailureResult extends SocketResult {

        public final FailureReason reason;

        public FailureResult(FailureReason reason) {
            super();
            this.reason = reason;
        }

        public String toString() {
            return new StringBuilder("Failure(reason=").append(this.reason).append(')').toString();
        }

        /**
         * A null reason hashes to 0. equals compares reasons by identity, which for enum constants
         * means equal values, so two FailureResult(SOCKET_FAILURE) objects are equal.
         */
        public int hashCode() {
            FailureReason value = this.reason;
            return value != null ? value.hashCode() : 0;
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof FailureResult) {
                    FailureResult that = (FailureResult) other;
                    if (this.reason == that.reason) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}
