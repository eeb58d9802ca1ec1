package ysdk.qq.login;

import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.RuntimeEnvironment;

import qq.userinfo.db.QQUserTableModel;
import testsupport.Game;

/** A QQ login record left in the database by an earlier run of the game. */
final class QqStoredRecord {

    private QqStoredRecord() {
    }

    static QqLoginResult save(long accessTokenExpire, long payTokenExpire) {
        Game.prepareDevice();
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);
        QqLoginResult record = new QqLoginResult();
        record.platform = 1;
        record.open_id = "STORED_OPENID";
        record.accessToken = "stored_atk";
        record.accessTokenExpire = accessTokenExpire;
        record.payToken = "stored_ptk";
        record.payTokenExpire = payTokenExpire;
        record.pf = "stored_pf";
        record.pf_key = "stored_pfkey";
        QQUserTableModel.saveLoginRecord(record);
        return record;
    }
}
