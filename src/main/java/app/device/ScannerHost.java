package app.device;

/**
 * Marks the screen a scan result comes from (ScannerFragment); handed to ComponentFactory.create.
 */
public interface ScannerHost {
}
