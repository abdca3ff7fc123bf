package app.finder;

public class DataCharacter {

    public final int x;
    public final int y;

    public DataCharacter(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof DataCharacter))
            return false;
        DataCharacter other = (DataCharacter) o;
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public final int hashCode() {
        // With XOR, (2,3) and (3,2) share a hash, and every (n,n) hashes to 0.
        return x ^ y;
    }

    @Override
    public final String toString() {
        return x + "(" + y + ")";
    }
}
