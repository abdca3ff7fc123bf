/*
 * Serializable pair with final fields for two possibly null values, with value equality and a
 * "(first, second)" text form.
 */
package app.lazy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ActionPair<A, B> implements Serializable {

    public final A first;
    public final B second;

    public ActionPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ActionPair) {
                ActionPair that = (ActionPair)other;
                if (Intrinsics.areEqual(this.first, that.first) && Intrinsics.areEqual(this.second, that.second)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Null components count as 0. For example, hashes 1 and 2 give 1 * 31 + 2 = 33, and (null,
     * null) gives 0.
     */
    public int hashCode() {
        int secondHash = 0;
        int firstHash;
        if (this.first == null) {
            firstHash = 0;
        } else {
            firstHash = this.first.hashCode();
        }

        int result = firstHash * 31;
        if (this.second != null) {
            secondHash = this.second.hashCode();
        }

        return result + secondHash;
    }

    public String toString() {
        // Null components print as null, so a pair of null and 5 renders as "(null, 5)".
        return "(" + this.first + ", " + this.second + ')';
    }
}
