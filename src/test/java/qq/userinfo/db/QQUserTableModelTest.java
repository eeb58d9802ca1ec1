package qq.userinfo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Game;
import ysdk.qq.login.QqLoginResult;

@RunWith(RobolectricTestRunner.class)
public class QQUserTableModelTest {

    @Test
    public void storedRecordRoundTripsAndLogoutClearBlanksTokensButKeepsOpenId() {
        Game.prepareDevice();
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);

        QqLoginResult record = new QqLoginResult();
        record.open_id = "OPENID_1";
        record.accessToken = "atk";
        record.accessTokenExpire = 2_000_000_000L;
        record.payToken = "ptk";
        record.payTokenExpire = 1_900_000_000L;
        record.pf = "pf_1";
        record.pf_key = "pfkey_1";
        record.setRegChannel("12345678");
        assertTrue(QQUserTableModel.saveLoginRecord(record));

        // A second save of the same openid updates the row in place.
        record.accessToken = "atk2";
        assertTrue(QQUserTableModel.saveLoginRecord(record));

        QqLoginResult read = QQUserTableModel.getLatestLoginRecord();
        assertEquals("OPENID_1", read.open_id);
        assertEquals("atk2", read.accessToken);
        assertEquals(2_000_000_000L, read.accessTokenExpire);
        assertEquals("ptk", read.payToken);
        assertEquals(1_900_000_000L, read.payTokenExpire);
        assertEquals("pf_1", read.pf);
        assertEquals("pfkey_1", read.pf_key);
        assertEquals("12345678", read.getRegChannel());

        assertEquals(1, QQUserTableModel.clearLoginRecords());
        QqLoginResult cleared = QQUserTableModel.getLatestLoginRecord();
        assertEquals("OPENID_1", cleared.open_id);
        assertEquals("", cleared.accessToken);
        assertEquals(0, cleared.accessTokenExpire);
        assertEquals("", cleared.pf);
        assertEquals("00000000", cleared.getRegChannel());
    }
}
