package app.setup;

/**
 * The selected shop: the host app id and the shop id (empty strings when none is chosen).
 */
public final class ShopInfo {

    public final String appId;
    public final String shopId;

    public ShopInfo(String appId, String shopId) {
        this.appId = appId;
        this.shopId = shopId;
    }
}
