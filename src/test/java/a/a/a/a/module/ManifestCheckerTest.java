package a.a.a.a.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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
        // The game declares the QQ-wallet pay activity with the scheme qwallet<QQ_APP_ID>.
        Application app = RuntimeEnvironment.getApplication();
        String wallet = "com.tencent.midas.qq.APMidasQQWalletActivity";
        ActivityInfo walletInfo = new ActivityInfo();
        walletInfo.packageName = app.getPackageName();
        walletInfo.name = wallet;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("qwallet1000001");
        shadowOf(app.getPackageManager()).addOrUpdateActivity(walletInfo);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, wallet), filter);
        SdkServer server = Game.startServer();
        try {
            Game.start();
            // The pay checks, as a start in the test environment runs them, find the wallet (its theme is
            // left out) and its scheme and categories correct.
            ModuleManager.getInstance().getModule("pay").onStart();
            String error = "YSDK配置自检发现配置错误,请结合日志进一步分析 \nYSDK Error: AndroidMainfest: ";
            assertTrue(ShadowToast.showedToast(error + "the theme of " + wallet + " must be Theme.Translucent.NoTitleBar"));
            assertFalse(ShadowToast.showedToast(error + "android:scheme of " + wallet + "  must be the same as qwallet1000001"));
            assertFalse(ShadowToast.showedToast(error + wallet + " Category Error"));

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
