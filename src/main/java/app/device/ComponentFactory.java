package app.device;

import android.content.Context;

public interface ComponentFactory
{
	/**
	 * Builds an outcome from a scan result for the given host.
	 */
	ComponentOutcome create(ScanResult scanResult, Context context, ScannerHost host);
}
