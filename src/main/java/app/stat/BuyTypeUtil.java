package app.stat;

/**
 * The kind of the current payment ("recharge" or "buygoods"), reported with pay events.
 */
public class BuyTypeUtil {
    private static volatile String buyType = "";

    public static void setBuyType(String type) {
        buyType = type;
    }

    public static String getBuyType() {
        return buyType;
    }
}
