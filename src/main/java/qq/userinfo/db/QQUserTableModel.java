/*
 * Keeps QQ login credentials and profile data in the qq_user_info table, with one row per open_id,
 * and reaches the database through the QqUserDbHelper singleton. Both save paths first check
 * whether a row with the open_id exists, then update it or insert a new one, so login columns and
 * profile columns share the same row. Sensitive values are written with the base class's encrypted
 * puts and read back with its decrypted gets, and readers turn missing columns into empty strings.
 * Clearing wipes credentials on every row but leaves open_id and the profile columns in place.
 */
package qq.userinfo.db;

import app.log.Logger2;
import app.util.StringUtils;
import app.user.login.UserPersonInfo;
import ysdk.qq.login.QqLoginResult;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.database.DbCipherUtils;
import com.tencent.ysdk.shell.framework.database.QueryArgs;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * 与 qq_user_info 表对应的 Model。
 */
public class QQUserTableModel extends DbCipherUtils {

    /**
     * Builds the columns for a login save. Token, pf and pf_key columns are added only when the
     * value is non-empty, and each expiry only together with its token, so an update with a blank
     * token leaves the stored token untouched instead of overwriting it.
     */
    private static ContentValues toLoginValues(QqLoginResult loginInfo) {
        ContentValues value = new ContentValues();
        putString(value, "open_id", loginInfo.open_id);
        if (!StringUtils.isEmpty(loginInfo.accessToken)) {
            putEncryptedString(value, "access_token", loginInfo.accessToken);
            putLong(value, "access_token_expire", loginInfo.accessTokenExpire);
        }

        if (!StringUtils.isEmpty(loginInfo.payToken)) {
            putEncryptedString(value, "pay_token", loginInfo.payToken);
            putLong(value, "pay_token_expire", loginInfo.payTokenExpire);
        }

        if (!StringUtils.isEmpty(loginInfo.pf)) {
            putEncryptedString(value, "pf", loginInfo.pf);
        }

        if (!StringUtils.isEmpty(loginInfo.pf_key)) {
            putEncryptedString(value, "pf_key", loginInfo.pf_key);
        }

        // regc is written only for a non-default channel; when it is skipped on an update, the
        // previously stored regc stays.
        if (!YsdkFramework.getInstance().isDefaultChannel(loginInfo.getRegChannel())) {
            putEncryptedString(value, "regc", loginInfo.getRegChannel());
        }

        // A create_timestamp of 0 means no stored creation time, so the current time is used.
        // Because readLoginRecord fills create_timestamp from create_at, saving a record that was
        // read back keeps its original creation time.
        long createAt = 0;
        if (loginInfo.create_timestamp == 0) {
            createAt = System.currentTimeMillis();
        } else
            createAt = loginInfo.create_timestamp;
        putLong(value, "create_at", createAt);
        // update_at is always refreshed because getLatestLoginRecord sorts on it. is_active goes
        // to 1 here and back to 0 in clearLoginRecords.
        putLong(value, "update_at", System.currentTimeMillis());
        putInt(value, "is_active", 1);
        return value;
    }

