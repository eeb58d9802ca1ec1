package com.tencent.ysdk.shell.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SwitchConfigTest {

    @Test
    public void iniValuesWithCloudOverlay() throws Exception {
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);
        Properties ini = new Properties();
        ini.load(RuntimeEnvironment.getApplication().getAssets().open("ysdkconf.ini"));

        // from the ini file, trimmed; absent keys give the default
        assertEquals(ini.getProperty("YSDK_URL").trim(), SwitchConfig.getString("YSDK_URL", ""));
        assertEquals(ini.getProperty("QQ_APP_ID").trim(), SwitchConfig.getString("QQ_APP_ID", ""));
        assertFalse(SwitchConfig.getBoolean("YSDK_ICON_SWITCH", true));
        assertEquals(30, SwitchConfig.getInt("YSDK_LOGIN_INTERVAL", 10));
        assertEquals("dflt", SwitchConfig.getString("NO_SUCH_KEY", "dflt"));
        assertEquals(7, SwitchConfig.getInt("NO_SUCH_KEY", 7));

        // the cloud settings lie over the file's; keys they leave out keep the file's value
        SwitchConfigLoader.getInstance().parseConfig(
                "{\"YSDK_ICON_SWITCH\":\"true\",\"YSDK_LOGIN_INTERVAL\":\"60\",\"YSDK_BEACON_SWITCH\":\"maybe\"}");
        assertTrue(SwitchConfig.getBoolean("YSDK_ICON_SWITCH", false));
        assertEquals(60, SwitchConfig.getInt("YSDK_LOGIN_INTERVAL", 10));
        assertEquals(ini.getProperty("YSDK_URL").trim(), SwitchConfig.getString("YSDK_URL", ""));
        // a value that is not true/false gives the default
        assertFalse(SwitchConfig.getBoolean("YSDK_BEACON_SWITCH", false));

        // a text that is not JSON changes nothing
        SwitchConfigLoader.getInstance().parseConfig("not json");
        assertTrue(SwitchConfig.getBoolean("YSDK_ICON_SWITCH", false));
    }
}
