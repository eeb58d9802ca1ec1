/*
 * Reads and writes WeChat login results and user profile data as static calls over the single
 * wx_user_info table, where each open_id owns one shared row. The save methods first check whether
 * a row with that open_id exists, then update it or insert a new one. Both kinds of data are
 * merged into the same row, so a profile save and a login save for one open_id fill different
 * columns of one record. Sensitive strings are written with putEncryptedString and read back with
 * getDecryptedString. Every write stamps update_at with the current time, and getLastLoginRet uses
 * that column to pick the most recently touched row.
 */
package app.wx.user;

import app.log.Logger2;
import app.user.login.UserPersonInfo;
import app.util.StringUtils;
import app.wx.login.WxUserLoginRet;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.database.DbCipherUtils;
import com.tencent.ysdk.shell.framework.database.QueryArgs;

/**
 * 用户登录信息及基本信息
 */
public class WxUserTableModel extends DbCipherUtils {
    /**
     * Empty fields are left out of the values, so an update keeps whatever the row already holds;
     * e.g. a login with an empty refresh token leaves the stored refresh token and its expiry
     * unchanged. Each token is written together with its expiry only when the token is present.
     */
    private static ContentValues buildLoginValues(WxUserLoginRet wxUserLoginRet) {
        ContentValues values = new ContentValues();
        putString(values, "open_id", wxUserLoginRet.open_id);
        if (!StringUtils.isEmpty(wxUserLoginRet.accessToken)) {
            putEncryptedString(values, "access_token", wxUserLoginRet.accessToken);
            putLong(values, "access_token_expire", wxUserLoginRet.accessTokenExpire);
        }
        if (!StringUtils.isEmpty(wxUserLoginRet.refreshToken)) {
            putEncryptedString(values, "refresh_token", wxUserLoginRet.refreshToken);
            putLong(values, "refresh_token_expire", wxUserLoginRet.refreshTokenExpire);
        }
        if (!StringUtils.isEmpty(wxUserLoginRet.pf)) {
            putEncryptedString(values, "pf", wxUserLoginRet.pf);
        }
        if (!StringUtils.isEmpty(wxUserLoginRet.pf_key)) {
            putEncryptedString(values, "pf_key", wxUserLoginRet.pf_key);
        }
        // The registration channel is stored only when it is not the framework's default, so a
        // default channel never overwrites a stored one.
        if (!YsdkFramework.getInstance().isDefaultChannel(wxUserLoginRet.getRegChannel())) {
            putEncryptedString(values, "regc", wxUserLoginRet.getRegChannel());
        }
        long createTime = wxUserLoginRet.create_timestamp;
        // A zero create_timestamp means none was recorded, so the current time is used. update_at
        // is always refreshed, which makes this row the one getLastLoginRet returns next.
        if (createTime == 0) createTime = System.currentTimeMillis();
        putLong(values, "create_at", createTime);
        putLong(values, "update_at", System.currentTimeMillis());
        putInt(values, "is_active", 1);
        return values;
    }

    /**
     * Returns a new object in every case. With a null cursor or no rows its fields stay at their
     * defaults, and only the first row is read otherwise. Null strings become "", and an exception
     * stops the reads, leaving the fields that were already filled.
     */
    private static WxUserLoginRet readLoginRet(Cursor cursor) {
        WxUserLoginRet wxUserLoginRet = new WxUserLoginRet();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String openId = getString(cursor, "open_id");
                    wxUserLoginRet.open_id = openId != null ? openId : "";
                    String accessToken = getDecryptedString(cursor, "access_token");
                    wxUserLoginRet.accessToken = accessToken != null ? accessToken : "";
                    wxUserLoginRet.accessTokenExpire = getLong(cursor, "access_token_expire");
                    String refreshToken = getDecryptedString(cursor, "refresh_token");
                    wxUserLoginRet.refreshToken = refreshToken != null ? refreshToken : "";
                    wxUserLoginRet.refreshTokenExpire = getLong(cursor, "refresh_token_expire");
                    String pf = getDecryptedString(cursor, "pf");
                    wxUserLoginRet.pf = pf != null ? pf : "";
                    String pfKey = getDecryptedString(cursor, "pf_key");
                    wxUserLoginRet.pf_key = pfKey != null ? pfKey : "";
                    String regc = getDecryptedString(cursor, "regc");
                    // A missing or empty channel is replaced by the fixed fallback "00000000",
                    // matching buildLoginValues, which skips storing the default channel.
                    if (StringUtils.isEmpty(regc)) {
                        regc = "00000000";
                    }
                    wxUserLoginRet.setRegChannel(regc);
                    wxUserLoginRet.create_timestamp = getLong(cursor, "create_at");
                    wxUserLoginRet.update_timestamp = getLong(cursor, "update_at");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wxUserLoginRet;
    }

