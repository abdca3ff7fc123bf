/*
 * Immutable pair of a URL and a waitUntilDone flag, with value equality over both fields.
 */
package app.callback;

public final class NextRoutableEvent {
    public final String url;
    public final boolean waitUntilDone;

    public NextRoutableEvent(String url, boolean waitUntilDone) {
        this.url = url;
        this.waitUntilDone = waitUntilDone;
    }

    public boolean equals(Object obj) {
        NextRoutableEvent other;
        if (this == obj) {
            return true;
        } else if (!(obj instanceof NextRoutableEvent)) {
            return false;
        } else {
            other = (NextRoutableEvent) obj;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, other.url)) {
                return false;
            } else if (this.waitUntilDone != other.waitUntilDone) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // Example: url "a" (hash 97) with waitUntilDone true gives 97 * 31 + 1 = 3008. A null url
        // makes this throw, although equals accepts a null url.
        return this.url.hashCode() * 31 + (this.waitUntilDone ? 1 : 0);
    }

    public String toString() {
        return "NextRoutableEvent(url=" + this.url + ", waitUntilDone=" + this.waitUntilDone + ')';
    }
}
