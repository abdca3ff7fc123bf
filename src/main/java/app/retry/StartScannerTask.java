package app.retry;

import app.scanner.ScannerFragment;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Posted by ScannerFragment.onResume (300 ms later): starts the camera and the spotting, and shows
 * the scan box. Does nothing when the page is no longer resumed by then.
 */
public final class StartScannerTask implements Runnable {
    public final ScannerFragment fragment;

    public StartScannerTask(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ZXingView scannerView = fragment.scannerView;
        if (scannerView == null || !fragment.isResumed()) {
            return;
        }
        scannerView.startCamera();
        scannerView.startSpotAndShowRect();
    }
}
