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
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void buttonLogsOutAndEndsTheGame() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertFalse(YSDKApi.getLoginRecord().open_id.isEmpty());

            AntiAddictRet ret = new AntiAddictRet(new SingleInstructionModel(
                    new JSONObject().put("type", 3).put("title", "Rest time").put("msg", "Play time is over for today")), "T1");
            AntiAddictDialog dialog = new AntiAddictDialog(game, ret);
            dialog.show();
            Game.idle();
            assertTrue(dialog.isShowing());
            assertEquals("Rest time", ((TextView) dialog.findViewById(
                    ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_title"))).getText().toString());
            assertEquals("Play time is over for today", ((TextView) dialog.findViewById(
                    ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_content"))).getText().toString());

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
