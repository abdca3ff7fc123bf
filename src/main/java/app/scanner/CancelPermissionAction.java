package app.scanner;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CancelPermissionAction extends Lambda implements Function0 {

	public final ScannerFragment scanner;

	public CancelPermissionAction(ScannerFragment scanner) {
		super(0);
		this.scanner = scanner;
	}

	@Override
	public Object invoke() {
		// Clearing the flag lets the next onResume() show the permission dialog again.
		this.scanner.permissionRequested = false;
		return Unit.INSTANCE;
	}
}
