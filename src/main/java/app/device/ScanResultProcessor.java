/*
 * Turns a ScanResult into a ScanOutcome, given a Context and the ScannerHost.
 */
package app.device;

import android.content.Context;

public interface ScanResultProcessor
{
	ScanOutcome create(ScanResult scanResult, Context context, ScannerHost host);
}
