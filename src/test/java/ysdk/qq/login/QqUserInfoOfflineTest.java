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
public class QqUserInfoOfflineTest {

    @Test
    public void queryUserInfoWithoutNetworkAnswersTheStoredProfile() throws Exception {
        SdkServer server = Game.startServer();
        GameActivity game = Game.start().get();
        QqSignIn.login(game);
        Recorder recorder = new Recorder();
        YSDKApi.setUserListener(recorder);
        YSDKApi.queryUserInfo(ePlatform.QQ);
        assertTrue(Game.idleUntil(() -> recorder.relation != null));
        String nickName = recorder.relation.persons.get(0).nickName;
        server.stop();

        recorder.relation = null;
        YSDKApi.queryUserInfo(ePlatform.QQ);
        assertTrue(Game.idleUntil(() -> recorder.relation != null));
        assertEquals(0, recorder.relation.ret);
        assertEquals(1, recorder.relation.persons.size());
        assertEquals(game.loginRet.open_id, recorder.relation.persons.get(0).openId);
        assertEquals(nickName, recorder.relation.persons.get(0).nickName);
    }
}
