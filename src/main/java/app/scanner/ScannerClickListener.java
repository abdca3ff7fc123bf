package app.scanner;

import android.view.View;
import android.widget.ImageButton;

import app.device.ScanResult;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * One listener class serves two buttons. kind 0 flips the flashlight, and any other value sends a
 * cancel result.
 */
public final class ScannerClickListener implements View.OnClickListener {
	/** 0: ライト切替、それ以外: 閉じる */
	public final int kind;
	public final ScannerFragment fragment;

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				ScannerFragment scanner = this.fragment;
				ImageButton toggle = scanner.flashlightToggle;
				// The button's activated state is flipped first and stored back, and the camera
				// light then follows the new value.
				boolean newActivatedState = !toggle.isActivated();

				toggle.setActivated(newActivatedState);

				ZXingView zxingView = scanner.scannerView;
				if (newActivatedState) {
					// Turning on is posted, with a delay of 0 or 500 ms depending on whether the preview runs.
					// Turning off runs at once.
					zxingView.openFlashlight();
				} else {
					zxingView.closeFlashlight();
				}
				return;
			default:
				/** ユーザーによるキャンセルのため ScanResult.Empty を送る。*/
				fragment.dispatchResult(ScanResult.Empty.INSTANCE);
				return;
		}
	}

	/**
	 * ScannerFragment passes 0 for the flashlight toggle and 1 for the toolbar close button.
	 */
	public ScannerClickListener(ScannerFragment scannerFragment, int kind) {
		this.kind = kind;
		this.fragment = scannerFragment;
	}
}
