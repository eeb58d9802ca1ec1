package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqUserInfoTest {

    @Test
    public void queryUserInfoAfterQqLoginGivesTheProfile() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            QqSignIn.login(game);
            assertEquals(0, game.loginRet.ret);

            Recorder recorder = new Recorder();
            YSDKApi.setUserListener(recorder);
            YSDKApi.queryUserInfo(ePlatform.QQ);
            assertTrue(Game.idleUntil(() -> recorder.relation != null));

            assertEquals(0, recorder.relation.ret);
            assertEquals(ePlatform.QQ.val(), recorder.relation.platform);
            assertEquals(1, recorder.relation.persons.size());
            assertEquals(game.loginRet.open_id, recorder.relation.persons.get(0).openId);
            assertTrue(recorder.relation.persons.get(0).nickName.length() > 0);
            assertTrue(server.requests().contains("GET /relation/qq_userinfo"));
        } finally {
            server.stop();
        }
    }
}
