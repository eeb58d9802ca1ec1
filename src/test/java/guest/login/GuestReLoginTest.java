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
    public void guestReLoginSendsStoredRecordAndLogoutBlanksIt() throws Exception {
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

            // Logout blanks the stored pf/pfKey; the guest id stays with the device.
            YSDKApi.logout();
            Game.idle();
            UserLoginRet record = YSDKApi.getLoginRecord();
            assertEquals("", record.pf);
            assertEquals("", record.pf_key);
            assertEquals(first.open_id, record.open_id);
            assertNotEquals("", login(game).pf);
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
