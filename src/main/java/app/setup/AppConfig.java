package app.setup;

/**
 * The app's build-time setup: server base URL, the page-side URL scheme, the user-agent client
 * name, the scanner's barcode type and two optional service names (null when unused).
 */
public final class AppConfig {

    public final String baseUrl;
    public final String appScheme;
    public final String userAgentClientName;
    public final BarcodeType barcodeType;
    public final String lifecycleServiceName;
    public final String managedServiceName;

    public AppConfig(String baseUrl, String appScheme, String userAgentClientName, BarcodeType barcodeType,
                     String lifecycleServiceName, String managedServiceName) {
        this.baseUrl = baseUrl;
        this.appScheme = appScheme;
        this.userAgentClientName = userAgentClientName;
        this.barcodeType = barcodeType;
        this.lifecycleServiceName = lifecycleServiceName;
        this.managedServiceName = managedServiceName;
    }
}
