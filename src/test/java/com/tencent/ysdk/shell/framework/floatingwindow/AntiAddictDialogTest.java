package com.tencent.ysdk.shell.framework.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.shell.framework.config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import app.display.resource.ResourceUtils;
import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictDialogTest {

    /** Turns the process exit into an exception the test can see. */
    static class ExitTrap extends SecurityManager {
        Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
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

    /** With anti-addiction on (cloud setting) and a play-time limit the guest has already reached booked on the
     *  server, the sign-in's instruction shows the blocking dialog (the game set no listener); its button logs
     *  out and ends the game. */
    @Test
    public void playTimeLimitAtSignInShowsDialogWhoseButtonLogsOutAndEndsTheGame() throws Exception {
        ConfigStore.getInstance().putCloudValue("YSDK_ZENVARIO_SWITCH", "true");
        SdkServer server = Game.startServer();
        try {
            server.setPlayTimeLimit(0);
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertFalse(YSDKApi.getLoginRecord().open_id.isEmpty());

            assertTrue(Game.idleUntil(YSDKApi::setAntiAddictGameStart));
            AntiAddictDialog dialog = (AntiAddictDialog) ShadowDialog.getLatestDialog();
            assertFalse(((TextView) dialog.findViewById(
                    ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_title"))).getText().toString().isEmpty());
            assertFalse(((TextView) dialog.findViewById(
                    ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_content"))).getText().toString().isEmpty());

            // back does not close it
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());

            assertFalse(hasReport("YSDK_User_Logout"));
            ExitTrap trap = new ExitTrap();
            System.setSecurityManager(trap);
            try {
                dialog.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_button")).performClick();
                fail("the button must end the process");
            } catch (SecurityException expected) {
                assertEquals(Integer.valueOf(0), trap.status);
            } finally {
                System.setSecurityManager(null);
            }
            // the SDK logout ran before the end
            assertTrue(Game.idleUntil(() -> hasReport("YSDK_User_Logout")));
        } finally {
            server.stop();
        }
    }
}
