package app.scanner;

import app.lazy.h_2;

import y7.i_2;

public final class CancelPermissionAction extends i_2 implements x7.a_2 {

	public final ScannerFragment scanner;

	public CancelPermissionAction(ScannerFragment scanner) {
		super(0);
		this.scanner = scanner;
	}

	@Override
	public Object a() {
		// Clearing the flag lets the next c0() show the permission dialog again.
		this.scanner.permissionRequested = false;
		return h_2.a;
	}
}
