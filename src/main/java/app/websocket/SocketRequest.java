/*
 * Defines two request kinds with value equality: WifiRequest carries an SSID pattern and
 * UrlRequest a target url. SocketManager.connect chooses the session type from the subclass it
 * receives.
 */
package app.websocket;

import kotlin.jvm.internal.Intrinsics;

// Possible ways to open a connection session.
public abstract class SocketRequest {


    public static final class WifiRequest extends SocketRequest {
        public final String ssid;

        public WifiRequest(String ssid) {
            super();
            this.ssid = ssid;
        }

        public String toString() {
            // Gives, for example, "Wifi(ssid=home)".
            return new StringBuilder("Wifi(ssid=").append(this.ssid).append(')').toString();
        }

        public int hashCode() {
            // Throws NullPointerException when ssid is null, since the constructor accepts null.
            // equals uses areEqual and so tolerates a null ssid.
            return this.ssid.hashCode();
        }

        /**
         * Equal to itself or to another WifiRequest with an equal ssid, and never to a UrlRequest
         * holding the same text.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof WifiRequest) {
                    WifiRequest that = (WifiRequest) other;
                    if (Intrinsics.areEqual(this.ssid, that.ssid)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }


    public static final class UrlRequest extends SocketRequest {
        public final String url;

        public UrlRequest(String url) {
            super();
            this.url = url;
        }

        public String toString() {
            return new StringBuilder("FeitianWebSocket(url=").append(this.url).append(')').toString();
        }


        public int hashCode() {
            // Follows the same null rule as WifiRequest.hashCode, applied to url.
            return this.url.hashCode();
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof UrlRequest) {
                    UrlRequest that = (UrlRequest) other;
                    if (Intrinsics.areEqual(this.url, that.url)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}
