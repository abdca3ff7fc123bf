/*
 * Stand-in for the BGAQRCode-Android library (cn.bingoogolapple:bga-qrcode-zxing), which no registry
 * here serves. Only the members this app calls are written; decoding is done with zxing core.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QRCodeView that decodes with zxing's MultiFormatReader, in the formats of its BarcodeType.
 */
public class ZXingView extends QRCodeView {
    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();
    private BarcodeType mBarcodeType = BarcodeType.HIGH_FREQUENCY;

    public ZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupReader(null);
    }

    /**
     * Selects the formats to decode. hintMap, when given, is used as the reader's hints instead of
     * the type's formats.
     */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        mBarcodeType = barcodeType;
        setupReader(hintMap);
    }

    private void setupReader(Map<DecodeHintType, Object> hintMap) {
        Map<DecodeHintType, Object> hints = hintMap;
        // Any non-null hintMap replaces the type's formats in this stub, whatever the type; the
        // library applies hintMap only when the type is BarcodeType.CUSTOM.
        if (hints == null) {
            hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formatsOf(mBarcodeType));
        }
        synchronized (mMultiFormatReader) {
            mMultiFormatReader.setHints(hints);
        }
    }

    private static List<BarcodeFormat> formatsOf(BarcodeType barcodeType) {
        switch (barcodeType) {
            case ONLY_QR_CODE:
                return Arrays.asList(BarcodeFormat.QR_CODE);
            case ONLY_CODE_128:
                return Arrays.asList(BarcodeFormat.CODE_128);
            // Every remaining type, ALL and ONE_DIMENSION included, falls back to these four
            // formats in this stub, whereas the library gives those types their own format sets.
            default:
                return Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A,
                        BarcodeFormat.CODE_128);
        }
    }

    @Override
    protected String processData(byte[] data, int width, int height, int displayOrientation, RectF box) {
        byte[] luminance = data;
        int frameWidth = width;
        int frameHeight = height;
        if (displayOrientation % 180 != 0) {
            // The sensor delivers landscape frames: turn the Y plane a quarter clockwise.
            luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    luminance[x * height + (height - 1 - y)] = data[y * width + x];
                }
            }
            frameWidth = height;
            frameHeight = width;
        }
        int left = 0;
        int top = 0;
        int cropWidth = frameWidth;
        int cropHeight = frameHeight;
        if (box != null) {
            left = Math.max(0, (int) (box.left * frameWidth));
            top = Math.max(0, (int) (box.top * frameHeight));
            cropWidth = Math.min(frameWidth - left, (int) (box.width() * frameWidth));
            cropHeight = Math.min(frameHeight - top, (int) (box.height() * frameHeight));
            if (cropWidth <= 0 || cropHeight <= 0) {
                return null;
            }
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, frameWidth, frameHeight,
                left, top, cropWidth, cropHeight, false);
        synchronized (mMultiFormatReader) {
            try {
                Result result = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (ReaderException e) {
                return null;
            } finally {
                mMultiFormatReader.reset();
            }
        }
    }
}
