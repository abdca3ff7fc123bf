package app.setup;

/**
 * What the scanner screen reads; ScannerFragment picks its layout and scan box by ordinal:
 * 0 QR codes (square box), 1 one-dimensional barcodes (wide box), 2 everything (no box).
 */
public enum BarcodeType {
    QR_CODE,
    BARCODE,
    ALL
}
