package app.setup;

/**
 * The selected shop: the host app id and the shop id (empty strings when none is chosen).
 */
public final class Decoration {

    public final String appId;
    public final String shopId;

    public Decoration(String appId, String shopId) {
        this.appId = appId;
        this.shopId = shopId;
    }
}
