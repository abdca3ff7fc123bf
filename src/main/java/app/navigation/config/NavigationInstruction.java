/*
 * Carries one navigation request (a raw URL, an action string, JSON parameters and target
 * parameters) and moves it between Android components as a Parcelable. writeToParcel writes the
 * four values in a fixed order, and CREATOR reads them back in that same order, turning the JSON
 * text back into a JSONObject. Equality and hashing cover all four fields.
 */
package app.navigation.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationInstruction implements Parcelable {
    public static final Parcelable.Creator<NavigationInstruction> CREATOR = new Parcelable.Creator<NavigationInstruction>() {
        public NavigationInstruction createFromParcel(Parcel source) {
            try {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(source, "source");
                // Null strings read from the parcel become empty strings so that the constructor's
                // not-null checks pass.
                String rawUrl = source.readString();
                if (rawUrl == null) {
                    rawUrl = "";
                }
                String action = source.readString();
                if (action == null) {
                    action = "";
                }
                String json = source.readString();
                if (json == null) {
                    json = "";
                }
                // The JSON text is parsed again here. Text that is not a JSON object makes this
                // constructor throw a checked JSONException, which the catch below passes on
                // unchecked.
                JSONObject jsonParams = new JSONObject(json);
                // The class loader of NavigationTargetParameter is passed so the parcel can
                // instantiate that class.
                Parcelable parcelable = source.readParcelable(NavigationTargetParameter.class.getClassLoader());
                // A null written for the parameter fails here with a NullPointerException before
                // the cast.
                Intrinsics.checkNotNull(parcelable);
                NavigationTargetParameter parameter = (NavigationTargetParameter) parcelable;
                return new NavigationInstruction(rawUrl, action, jsonParams, parameter);
            } catch (Throwable throwable) {
                // rethrow always throws, so this throw is never reached; it only tells the
                // compiler that the method ends here.
                throw rethrow(throwable);
            }
        }

        public NavigationInstruction[] newArray(int size) {
            return new NavigationInstruction[size];
        }

        // Rethrows checked exceptions such as JSONException without declaring them
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
    public final String action;
    public final JSONObject jsonParams;
    public final NavigationTargetParameter parameter;
    public final String rawUrl;

    public NavigationInstruction(String rawUrl, String action, JSONObject jsonParams, NavigationTargetParameter parameter) {
        Intrinsics.checkNotNullParameter(rawUrl, "rawUrl");
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(jsonParams, "jsonParams");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        this.rawUrl = rawUrl;
        this.action = action;
        this.jsonParams = jsonParams;
        this.parameter = parameter;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationInstruction)) {
            return false;
        }
        NavigationInstruction navigationInstruction = (NavigationInstruction) other;
        if (!Intrinsics.areEqual(this.rawUrl, navigationInstruction.rawUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.action, navigationInstruction.action)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jsonParams, navigationInstruction.jsonParams)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.parameter, navigationInstruction.parameter)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the four field hashes in field order with the usual multiplier of 31.
        int result = (this.rawUrl.hashCode() * 31 + this.action.hashCode()) * 31;
        return ((this.jsonParams.hashCode() + result) * 31) + this.parameter.hashCode();
    }

    public String toString() {
        return new StringBuilder("NavigationInstruction(rawUrl=").append(this.rawUrl).append(", action=").append(this.action)
                .append(", jsonParams=").append(this.jsonParams).append(", parameter=").append(this.parameter).append(')')
                .toString();
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The order must match createFromParcel: rawUrl, action, JSON text, then parameter.
        dest.writeString(this.rawUrl);
        dest.writeString(this.action);
        // JSONObject is not Parcelable, so it travels as its string form and CREATOR parses it
        // back.
        dest.writeString(this.jsonParams.toString());
        dest.writeParcelable(this.parameter, 0);
    }
}
