/*
 * Persists guest login results in the guest_user_info table and reads the newest one back. save
 * checks whether a row with the same open_id exists, then updates it or inserts a new one using
 * values built by buildValues. buildValues encrypts pf, pf_key and regc but stores open_id as
 * plain text. queryLatest maps the row with the newest update_at through fromCursor, and
 * clearLoginRet blanks the login fields of every row. All calls go through the shared
 * GuestUserDbHelper singleton.
 */
package app.guest.db;

import guest.login.GuestUserLoginRet;
import app.log.Logger2;
import app.util.StringUtils;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.database.DbCipherUtils;
import com.tencent.ysdk.shell.framework.database.QueryArgs;

public class GuestUserDao extends DbCipherUtils {

    /**
     * Maps the first cursor row to a new GuestUserLoginRet, so a null or empty cursor yields an
     * object with default fields, never null. A missing open_id, pf or pf_key becomes an empty
     * string, and an empty regc becomes the fixed default string. Any exception is printed, and
     * the fields read before it are kept.
     */
    private static GuestUserLoginRet fromCursor(Cursor cursor) {
        GuestUserLoginRet loginRet = new GuestUserLoginRet();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String regc = getDecryptedString(cursor, "regc");
                    if (StringUtils.isEmpty(regc)) {
                        regc = "00000000";
                    }
                    loginRet.setRegChannel(regc);
                    String open_id = getString(cursor, "open_id");
                    if (open_id == null) {
                        open_id = "";
                    }
                    loginRet.open_id = open_id;
                    String pf = getDecryptedString(cursor, "pf");
                    if (pf == null) {
                        pf = "";
                    }
                    loginRet.pf = pf;
                    String pf_key = getDecryptedString(cursor, "pf_key");
                    if (pf_key == null) {
                        pf_key = "";
                    }
                    loginRet.pf_key = pf_key;
                    loginRet.create_timestamp = getLong(cursor, "create_at");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return loginRet;
    }

    /**
     * Builds the column values for both insert and update. pf and pf_key are left out when empty,
     * and regc is left out when it is the framework's default channel, so an update keeps the
     * values the row already holds for them. A create_timestamp of 0 is replaced by the current
     * time, update_at is always now and is_active is always 1.
     */
    private static ContentValues buildValues(GuestUserLoginRet loginRet) {
        ContentValues values = new ContentValues();
        putString(values, "open_id", loginRet.open_id);
        // 设置或更新 pf
        if (!StringUtils.isEmpty(loginRet.pf)) {
            putEncryptedString(values, "pf", loginRet.pf);
        }
        // 设置或更新 pf_key
        if (!StringUtils.isEmpty(loginRet.pf_key)) {
            putEncryptedString(values, "pf_key", loginRet.pf_key);
        }
        // 设置或更新 regc
        if (!YsdkFramework.getInstance().isDefaultChannel(loginRet.getRegChannel())) {
            putEncryptedString(values, "regc", loginRet.getRegChannel());

        }
        long create_timestamp = loginRet.create_timestamp;
        if (create_timestamp == 0L) {
            create_timestamp = System.currentTimeMillis();
        }
        putLong(values, "create_at", create_timestamp);
        putLong(values, "update_at", System.currentTimeMillis());
        putInt(values, "is_active", 1);
        return values;
    }

    private static boolean insert(GuestUserLoginRet loginRet) {
        boolean ok = false;
        ContentValues values = buildValues(loginRet);
        long id = GuestUserDbHelper.getInstance().insert(
                "guest_user_info",
                null,
                values
        );
        // A row id of -1 counts as a failed insert.
        ok = (id != -1);
        return ok;
    }

    private static boolean update(GuestUserLoginRet loginRet) {
        ContentValues values = buildValues(loginRet);
        int affectedRows = GuestUserDbHelper.getInstance().update(
                "guest_user_info",
                values,
                " `open_id` = ? ",
                new String[]{loginRet.open_id}
        );
        // Zero affected rows means no row matched the open_id.
        return affectedRows != 0;
    }

    private static boolean existsByOpenId(String open_id) {
        boolean result = false;
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("guest_user_info");
        queryArgs.setSelection(" open_id = ? ");
        queryArgs.setSelectionArgs(new String[]{open_id});

        Cursor qc = GuestUserDbHelper.getInstance().query(
                queryArgs
        );
        if (qc != null) {
            try {
                if (qc.getCount() > 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cursor is closed here even if reading its count threw, because the exception is
        // caught above.
        if (qc != null) {
            qc.close();
        }
        return result;
    }

    public static GuestUserLoginRet queryLatest() {
        QueryArgs queryArgs = new QueryArgs();
        queryArgs.setTable("guest_user_info");
        // Sorting by newest update_at with a limit of 1 returns only the most recently saved or
        // cleared row.
        queryArgs.setOrderBy(" `update_at` DESC ");
        queryArgs.setLimit("1");

        Cursor qc = GuestUserDbHelper.getInstance().query(
                queryArgs
        );
        GuestUserLoginRet loginRet = fromCursor(qc);
        if (qc != null) {
            qc.close();
        }
        return loginRet;
    }

    /**
     * Returns false without touching the table when loginRet or its open_id is null. The existence
     * check and the write are separate calls, so the result reports only the chosen update or
     * insert.
     */
    public static boolean save(GuestUserLoginRet loginRet) {
        boolean result = false;
        if (loginRet != null) {
            String open_id = loginRet.open_id;
            if (open_id != null) {
                boolean existsByOpenId = existsByOpenId(loginRet.open_id);
                if (existsByOpenId) {
                    result = update(loginRet);
                } else {
                    result = insert(loginRet);
                }
            }
        }
        return result;
    }

    /**
     * No selection is given, so every row is updated. pf, pf_key and regc are set directly to
     * empty strings, without encryption, is_active is set to 0 and update_at to now. Returns the
     * number of rows changed.
     */
    public static int clearLoginRet() {
        ContentValues values = new ContentValues();
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("regc", "");
        values.put("update_at", System.currentTimeMillis());
        int rows = GuestUserDbHelper.getInstance().update(
                "guest_user_info",
                values,
                null,
                null
        );

        Logger2.debug("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
        return rows;
    }
}
