package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class PayProductIdTest {

    /** The product id names the item as id*price*num and name*desc, the amount mode (1 fixed, 2 changeable)
     *  and the game's metadata, signed with the pay app key: another key gives another signature. */
    @Test
    public void productIdCarriesItemModeMetadataAndKeySignature() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();
            PayItem item = new PayItem();
            item.id = "g1";
            item.name = "Gem";
            item.desc = "Shiny";
            item.price = 10;
            item.num = 2;

            Map<String, String> fixed = parse(YSDKApi.getPayProductId(false, item, "appkey-1", "meta-1"));
            assertEquals("g1*10*2", fixed.get("payitem"));
            assertEquals("Gem*Shiny", fixed.get("goodsmeta"));
            assertEquals("1", fixed.get("appmode"));
            assertEquals("meta-1", fixed.get("app_metadata"));

            Map<String, String> changeable = parse(YSDKApi.getPayProductId(true, item, "appkey-1", "meta-1"));
            assertEquals("2", changeable.get("appmode"));
            assertNotEquals(fixed.get("sig"), changeable.get("sig"));

            Map<String, String> otherKey = parse(YSDKApi.getPayProductId(false, item, "appkey-2", "meta-1"));
            assertNotEquals(fixed.get("sig"), otherKey.get("sig"));
            assertEquals(fixed.get("sig"), parse(YSDKApi.getPayProductId(false, item, "appkey-1", "meta-1")).get("sig"));
        } finally {
            server.stop();
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }
}