    private static boolean insertLoginRet(WxUserLoginRet wxUserLoginRet) {
        ContentValues insertValues = buildLoginValues(wxUserLoginRet);
        // An insert result of -1 is treated as failure, for example when the UNIQUE open_id
        // already has a row.
        return WxUserDbHelper.getInstance().insert("wx_user_info", null, insertValues) != -1;
    }

    private static boolean updateLoginRet(WxUserLoginRet wxUserLoginRet) {
        ContentValues values = buildLoginValues(wxUserLoginRet);
        // Matches by open_id and reports false when no row was changed.
        return WxUserDbHelper.getInstance().update("wx_user_info", values, " `open_id` = ? ",
                new String[]{wxUserLoginRet.open_id}) != 0;
    }

    /**
     * Used by both saveLoginRet and savePersonInfo to choose between update and insert. It returns
     * false when the query yields no cursor, and closes the cursor otherwise.
     */
    private static boolean hasLoginRet(String openId) {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("wx_user_info");
        queryArgs.setSelection(" open_id = ? ");
        queryArgs.setSelectionArgs(new String[]{openId});

        boolean has = false;
        Cursor c = WxUserDbHelper.getInstance().query(queryArgs);
        if (c == null) {
            return has;
        }
        try {
            has = c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            c.close();
        }
        return has;
    }

    /**
     * 获取最后一次登录用户信息
     *
     * @return 返回WXUserLoginRet对象
     */
    public static WxUserLoginRet getLastLoginRet() {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("wx_user_info");
        // Newest update_at first with a limit of 1 selects the row saved or updated most recently,
        // whether by a login save or a profile save.
        queryArgs.setOrderBy(" `update_at` DESC ");
        queryArgs.setLimit("1");

        Cursor c = WxUserDbHelper.getInstance().query(queryArgs);
        // With an empty table this is a blank object whose open_id is left at its default, so
        // callers cannot assume a stored login exists.
        WxUserLoginRet wxUserLoginRet = readLoginRet(c);
        if (c != null) {
            c.close();
        }
        return wxUserLoginRet;
    }

    /**
     * 保存当前返回的登录信息到数据库
     *
     * @param wxUserLoginRet 登录信息类
     */
    public static boolean saveLoginRet(WxUserLoginRet wxUserLoginRet) {
        // A null object or null open_id is rejected; an empty open_id passes and is stored as a
        // key.
        if (wxUserLoginRet == null || wxUserLoginRet.open_id == null) {
            return false;
        }
        if (hasLoginRet(wxUserLoginRet.open_id)) {
            return updateLoginRet(wxUserLoginRet);
        } else {
            return insertLoginRet(wxUserLoginRet);
        }
    }

