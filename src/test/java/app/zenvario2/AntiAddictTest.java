package app.zenvario2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.config.SwitchConfigLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {

    /** With anti-addiction switched on by a cloud pull after start, a guest plays: game start shows no dialog,
     *  going to the background reports the play time, the certification query answers "not real-name", and
     *  the game's report of an executed instruction reaches the server. */
    @Test
    public void guestPlayTimeCertificationAndExecuteReport() throws Exception {
        SdkServer server = Game.startServer();
        try {
            ActivityController<GameActivity> controller = Game.start();
            // This server books no cloud settings: its answer's sdkConf is laid over as the pull does.
            SwitchConfigLoader.getInstance().parseConfig("{\"YSDK_ZENVARIO_SWITCH\":\"true\"}");
            GameActivity game = controller.get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);
            assertFalse(YSDKApi.isVisitorState());

            assertFalse(YSDKApi.setAntiAddictGameStart());
            controller.pause().stop();
            assertTrue(Game.idleUntil(() -> server.requests().contains("GET /hope/judgeTiming")));
            controller.start().resume();

            AtomicReference<CertificationRect> rect = new AtomicReference<>();
            YSDKApi.queryCertification(rect::set);
            assertTrue(Game.idleUntil(() -> rect.get() != null));
            assertEquals(0, rect.get().code);
            assertEquals(0, rect.get().isRealName);
            assertTrue(server.requests().contains("GET /hope/queryCertification"));

            AntiAddictRet executed = new AntiAddictRet(new SingleInstructionModel(
                    new JSONObject("{\"type\":1,\"title\":\"t\",\"msg\":\"m\",\"modal\":0,\"ruleFamily\":\"night\",\"url\":\"\"}")), "trace-1");
            YSDKApi.reportAntiAddictExecute(executed, 1700000000L);
            assertTrue(Game.idleUntil(() -> server.requests().contains("GET /hope/reportExecute")));
        } finally {
            server.stop();
        }
    }
}
