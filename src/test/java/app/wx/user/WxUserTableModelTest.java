package app.wx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.user.login.UserPersonInfo;
import app.wx.login.WxUserLoginRet;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxUserTableModelTest {

    /** Login records and profiles are kept one row per open id; logout clears the tokens but keeps the profile. */
    @Test
    public void storeReadClear() throws InterruptedException {
        Game.prepareDevice();
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);

        WxUserLoginRet first = record("open1", "atk1", "rtk1");
        WxUserLoginRet second = record("open2", "atk2", "rtk2");
        assertTrue(WxUserTableModel.saveLoginRet(first));
        assertTrue(WxUserTableModel.saveLoginRet(second));
        Thread.sleep(5);
        first.accessToken = "atk1b";
        assertTrue(WxUserTableModel.saveLoginRet(first));

        WxUserLoginRet last = WxUserTableModel.getLastLoginRet();
        assertEquals("open1", last.open_id);
        assertEquals("atk1b", last.accessToken);
        assertEquals("rtk1", last.refreshToken);
        assertEquals(first.accessTokenExpire, last.accessTokenExpire);
        assertEquals("pf_open1", last.pf);

        UserPersonInfo person = new UserPersonInfo();
        person.openId = "open1";
        person.nickName = "nick";
        person.city = "city";
        assertTrue(WxUserTableModel.savePersonInfo(person));
        UserPersonInfo read = WxUserTableModel.getPersonInfo("open1");
        assertEquals("nick", read.nickName);
        assertEquals("city", read.city);
        assertEquals("atk1b", WxUserTableModel.getLastLoginRet().accessToken);

        assertEquals(2, WxUserTableModel.clearLoginRet());
        last = WxUserTableModel.getLastLoginRet();
        assertEquals("", last.accessToken);
        assertEquals("", last.refreshToken);
        assertEquals("nick", WxUserTableModel.getPersonInfo("open1").nickName);
    }

    private static WxUserLoginRet record(String openId, String atk, String rtk) {
        WxUserLoginRet ret = new WxUserLoginRet();
        ret.open_id = openId;
        ret.accessToken = atk;
        ret.accessTokenExpire = System.currentTimeMillis() / 1000 + 7200;
        ret.refreshToken = rtk;
        ret.refreshTokenExpire = System.currentTimeMillis() / 1000 + 86400 * 30;
        ret.pf = "pf_" + openId;
        ret.pf_key = "key_" + openId;
        return ret;
    }
}
