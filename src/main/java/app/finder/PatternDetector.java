/*
 * Abstract one-dimensional reader base that allocates per-instance scratch arrays for four-run
 * patterns. Its static helpers match run counts against patterns, nudge counts by error and test
 * run proportions.
 */
package app.finder;

import com.google.zxing.oned.OneDReader;

import com.google.zxing.NotFoundException;

public abstract class PatternDetector extends OneDReader {

    public final int[] runCounts;
    public final int[] runHistory;
    public final float[] bestErrors;
    public final float[] errorSums;
    public final int[] leftRuns;
    public final int[] rightRuns;

    public PatternDetector() {
        runCounts = new int[4];
        // All sizes derive from four runs: runHistory holds 8 entries, and every other array holds
        // 4.
        runHistory = new int[runCounts.length * 2];
        bestErrors = new float[runCounts.length];
        errorSums = new float[runCounts.length];
        leftRuns = new int[runHistory.length / 2];
        rightRuns = new int[runHistory.length / 2];
    }

    /**
     * Returns the index of the first pattern for which patternMatchVariance(counts, pattern, 0.45) is below 0.20, so
     * pattern order decides ties. Throws NotFoundException when no pattern passes.
     */
    public static int findBestMatch(int[] counts, int[][] patterns) throws NotFoundException {
        final float MAX_AVG_VARIANCE = 0.45F;
        final float MAX_INDIVIDUAL_VARIANCE = 0.20F;
        for (int i = 0; i < patterns.length; i++) {
            int[] pattern = patterns[i];
            if (patternMatchVariance(counts, pattern, MAX_AVG_VARIANCE) < MAX_INDIVIDUAL_VARIANCE) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public static void decrementMinError(int[] counts, float[] errors) {
        int minIndex = 0;
        float minValue = errors[0];
        // Strict less-than keeps the first index on ties: errors {0.3, 0.1, 0.1, 0.5} decrement
        // counts[1].
        for (int i = 1; i < counts.length; i++) {
            if (errors[i] < minValue) {
                minValue = errors[i];
                minIndex = i;
            }
        }
        counts[minIndex]--;
    }

    public static void incrementMaxError(int[] counts, float[] errors) {
        int maxIndex = 0;
        float maxValue = errors[0];
        // Ties go to the first index: errors {0.2, 0.6, 0.6, 0.1} increment counts[1].
        for (int i = 1; i < counts.length; i++) {
            if (errors[i] > maxValue) {
                maxValue = errors[i];
                maxIndex = i;
            }
        }
        counts[maxIndex]++;
    }

    /**
     * Checks that the first two runs make up the expected share of all four runs and that
     * no run is ten or more times as long as another.
     */
    public static boolean isFinderRatio(int[] researchState) {
        int firstTwoSum = researchState[0] + researchState[1];
        // Share of the first two runs among runs 0 to 3. All-zero runs give NaN, which fails both
        // bounds, so the method returns false.
        float ratio = (float) firstTwoSum / (researchState[2] + firstTwoSum + researchState[3]);
        if (ratio >= 0.7916667F && ratio <= 0.89285713F) {
            int minValue = Integer.MAX_VALUE;
            int maxValue = Integer.MIN_VALUE;
            for (int value : researchState) {
                if (value > maxValue) {
                    maxValue = value;
                }
                if (value < minValue) {
                    minValue = value;
                }
            }
            // Example: runs {4, 4, 1, 1} give ratio 0.8, in range, and 4 < 10 passes. Runs {4, 4,
            // 1, 0} give about 0.889, also in range, but the zero minimum makes this test fail.
            if (maxValue < minValue * 10) {
                return true;
            }
        }
        return false;
    }

}
