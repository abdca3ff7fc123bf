/*
 * Carries a detected symbol's sampled bit matrix and corner points through DetectorResult. It adds
 * whether the symbol is compact, plus its data block and layer counts.
 */
package app.decode;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class AztecDetectorResult extends com.google.zxing.common.DetectorResult {

    public final boolean compact;
    public final int nbDatablocks;
    public final int nbLayers;

    public AztecDetectorResult(BitMatrix bits,
                        ResultPoint[] points,
                        boolean compact,
                        int nbDatablocks,
                        int nbLayers) {
        super(bits, points);
        this.compact = compact;
        this.nbDatablocks = nbDatablocks;
        this.nbLayers = nbLayers;
    }

}
