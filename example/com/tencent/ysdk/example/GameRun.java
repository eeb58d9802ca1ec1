package com.tencent.ysdk.example;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.SdkServer;
import testsupport.Game;

/**
 * Runs the example game under Robolectric with the server stand-in on 127.0.0.1:18080
 * (README: "Start"). It is not a test: it prints what the game sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameRun {

    @Test
    public void play() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.prepareDevice();
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            GameActivity game = controller.get();
            System.out.println("[game] getVersion: " + YSDKApi.getVersion());
            System.out.println("[game] getChannelId: " + YSDKApi.getChannelId());
            Game.idle();
            game.loginRet = null;
            game.login(ePlatform.Guest);
            Game.idleUntil(() -> game.loginRet != null);
            System.out.println("[game] login result: " + game.loginRet);
            controller.pause().stop().destroy();
            System.out.println("[game] the server answered: " + server.requests());
        } finally {
            server.stop();
        }
    }
}
