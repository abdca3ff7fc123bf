/*
 * Stand-in for the BGAQRCode-Android library (cn.bingoogolapple:bga-qrcode-zxing), which no registry
 * here serves. Only the members this app calls are written; decoding is done with zxing core.
 */
package cn.bingoogolapple.qrcode.core;

/**
 * Which barcode formats the scanner view decodes (see ZXingView.setType).
 */
public enum BarcodeType {
    /** QR codes only. */
    ONLY_QR_CODE,
    /** Code 128 only. */
    ONLY_CODE_128,
    /** The formats met most often: QR code, EAN-13, UPC-A and Code 128. */
    HIGH_FREQUENCY
}