    /**
     * Reads only the first row. A null or empty cursor gives a new QqLoginResult with default
     * fields. An exception is printed and swallowed, so a partly filled result can still be
     * returned.
     */
    private static QqLoginResult readLoginRecord(Cursor cursor) {
        QqLoginResult result = new QqLoginResult();

        try {
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                String openId = getString(cursor, "open_id");
                result.open_id = openId == null ? "" : openId;
                String accessToken = getDecryptedString(cursor, "access_token");
                result.accessToken = accessToken == null ? "" : accessToken;
                result.accessTokenExpire = getLong(cursor, "access_token_expire");

                String payToken = getDecryptedString(cursor, "pay_token");
                result.payToken = payToken == null ? "" : payToken;
                result.payTokenExpire = getLong(cursor, "pay_token_expire");

                String pf = getDecryptedString(cursor, "pf");
                result.pf = pf == null ? "" : pf;
                String pf_key = getDecryptedString(cursor, "pf_key");
                result.pf_key = pf_key == null ? "" : pf_key;
                String regc = getDecryptedString(cursor, "regc");
                // A missing regc, which toLoginValues skips and clearLoginRecords empties, is
                // replaced by the fixed "00000000" value before it is set.
                if (TextUtils.isEmpty(regc)) {
                    regc = "00000000";
                }
                result.setRegChannel(regc);
                result.create_timestamp = getLong(cursor, "create_at");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean insertLoginRecord(QqLoginResult loginRet) {
        ContentValues values = toLoginValues(loginRet);
        long result = QqUserDbHelper.getInstance().insert("qq_user_info", null, values);

        // An insert result of -1 is treated as failure, so any other row id counts as success.
        return result != -1;
    }

    private static boolean updateLoginRecord(QqLoginResult loginRet) {
        ContentValues values = toLoginValues(loginRet);
        // Updates by open_id and reports success when at least one row changed.
        int rows = QqUserDbHelper.getInstance().update(
                "qq_user_info",
                values, " `open_id` = ? ",
                new String[]{loginRet.open_id});

        return rows != 0;
    }

    /**
     * Decides update versus insert for both save methods. A null cursor or a counting error yields
     * false, which sends the caller down the insert path. The cursor is closed afterwards in
     * either case.
     */
    private static boolean hasLoginRecord(String openId) {
        boolean has = false;
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("qq_user_info");
        queryArgs.setSelection(" open_id = ? ");
        queryArgs.setSelectionArgs(new String[]{openId});

        Cursor cursor = QqUserDbHelper.getInstance().query(queryArgs);
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                if (count > 0) {
                    has = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return has;
    }

    public static QqLoginResult getLatestLoginRecord() {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("qq_user_info");
        // Newest update_at first with a limit of 1 returns the most recently saved row.
        // clearLoginRecords stamps every row with the same update_at, so after a clear the order
        // among rows is not fixed by this sort.
        queryArgs.setOrderBy(" `update_at` DESC ");
        queryArgs.setLimit("1");
        Cursor cursor = QqUserDbHelper.getInstance().query(queryArgs);
        QqLoginResult qqLoginRet = readLoginRecord(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return qqLoginRet;
    }

    public static boolean saveLoginRecord(QqLoginResult loginRet) {
        // A null record or null open_id is rejected without touching the database. An empty
        // open_id is still accepted.
        if (loginRet == null || loginRet.open_id == null) {
            return false;
        }

        if (hasLoginRecord(loginRet.open_id)) {
            return updateLoginRecord(loginRet);
        } else {
            return insertLoginRecord(loginRet);
        }
    }

    /**
     * With no where clause, every row loses its tokens, pf, pf_key and regc and is marked
     * inactive. open_id, create_at and profile columns are kept. The empty strings are stored as
     * plain values, not encrypted. Returns the number of rows changed.
     */
    public static int clearLoginRecords() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("access_token", "");
        contentValues.put("access_token_expire", 0);
        contentValues.put("pay_token", "");
        contentValues.put("pay_token_expire", 0);
        contentValues.put("pf", "");
        contentValues.put("pf_key", "");
        contentValues.put("is_active", 0);
        contentValues.put("regc", "");
        contentValues.put("update_at", System.currentTimeMillis());
        int result = QqUserDbHelper.getInstance().update("qq_user_info", contentValues, null, null);
        Logger2.d("QQUserTableModel", "clearUserLoginRet rows:" + result);
        return result;
    }

    /**
     * Profile columns follow the same rule as login columns: only non-empty values are written, so
     * blank fields keep what is stored. create_at is set to now on every profile save, updates
     * included.
     */
    private static ContentValues toProfileValues(UserPersonInfo userPersonInfo) {
        ContentValues value = new ContentValues();

        putString(value, "open_id", userPersonInfo.openId);

        if (!StringUtils.isEmpty(userPersonInfo.userId)) {
            putEncryptedString(value, "user_id", userPersonInfo.userId);
        }

        if (!StringUtils.isEmpty(userPersonInfo.gender)) {
            putEncryptedString(value, "gender", userPersonInfo.gender);
        }

        if (!StringUtils.isEmpty(userPersonInfo.nickName)) {
            putEncryptedString(value, "nickname", userPersonInfo.nickName);
        }

        if (!StringUtils.isEmpty(userPersonInfo.pictureUrl)) {
            putEncryptedString(value, "pictureUrl", userPersonInfo.pictureUrl);
        }

        if (!StringUtils.isEmpty(userPersonInfo.country)) {
            putEncryptedString(value, "country", userPersonInfo.country);
        }

        if (!StringUtils.isEmpty(userPersonInfo.province)) {
            putEncryptedString(value, "province", userPersonInfo.province);
        }

        if (!StringUtils.isEmpty(userPersonInfo.city)) {
            putEncryptedString(value, "city", userPersonInfo.city);
        }

        putLong(value, "create_at", System.currentTimeMillis());
        putLong(value, "update_at", System.currentTimeMillis());

        return value;
    }

    /**
     * For a non-empty cursor, an exception during filling is logged and the partly filled object
     * is returned. A null or empty cursor gives a blank UserPersonInfo.
     */
    private static UserPersonInfo readProfile(Cursor cursor) {
        if ((cursor != null) && (cursor.getCount() != 0)) {
            UserPersonInfo userPersonInfo = new UserPersonInfo();

            try {
                fillProfile(cursor, userPersonInfo);
            } catch (Exception e) {
                Logger2.e("QQUserTableModel", e);
            }
            return userPersonInfo;
        }
        return new UserPersonInfo();
    }

    private static void fillProfile(Cursor cursor, UserPersonInfo userPersonInfo) {
        cursor.moveToFirst();
        String openId = getString(cursor, "open_id");
        userPersonInfo.openId = openId == null ? "" : openId;
        String userId = getDecryptedString(cursor, "user_id");
        userPersonInfo.userId = userId == null ? "" : userId;
        String nickname = getDecryptedString(cursor, "nickname");
        userPersonInfo.nickName = nickname == null ? "" : nickname;
        String gender = getDecryptedString(cursor, "gender");
        userPersonInfo.gender = gender == null ? "" : gender;
        String pictureUrl = getDecryptedString(cursor, "pictureUrl");
        // The picture URL goes through a setter keyed to the QQ platform instead of a direct
        // field, with null turned into an empty string.
        userPersonInfo.setPictureUrl(ePlatform.QQ, pictureUrl == null ? "" : pictureUrl);
        String country = getDecryptedString(cursor, "country");
        userPersonInfo.country = country == null ? "" : country;
        String province = getDecryptedString(cursor, "province");
        userPersonInfo.province = province == null ? "" : province;
        String city = getDecryptedString(cursor, "city");
        userPersonInfo.city = city == null ? "" : city;
    }

    private static boolean insertPersonInfo(UserPersonInfo userPersonInfo) {
        Logger2.d("QQUserTableModel", "insertUserPersonInfo:");
        ContentValues values = toProfileValues(userPersonInfo);
        long value = QqUserDbHelper.getInstance().insert("qq_user_info", null, values);
        return (value != -1L);
    }

    private static boolean updatePersonInfo(UserPersonInfo userPersonInfo) {
        Logger2.d("QQUserTableModel", "updateUserPersonInfo:");
        ContentValues values = toProfileValues(userPersonInfo);
        int value = QqUserDbHelper.getInstance().update(
                "qq_user_info",
                values,
                " `open_id` = ? ",
                new String[]{userPersonInfo.openId});

        return (value != 0);
    }

    /**
     * Looks up the first row for openId. An unknown id returns an empty UserPersonInfo, never
     * null, so callers cannot use null to detect a missing profile.
     */
    public static UserPersonInfo getPersonInfo(String openId) {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("qq_user_info");
        queryArgs.setSelection(" `open_id` = ? ");
        queryArgs.setSelectionArgs(new String[]{openId});
        queryArgs.setLimit("1");
        Cursor cursor = QqUserDbHelper.getInstance().query(queryArgs);
        UserPersonInfo userPersonInfo = readProfile(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return userPersonInfo;
    }

    public static boolean savePersonInfo(UserPersonInfo personInfo) {
        Logger2.d("QQUserTableModel", "savePersonInfo:");
        if (personInfo == null || personInfo.openId == null) {
            return false;
        }

        // Reuses the login existence check, so a row first created by saveLoginRecord gets the
        // profile columns added in place, and a profile saved first gets a row that a later login
        // save updates.
        if (hasLoginRecord(personInfo.openId)) {
            return updatePersonInfo(personInfo);
        } else {
            return insertPersonInfo(personInfo);
        }
    }


}
