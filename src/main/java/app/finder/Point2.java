package app.finder;

public class Point2 {

    public final int x;
    public final int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Point2))
            return false;
        Point2 other = (Point2) o;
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
