/*
 * Represents a three-part version number with each part in 0..255. The parts are packed into one
 * int, which alone drives ordering, equality and hashing.
 */
package app.lazy;

import kotlin.jvm.internal.Intrinsics;

public final class Version implements Comparable<Version> {

    public static final Version DEFAULT = new Version(1, 5, 21);

    public final int code;
    public final int major;
    public final int minor;
    public final int patch;

    /**
     * @param major 0..255
     * @param minor 0..255
     * @param patch 0..255
     */
    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;

        boolean valid = true;
        // Each part must fit in one byte; otherwise the constructor throws
        // IllegalArgumentException naming all three values.
        if (major < 0 || 255 < major) valid = false;
        if (minor < 0 || 255 < minor) valid = false;
        if (patch < 0 || 255 < patch) valid = false;

        if (!(valid)) throw new IllegalArgumentException(
                ("Version components are out of range: "
                        + major + "." + minor + "." + patch).toString()
        );

        // Places each part in its own byte: 1.5.21 gives 65536 + 1280 + 21 = 66837, so comparing
        // codes orders by major, then minor, then patch.
        this.code = (major << 16) + (minor << 8) + patch;
    }

    public int compareTo(Version other) {
        Version version = other;
        Intrinsics.checkNotNullParameter(version, "other");
        // Subtraction cannot overflow, because every code lies in 0..16777215, and the sign of the
        // result gives the order.
        return this.code - version.code;
    }

    public boolean equals(Object other) {
        Object that = other;
        if (this == that) return true;
        Object candidate = !(that instanceof Version) ? null : that;

        if (candidate != null) {
            boolean same = true;
            return this.code == ((Version) candidate).code ? same : false;
        }
        return false;
    }

    public int hashCode() {
        return this.code;
    }

    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }
}
