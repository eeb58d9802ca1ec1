package app.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static void activeNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceIdentityAndNetworkType() throws Exception {
        SdkServer server = Game.startServer();
        try {
            Game.start();
            Application app = RuntimeEnvironment.getApplication();

            assertEquals(Build.MODEL, YSDKApi.getDeviceModel());
            assertEquals("a1b2c3d4e5f60718", DeviceInfo.getAndroidId(app));
            assertTrue(DeviceInfo.buildDeviceParams(app).startsWith("android_id=a1b2c3d4e5f60718;"));
            // Read once at start and kept in the SDK's preferences.
            assertEquals("a1b2c3d4e5f60718",
                    app.getSharedPreferences("sp_data", 0).getString("key_device_android_id", null));

            // Which sign-in apps are installed, and their versions.
            PackageInfo chat = new PackageInfo();
            chat.packageName = "com.tencent.mm";
            chat.versionName = "8.0.1";
            shadowOf(app.getPackageManager()).installPackage(chat);
            assertTrue(YSDKApi.isPlatformInstalled(ePlatform.WX));
            assertEquals("8.0.1", YSDKApi.getPlatformAppVersion(ePlatform.WX));
            assertFalse(YSDKApi.isPlatformInstalled(ePlatform.QQ));

            activeNetwork(app, ConnectivityManager.TYPE_WIFI);
            assertEquals(DetectState.WIFI, NetworkUtils.getNetworkType(app));
            assertEquals(3, NetworkUtils.getNetworkTypeCode(app));

            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setNetworkOperator("46000");
            shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
            activeNetwork(app, ConnectivityManager.TYPE_MOBILE);
            assertEquals(DetectState.NET4G, NetworkUtils.getNetworkType(app));
            assertEquals(5, NetworkUtils.getNetworkTypeCode(app));

            shadowOf(tm).setNetworkOperator("46003");
            shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EVDO_0);
            assertEquals(DetectState.CTNET, NetworkUtils.getNetworkType(app));
            assertEquals(2, NetworkUtils.getNetworkTypeCode(app));

            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            assertEquals(DetectState.NO_NETWORK, NetworkUtils.getNetworkType(app));
            assertEquals(4, NetworkUtils.getNetworkTypeCode(app));
        } finally {
            server.stop();
        }
    }
}
