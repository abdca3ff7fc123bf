/*
 * Stand-in for the BGAQRCode-Android library (cn.bingoogolapple:bga-qrcode-zxing), which no registry
 * here serves. Only the members this app calls are written; decoding is done with zxing core.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The scan box drawn over the camera preview: four corners and a scan line, centred in the view.
 * In barcode mode the box is barcodeRectHeight tall, otherwise rectHeight.
 */
public class ScanBoxView extends View {
    /**
     * Holds the box size in pixels (200 by 200 dp by default, 140 dp tall in barcode mode) and
     * works out a box centred in the view and clipped to its size, which onDraw outlines with
     * corner strokes.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerColor = Color.WHITE;
    private int scanLineColor = Color.WHITE;
    private int rectWidth;
    private int rectHeight;
    private int barcodeRectHeight;
    private boolean isBarcode;
    private boolean onlyDecodeScanBoxArea;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        rectWidth = (int) (200 * density);
        rectHeight = (int) (200 * density);
        barcodeRectHeight = (int) (140 * density);
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        invalidate();
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
        invalidate();
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
        invalidate();
    }

    public void setBarcodeRectHeight(int barcodeRectHeight) {
        this.barcodeRectHeight = barcodeRectHeight;
        invalidate();
    }

    public void setIsBarcode(boolean isBarcode) {
        this.isBarcode = isBarcode;
        invalidate();
    }

    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        this.onlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    public boolean isOnlyDecodeScanBoxArea() {
        return onlyDecodeScanBoxArea;
    }

    /** The box in this view's coordinates, or null before the view has a size. */
    public Rect getFramingRect() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int boxWidth = Math.min(rectWidth, width);
        int boxHeight = Math.min(isBarcode ? barcodeRectHeight : rectHeight, height);
        int left = (width - boxWidth) / 2;
        int top = (height - boxHeight) / 2;
        return new Rect(left, top, left + boxWidth, top + boxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = getFramingRect();
        if (box == null) {
            return;
        }
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float corner = 20 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        paint.setColor(cornerColor);
        canvas.drawLine(box.left, box.top, box.left + corner, box.top, paint);
        canvas.drawLine(box.left, box.top, box.left, box.top + corner, paint);
        canvas.drawLine(box.right, box.top, box.right - corner, box.top, paint);
        canvas.drawLine(box.right, box.top, box.right, box.top + corner, paint);
        canvas.drawLine(box.left, box.bottom, box.left + corner, box.bottom, paint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - corner, paint);
        canvas.drawLine(box.right, box.bottom, box.right - corner, box.bottom, paint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - corner, paint);
        paint.setColor(scanLineColor);
        paint.setStrokeWidth(stroke / 2);
        // Draws a fixed scan line across the middle of the box, unlike the library's ScanBoxView,
        // which animates its scan line up and down the box.
        canvas.drawLine(box.left + stroke, box.centerY(), box.right - stroke, box.centerY(), paint);
    }
}