    /**
     * 清除用户的登录信息
     *
     * @return 更新的行数
     */
    public static int clearLoginRet() {
        // The tokens, pf values and expiries are blanked and is_active is set to 0, while open_id,
        // the profile columns and create_at stay, so later profile lookups still find the row.
        ContentValues values = new ContentValues();
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("refresh_token", "");
        values.put("refresh_token_expire", 0);
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("update_at", System.currentTimeMillis());
        // A null where clause updates every row, so all stored accounts are logged out at once;
        // the return is 0 when the table is empty.
        int rows = WxUserDbHelper.getInstance().update("wx_user_info", values, null, null);
        Logger2.log("WXUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    private static ContentValues buildPersonValues(UserPersonInfo personInfo) {
        ContentValues values = new ContentValues();
        putString(values, "open_id", personInfo.openId);
        // As with login values, empty profile fields are omitted so an update keeps the stored
        // value.
        if (!StringUtils.isEmpty(personInfo.userId)) {
            putEncryptedString(values, "user_id", personInfo.userId);
        }
        if (!StringUtils.isEmpty(personInfo.nickName)) {
            putEncryptedString(values, "nickname", personInfo.nickName);
        }
        if (!StringUtils.isEmpty(personInfo.gender)) {
            putEncryptedString(values, "gender", personInfo.gender);
        }
        if (!StringUtils.isEmpty(personInfo.pictureUrl)) {
            putEncryptedString(values, "pictureUrl", personInfo.pictureUrl);
        }
        if (!StringUtils.isEmpty(personInfo.country)) {
            putEncryptedString(values, "country", personInfo.country);
        }
        if (!StringUtils.isEmpty(personInfo.province)) {
            putEncryptedString(values, "province", personInfo.province);
        }
        if (!StringUtils.isEmpty(personInfo.city)) {
            putEncryptedString(values, "city", personInfo.city);
        }
        // Both timestamps are set to now, so updating a profile also replaces the row's create_at
        // and makes it the latest row for getLastLoginRet.
        putLong(values, "create_at", System.currentTimeMillis());
        putLong(values, "update_at", System.currentTimeMillis());
        return values;
    }

    private static UserPersonInfo readPersonInfo(Cursor cursor) {
        // No cursor or no rows gives a blank object whose fields keep their defaults rather than
        // being set to "".
        if (cursor == null || cursor.getCount() == 0) {
            return new UserPersonInfo();
        }
        UserPersonInfo userPersonInfo = new UserPersonInfo();
        try {
            fillPersonInfo(cursor, userPersonInfo);
        } catch (Exception e) {
            Logger2.logException("WXUserTableModel", e);
        }
        return userPersonInfo;
    }

    /**
     * Reads only the first row. Null values are turned into "", and the picture URL goes through
     * setPictureUrl tagged with the WeChat platform instead of a direct field.
     */
    private static void fillPersonInfo(Cursor cursor, UserPersonInfo userPersonInfo) {
        cursor.moveToFirst();
        String openId = getString(cursor, "open_id");
        userPersonInfo.openId = openId != null ? openId : "";
        String userId = getDecryptedString(cursor, "user_id");
        userPersonInfo.userId = userId != null ? userId : "";
        String nickName = getDecryptedString(cursor, "nickname");
        userPersonInfo.nickName = nickName != null ? nickName : "";
        String gender = getDecryptedString(cursor, "gender");
        userPersonInfo.gender = gender != null ? gender : "";
        String pictureUrl = getDecryptedString(cursor, "pictureUrl");
        userPersonInfo.setPictureUrl(ePlatform.WX, pictureUrl != null ? pictureUrl : "");
        String country = getDecryptedString(cursor, "country");
        userPersonInfo.country = country != null ? country : "";
        String province = getDecryptedString(cursor, "province");
        userPersonInfo.province = province != null ? province : "";
        String city = getDecryptedString(cursor, "city");
        userPersonInfo.city = city != null ? city : "";
    }

    private static boolean insertPersonInfo(UserPersonInfo personInfo) {
        Logger2.log("WXUserTableModel", "insertUserPersonInfo:");
        ContentValues insertValues = buildPersonValues(personInfo);
        return WxUserDbHelper.getInstance().insert("wx_user_info", null, insertValues) != -1;
    }

    private static boolean updatePersonInfo(UserPersonInfo personInfo) {
        Logger2.log("WXUserTableModel", "updateUserPersonInfo:");
        ContentValues values = buildPersonValues(personInfo);
        // Matches the row by open_id; returns false when no row changed.
        return WxUserDbHelper.getInstance().update("wx_user_info", values, " `open_id` = ? ",
                new String[]{personInfo.openId}) != 0;
    }

    /**
     * 获取用户的基本信息
     *
     * @param openId 微信openid
     * @return 返回UserPersonInfo对象
     */
    public static UserPersonInfo getPersonInfo(String openId) {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("wx_user_info");
        queryArgs.setSelection(" `open_id` = ? ");
        queryArgs.setSelectionArgs(new String[]{openId});
        queryArgs.setLimit("1");

        Cursor c = WxUserDbHelper.getInstance().query(queryArgs);
        UserPersonInfo personInfo = readPersonInfo(c);
        if (c != null) {
            c.close();
        }
        return personInfo;
    }

    /**
     * 保存用户基本信息
     *
     * @param personInfo UserPersonInfo对象
     */
    public static boolean savePersonInfo(UserPersonInfo personInfo) {
        Logger2.log("WXUserTableModel", "savePersonInfo:");
        // A null object or null open_id is rejected before any query.
        if (personInfo == null || personInfo.openId == null) {
            return false;
        }
        // Uses the same existence check as logins because both share one row per open_id; an
        // insert here creates a row with no tokens, which a later saveLoginRet then fills by
        // update.
        if (hasLoginRet(personInfo.openId)) {
            return updatePersonInfo(personInfo);
        } else {
            return insertPersonInfo(personInfo);
        }
    }

}
