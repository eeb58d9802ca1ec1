package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class SwitchedOffModulesTest {

    /** The settings switch the message box, share and immersive icon modules off: the game's calls to them
     *  are taken and do nothing, and the game goes on. */
    @Test
    public void gameCallsToSwitchedOffModulesReturn() throws Exception {
        ConfigStore.getInstance().putCloudValue("YSDK_MSG_BOX_SWITCH", "false");
        ConfigStore.getInstance().putCloudValue("YSDK_SHARE_SWITCH", "false");
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);

            YSDKApi.getMsgBoxApiInstance().showMsgBoxObj("{\"message_id\":\"m1\",\"message_type\":1,\"title\":\"Sale\"}");
            YSDKApi.getShareApiInstance().setScreenCapturer(() -> null);
            YSDKApi.getBelveNixApiInstance().performFeature("gift");
            Game.idle();
            assertEquals(0, game.loginRet.ret);
        } finally {
            server.stop();
        }
    }
}
