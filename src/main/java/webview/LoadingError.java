/*
 * Immutable record of a failed load, made of the URL, an error code and a description, with
 * equals, hashCode and toString based on all three fields.
 */
package webview;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class LoadingError {
    @NonNull
    public final String url;
    public final int errorCode;
    @NonNull
    public final String description;

    public LoadingError(@NonNull String url, int errorCode, @NonNull String description) {
        this.url = url;
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoadingError)) return false;

        LoadingError that = (LoadingError) o;

        if (!Objects.equals(url, that.url)) return false;
        if (errorCode != that.errorCode) return false;
        return Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the factor 31, the same fields equals compares, so equal
        // errors hash alike.
        int result = url.hashCode();
        result = 31 * result + errorCode;
        result = 31 * result + description.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "EleWebViewLoadingError(url=" + url + ", errorCode=" + errorCode + ", description=" + description + ')';
    }
}
