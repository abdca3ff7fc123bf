package app.decode;

import com.google.zxing.ResultPoint;
import image.binarizer.BitMatrix;

/**
 * Detector output extended with the symbol's compact flag, data block count and layer count, for
 * the decoder.
 */
public final class AztecDetectorResult extends o1.a_2 {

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
