/*
 * Holds a candidate's index, its ranges array as passed in, and two points at (leftEnd, y) and
 * (rightEnd, y). Equality and hash use only the index, so candidates with the same index but
 * different ranges or points count as equal.
 */
package app.finder;

import com.google.zxing.ResultPoint;

public final class PatternCandidate {

    public final int index;
    public final int[] ranges;
    public final ResultPoint[] resultPoints;

    public PatternCandidate(int index, int[] ranges, int leftEnd, int rightEnd, int y) {
        this.index = index;
        this.ranges = ranges;
        this.resultPoints = new ResultPoint[] {
                new ResultPoint(leftEnd, y), new ResultPoint(rightEnd, y)
        };
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatternCandidate))
            return false;
        PatternCandidate other = (PatternCandidate) o;
        return this.index == other.index;
    }

    @Override
    public int hashCode() {
        return index;
    }

}
