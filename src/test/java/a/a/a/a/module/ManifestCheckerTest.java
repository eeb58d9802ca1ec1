package a.a.a.a.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class ManifestCheckerTest {

    private static ActivityInfo info(Application app, String name) throws Exception {
        return app.getPackageManager().getActivityInfo(new ComponentName(app, name), PackageManager.GET_META_DATA);
    }

    @Test
    public void manifestChecksOfTheSignInActivities() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();
            Application app = RuntimeEnvironment.getApplication();

            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("tencent1000001://auth"));
            assertTrue(ManifestChecker.checkIntentFilter(back, "com.tencent.tauth.AuthActivity"));
            Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("tencent1000001://auth"));
            assertFalse(ManifestChecker.checkIntentFilter(other, "com.tencent.connect.common.AssistActivity"));

            ActivityInfo assist = info(app, "com.tencent.connect.common.AssistActivity");
            assertTrue(ManifestChecker.checkConfigChanges(assist, "AssistActivity"));
            assertTrue(ManifestChecker.checkTheme(assist, "AssistActivity"));

            ActivityInfo auth = info(app, "com.tencent.tauth.AuthActivity");
            assertFalse(ManifestChecker.checkConfigChanges(auth, "AuthActivity"));
            assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("configChanges of AuthActivity"));
            ActivityInfo qr = info(app, "com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity");
            assertFalse(ManifestChecker.checkTheme(qr, "QRActivity"));
            assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("theme of QRActivity"));
        } finally {
            server.stop();
        }
    }
}
