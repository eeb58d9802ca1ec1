/*
 * Holds the single SQLite helper for the QQ user database, which stores one row per open_id with
 * login tokens and their expiry values, pay parameters, profile fields, an active flag and
 * timestamps. getInstance builds the helper lazily and onCreate defines the table. Both onUpgrade
 * and onDowngrade drop the table and rebuild it empty, so any version change discards every saved
 * row.
 */
package qq.userinfo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.database.DatabaseHelper;

/**
 * QQ 用户信息数据库
 */
public class QqUserDbHelper extends DatabaseHelper {

    /**
     * volatile so that a thread reading outside the lock in getInstance only ever sees a fully
     * built helper.
     */
    private static volatile QqUserDbHelper instance;

    public static QqUserDbHelper getInstance() {
        // The unlocked check skips the lock once the helper exists; the second check inside the
        // lock stops two threads that both saw null from building two helpers.
        if (instance == null) {
            synchronized (QqUserDbHelper.class) {
                if (instance == null) {
                    // The Context is read from YsdkFramework at the moment of the first call; the
                    // database name is "QQUser" and the schema version is 4.
                    instance = new QqUserDbHelper(YsdkFramework.getInstance().getContext(), "QQUser", 4);
                }
            }
        }
        return instance;
    }

    private QqUserDbHelper(Context context, String dbName, int version) {
        super(context, dbName, version);
    }

    /**
     * 创建 QQ 用户信息表
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS [qq_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[user_id] NVARCHAR(128)  NULL," +
                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +
                    "[pay_token] VARCHAR(256)  NULL," +
                    "[pay_token_expire] REAL  NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +

                    // 用户信息
                    "[qq] REAL  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    "[gender] NVARCHAR(16)  NULL," +
                    "[country] NVARCHAR(64)  NULL," +
                    "[province] NVARCHAR(64)  NULL," +
                    "[city] NVARCHAR(64)  NULL," +

                    // 是否活跃
                    "[is_active] BOOLEAN  NULL," +

                    // 时间戳
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";
            // CREATE TABLE IF NOT EXISTS makes a repeated call harmless; because open_id is UNIQUE
            // NOT NULL, a second row with the same open_id is rejected.
            database.execSQL(sql);
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed create leaves no table and the caller
            // is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(database);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(database);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
