package app.wx.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxUserInfoTest {

    /** The signed-in chat-app user's profile comes from the server to the game's relation listener. */
    @Test
    public void queryUserInfoReachesListener() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = WxSteps.startAndLogin();

            UserRelationRet[] got = new UserRelationRet[1];
            YSDKApi.queryUserInfo(ePlatform.WX, ret -> got[0] = ret);
            assertTrue(Game.idleUntil(() -> got[0] != null));
            assertEquals(0, got[0].ret);
            assertEquals(1, got[0].persons.size());
            PersonInfo person = (PersonInfo) got[0].persons.get(0);
            assertEquals(game.loginRet.open_id, person.openId);
            assertFalse(person.nickName.isEmpty());
            assertTrue(server.requests().contains("GET /relation/wx_userinfo"));
        } finally {
            server.stop();
        }
    }
}
