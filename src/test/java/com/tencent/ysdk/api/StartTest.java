package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import a.a.a.a.module.ModuleManager;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void gameStartsSdkAndGuestLogsIn() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();

            assertTrue(YsdkFramework.getInstance().isInitialized());
            assertNotNull(ModuleManager.getInstance().getModule("user"));
            assertEquals("00000000", YSDKApi.getChannelId());
            assertTrue(server.requests().contains("GET /conf/update_conf"));
            assertTrue(Game.idleUntil(() -> hasReport("YSDK_System_Init")));

            game.loginRet = null;
            game.login(ePlatform.Guest);
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals(ePlatform.Guest.val(), YSDKApi.getLoginRecord().platform);
            assertTrue(server.requests().contains("GET /auth/guest_verify_login"));
            // the game takes its user listener off again
            YSDKApi.setUserListener(null);
        } finally {
            server.stop();
        }
    }

    private static boolean hasReport(String code) {
        for (BeaconEvent event : BeaconReport.getInstance().getReports()) {
            if (code.equals(event.code)) {
                return true;
            }
        }
        return false;
    }
}
