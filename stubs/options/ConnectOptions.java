/*
 * Stands in for the BluetoothKit library (com.inuker.bluetooth:library), which no registry serves:
 * a small working replacement with only the members this app calls.
 */
package options;

/**
 * How often and how long BleClient.connect tries to connect and to discover the services.
 * Timeouts are in milliseconds; a retry count of 3 means up to 4 attempts in all.
 */
public final class ConnectOptions {
    public final int connectRetry;
    public final int connectTimeout;
    public final int serviceDiscoverRetry;
    public final int serviceDiscoverTimeout;

    public ConnectOptions(Builder builder) {
        this.connectRetry = builder.connectRetry;
        this.connectTimeout = builder.connectTimeout;
        this.serviceDiscoverRetry = builder.serviceDiscoverRetry;
        this.serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public static final class Builder {
        public int connectRetry = 0;
        public int connectTimeout = 30000;
        public int serviceDiscoverRetry = 0;
        public int serviceDiscoverTimeout = 30000;
    }
}
