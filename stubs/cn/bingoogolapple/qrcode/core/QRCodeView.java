/*
 * Stand-in for the BGAQRCode-Android library (cn.bingoogolapple:bga-qrcode-zxing), which no registry
 * here serves. Only the members this app calls are written; decoding is done with zxing core.
 * The layout attribute qrcv_isBarcode is declared in this app's res/values/event_attrs.xml.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import io.oneqr.app.android.starpayorderboss.R;

/**
 * Camera preview with a scan box. While spotting, each preview frame is decoded off the main
 * thread; a decoded text goes to the delegate and ends the spotting, otherwise the next frame is
 * requested.
 */
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback {

    /** Receives the scanner's results. */
    public interface Delegate {
        /** A code was decoded; spotting has stopped. */
        void onScanQRCodeSuccess(String result);

        /** The preview went dark (true) or bright again (false). */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        /** The camera could not be opened. */
        void onScanQRCodeOpenCameraError();
    }

    private static final int DARK_LUMINANCE = 60;

    protected Camera mCamera;
    protected CameraPreview mCameraPreview;
    protected ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected boolean mSpotAble;
    private int mDisplayOrientation;
    private Boolean mIsDark;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCameraPreview = new CameraPreview(context);
        mScanBoxView = new ScanBoxView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QRCodeView);
        mScanBoxView.setIsBarcode(typedArray.getBoolean(R.styleable.QRCodeView_qrcv_isBarcode, false));
        typedArray.recycle();
        addView(mCameraPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the back camera (the first camera when there is none) and shows its preview. */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = id;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
            mDisplayOrientation = displayOrientation(info);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCameraPreview.setCamera(mCamera);
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Stops spotting, then stops the preview and releases the camera. */
    public void stopCamera() {
        stopSpotAndHiddenRect();
        if (mCamera != null) {
            mCameraPreview.stopCameraPreview();
            mCameraPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /** Starts the camera if needed and decodes preview frames until a code is found. */
    public void startSpot() {
        mSpotAble = true;
        startCamera();
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void stopSpot() {
        mSpotAble = false;
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        mScanBoxView.setVisibility(GONE);
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    /** Turns the torch on, once the preview runs. */
    public void openFlashlight() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraPreview.openFlashlight();
            }
        }, mCameraPreview.isPreviewing() ? 0L : 500L);
    }

    public void closeFlashlight() {
        mCameraPreview.closeFlashlight();
    }

    /** Releases the camera and drops the delegate. */
    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mSpotAble || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final int orientation = mDisplayOrientation;
        final RectF box = scanBoxFraction();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isDark = averageLuminance(data, width, height) < DARK_LUMINANCE;
                String result = null;
                try {
                    result = processData(data, width, height, orientation, box);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String text = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostParseData(text, isDark);
                    }
                });
            }
        }, "qrcode-decode").start();
    }

    private void onPostParseData(String result, boolean isDark) {
        if (mDelegate != null && (mIsDark == null || mIsDark != isDark)) {
            mIsDark = isDark;
            mDelegate.onCameraAmbientBrightnessChanged(isDark);
        }
        if (!mSpotAble) {
            return;
        }
        if (result == null || result.length() == 0) {
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
            return;
        }
        mSpotAble = false;
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** The scan box as fractions of this view, or null to decode the whole frame. */
    private RectF scanBoxFraction() {
        if (!mScanBoxView.isOnlyDecodeScanBoxArea()) {
            return null;
        }
        Rect rect = mScanBoxView.getFramingRect();
        if (rect == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        return new RectF((float) rect.left / getWidth(), (float) rect.top / getHeight(),
                (float) rect.right / getWidth(), (float) rect.bottom / getHeight());
    }

    private static int averageLuminance(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        int length = Math.min(data.length, width * height);
        for (int i = 0; i < length; i += 10) {
            sum += data[i] & 0xFF;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    /**
     * Decodes one NV21 preview frame of width x height. The frame is turned by displayOrientation
     * first, so that box (fractions of the view, or null for all of it) matches what is shown.
     * Returns the text, or null when no code is found. Runs off the main thread.
     */
    protected abstract String processData(byte[] data, int width, int height, int displayOrientation, RectF box);
}
