package entity;

/**
 * A Wi-Fi access point the printer reported. ssidBytes are the 64 bytes as the printer sent them
 * (zero padded); they go back unchanged when the printer is told to join this network.
 */
public class Router {
    public String ssid;
    public boolean hasPassword;
    /**
     * The 4-byte little-endian value after the flag (the signal strength).
     */
    public int rssi;
    public byte[] ssidBytes;
}
