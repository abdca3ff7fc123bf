package app.scanner;

import androidx.activity.OnBackPressedCallback;

import app.device.ScanResultProcessor;
import app.device.ScanResult;

import java.lang.ref.WeakReference;

/**
 * A back press on the scanner answers the page as the close button does (ScanResult.Empty, which
 * also closes the page). Without a result receiver it steps aside, and the back press closes the
 * page as usual.
 */
public final class ScannerBackPressedCallback extends OnBackPressedCallback {
	public final ScannerFragment fragment;

	public ScannerBackPressedCallback(ScannerFragment fragment) {
		super(true);
		this.fragment = fragment;
	}

	@Override
	public void handleOnBackPressed() {
		WeakReference<ScanResultProcessor> reference = fragment.processorRef;
		if (reference != null && reference.get() != null) {
			fragment.dispatchResult(ScanResult.Empty.INSTANCE);
			return;
		}
		setEnabled(false);
		fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
	}
}
