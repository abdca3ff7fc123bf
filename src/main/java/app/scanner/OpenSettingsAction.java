/*
 * Dialog action that opens the system app-details settings screen for this app's own package, then
 * clears the scanner's permission flag so the next onResume can check the camera permission again
 * and re-show the dialog if needed.
 */
package app.scanner;

import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenSettingsAction extends Lambda implements Function0 {

	public final ScannerFragment scanner;

	public OpenSettingsAction(ScannerFragment scanner) {
		super(0);
		this.scanner = scanner;
	}

	@Override
	public Object invoke() {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", this.scanner
				.requireContext().getPackageName(), (String) null));
		this.scanner.requireContext().startActivity(intent);
		this.scanner.permissionRequested = false;
		return Unit.INSTANCE;
	}
}
