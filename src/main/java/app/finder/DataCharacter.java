/*
 * An immutable pair of value and checksumPortion. equals and hashCode both use only these two
 * fields, so equal pairs can act as map keys or set members, and toString prints them as, for
 * example, 5(2).
 */
package app.finder;

public class DataCharacter {

    public final int value;
    public final int checksumPortion;

    public DataCharacter(int value, int checksumPortion) {
        this.value = value;
        this.checksumPortion = checksumPortion;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof DataCharacter))
            return false;
        DataCharacter other = (DataCharacter) o;
        return this.value == other.value && this.checksumPortion == other.checksumPortion;
    }

    @Override
    public final int hashCode() {
        // With XOR, (2,3) and (3,2) share a hash, and every (n,n) hashes to 0.
        return value ^ checksumPortion;
    }

    @Override
    public final String toString() {
        return value + "(" + checksumPortion + ")";
    }
}
