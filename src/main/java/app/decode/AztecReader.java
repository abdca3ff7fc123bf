/*
 * Decodes an Aztec symbol from a binarized image using ZXing's detector and decoder. It tries the
 * unmirrored orientation first and the mirrored one second. On success, any result-point callback
 * in the hints receives the corner points. A Result is then built from the text, raw bytes, bit
 * count, points and whatever metadata the decoder supplied.
 */
package app.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Passing no hints means no point callback is notified.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;

        // One detector serves both attempts; it is built from the black matrix of the image.
        Detector detector = new Detector(image.getBlackMatrix());
        FormatException formatReaderException = null;
        NotFoundException notFoundException = null;
        try {
            // False asks for an unmirrored symbol. If detection succeeds but decoding throws,
            // points are set while decoderResult stays null, so the mirrored try below still runs.
            com.google.zxing.aztec.AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (FormatException e) {
            formatReaderException = e;
        } catch (NotFoundException e) {
            notFoundException = e;
        }
        try {
            if (decoderResult == null) {
                // The mirrored try overwrites points, so the callback and the Result carry the
                // points of the attempt that actually decoded.
                com.google.zxing.aztec.AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            }
        } catch (FormatException | NotFoundException e) {
            // When both attempts fail, the first attempt's FormatException wins, then its
            // NotFoundException, and only then the mirrored attempt's own exception.
            if (formatReaderException != null) {
                throw formatReaderException;
            }
            if (notFoundException != null) {
                throw notFoundException;
            }
            throw e;
        }
        if (hints != null) {
            ResultPointCallback rpcl =
                    (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcl != null) {
                for (ResultPoint point : points) {
                    rpcl.foundPossibleResultPoint(point);
                }
            }
        }

        // The timestamp is the system clock time at the moment of decoding.
        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                decoderResult.getNumBits(),
                points,
                BarcodeFormat.AZTEC,
                System.currentTimeMillis());

        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    @Override
    public void reset() {
        // nothing needs to be reset
    }

}
