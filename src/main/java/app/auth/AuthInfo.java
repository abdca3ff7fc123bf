/*
 * Immutable pair of a user token and a merchant id with value semantics: equals compares both
 * fields null-tolerantly through Intrinsics.areEqual, and hashCode and toString are built from the
 * same two fields.
 */
package app.auth;

public final class AuthInfo {
    public final String userToken;
    public final String merchantId;

    public AuthInfo(String userToken, String merchantId) {
        this.userToken = userToken;
        this.merchantId = merchantId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AuthInfo)) return false;
        AuthInfo authInfo = (AuthInfo) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(userToken, authInfo.userToken)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(merchantId, authInfo.merchantId)) return false;
        return true;
    }


    @Override
    public int hashCode() {
        // Calls hashCode on both fields, so neither may be null here; for example, field hashes 1
        // and 2 give 31 * 1 + 2 = 33.
        int result = this.userToken.hashCode();
        result = 31 * result + this.merchantId.hashCode();
        return result;
    }


    @Override
    public String toString() {
        return new StringBuilder("AuthInfo(userToken=").append(userToken).append(", merchantId=").append(merchantId)
                .append(')').toString();
    }

}
