package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxAfterPayTest {

    @Test
    public void messageForFailedPaymentIsPulledAndToasted() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);

            AtomicReference<PayRet> result = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, null, "ext-1", result::set);
            assertTrue(Game.idleUntil(() -> result.get() != null));
            assertEquals(1, result.get().ret);

            // The pay stand-in answered "cancelled" (code 2): the pay-failed scene's message is shown.
            for (int i = 0; i < 100 && !ShadowToast.showedToast("Error code 2"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            assertTrue(ShadowToast.showedToast("Error code 2"));
        } finally {
            server.stop();
        }
    }
}
