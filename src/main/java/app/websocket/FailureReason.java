package app.websocket;

// Possible reasons for a connection failure.

public enum FailureReason {
    /**
     * SOCKET_FAILURE is reported for a script "error". The Wifi check reports NO_PERMISSION and
     * INVALID_WIFI_SSID.
     */
    NO_PERMISSION,
    INVALID_WIFI_SSID,
    SOCKET_FAILURE,
    NO_UI_FOR_PROCESSING,
    FAILED_LOADING_JS
}
