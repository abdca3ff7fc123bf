package app.device;

/**
 * Marks the screen a scan result comes from (ScannerFragment); handed to ScanResultProcessor.create.
 */
public interface ScannerHost {
}
