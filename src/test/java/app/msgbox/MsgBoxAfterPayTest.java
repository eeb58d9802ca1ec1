package app.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxAfterPayTest {

    @Test
    public void messageForFailedPaymentIsToastedAndServerPaySwitchClosesPay() throws Exception {
        SdkServer server = Game.startServer();
        try {
            server.setPayClosed("Pay is closed today");
            GameActivity game = Game.start().get();
            Game.loginGuest(game);

            AtomicReference<PayRet> result = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, null, "ext-1", result::set);
            assertTrue(Game.idleUntil(() -> result.get() != null));
            assertEquals(1, result.get().ret);

            // The pay stand-in answered "cancelled" (code 2): the pay-failed scene's message is shown.
            assertTrue(Game.runUntil(() -> ShadowToast.showedToast("Error code 2")));

            // The pull after login closed pay: a pay call now shows the server's message instead of paying.
            assertTrue(Game.runUntil(() -> BeaconReport.getInstance().getReports().stream()
                    .anyMatch(e -> "YSDK_MsgBox_Request_Receive".equals(e.code))));
            AtomicReference<PayRet> closed = new AtomicReference<>();
            YSDKApi.recharge("1", "60", false, null, "ext-2", closed::set);
            assertTrue(Game.runUntil(() -> ShadowToast.showedToast("Pay is closed today")));
            assertNull(closed.get());
        } finally {
            server.stop();
        }
    }
}
