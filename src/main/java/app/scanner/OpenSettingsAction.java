package app.scanner;

import android.content.Intent;
import android.net.Uri;

import app.lazy.h_2;

import y7.i_2;

public final class OpenSettingsAction extends i_2 implements x7.a_2 {

	public final ScannerFragment scanner;

	public OpenSettingsAction(ScannerFragment scanner) {
		super(0);
		this.scanner = scanner;
	}

	@Override
	public Object a() {
		// Opens this app's system details page so camera permission can be granted there. The flag
		// is then cleared so the dialog can reappear if permission is still missing.
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", this.scanner
				.p0().getPackageName(), (String) null));
		this.scanner.p0().startActivity(intent);
		this.scanner.permissionRequested = false;
		return h_2.a;
	}
}
