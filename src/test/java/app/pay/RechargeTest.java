package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** With nobody logged in, recharge and buy goods are told "not logged in" (flag 3100). A guest recharges;
     *  the pay SDK answers cancelled, so the game is told "not paid" (flag 4001). In a cloud game the cloud
     *  pay check refuses buying goods, and the game is told so. */
    @Test
    public void guestRechargeCancelledReachesListener() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            AtomicReference<PayRet> none = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, null, "ext-0", none::set);
            assertTrue(Game.idleUntil(() -> none.get() != null));
            assertEquals(3100, none.get().flag);
            none.set(null);
            YSDKApi.buyGoods("1", "http://127.0.0.1/token", null, "ext-0", none::set);
            assertTrue(Game.idleUntil(() -> none.get() != null));
            assertEquals(3100, none.get().flag);

            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);

            AtomicReference<PayRet> result = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, null, "ext-1", result::set);
            assertTrue(Game.idleUntil(() -> result.get() != null));
            assertEquals(1, result.get().ret);
            assertEquals(4001, result.get().flag);
            assertEquals("ext-1", result.get().ysdkExtInfo);

            CgSdk.setCloudEnvForTest(true);
            YSDKApi.isCloudEnv(); // the first ask starts the cloud client
            AtomicReference<PayRet> cloud = new AtomicReference<>();
            YSDKApi.buyGoods("1", "http://127.0.0.1/token", null, "ext-3", cloud::set);
            assertTrue(Game.idleUntil(() -> cloud.get() != null));
            assertEquals(1, cloud.get().ret);
            assertEquals(-1, cloud.get().payState);
            assertEquals("ext-3", cloud.get().ysdkExtInfo);
        } finally {
            CgSdk.setCloudEnvForTest(false);
            server.stop();
        }
    }
}
