package guest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class GuestReLoginTest {

    @Test
    public void guestReLoginSendsStoredRecordAndLogoutEndsIt() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            UserLoginRet first = login(game);
            assertEquals(1, first.getUserType());

            // Same server: the stored guest is known, no longer a first login.
            UserLoginRet again = login(game);
            assertEquals(first.open_id, again.open_id);
            assertEquals(0, again.getUserType());

            // A fresh server knows no device: only the stored record's openid brings the same guest back.
            server.stop();
            server = Game.startServer();
            assertEquals(first.open_id, login(game).open_id);

            // Logout ends the guest login; the guest id stays with the device.
            YSDKApi.logout();
            Game.idle();
            UserLoginRet record = YSDKApi.getLoginRecord();
            assertEquals(1, record.ret);
            assertEquals(3100, record.flag);
            UserLoginRet back = login(game);
            assertEquals(first.open_id, back.open_id);
            assertNotEquals("", back.pf);
        } finally {
            server.stop();
        }
    }

    private static UserLoginRet login(GameActivity game) throws InterruptedException {
        Game.loginGuest(game);
        assertEquals(0, game.loginRet.ret);
        return game.loginRet;
    }
}
