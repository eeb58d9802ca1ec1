/*
 * Keeps one process-wide SQLite helper for the "WXUser" database, version 4, whose single table
 * wx_user_info holds one row per WeChat open_id with login tokens and profile fields. The helper
 * is built lazily on first getInstance using the framework's context. On any version change, up or
 * down, the table is dropped and rebuilt, so every stored row is lost.
 */
package app.wx.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.database.DatabaseHelper;

/**
 * 数据库helper
 */
public class WxUserDbHelper extends DatabaseHelper {
    /**
     * Volatile so a thread that skips the lock still sees a fully constructed helper once another
     * thread publishes it.
     */
    private static volatile WxUserDbHelper instance = null;

    /**
     * Double-checked locking: the outer null test avoids locking on every call, and the inner test
     * stops two threads that both saw null from each creating a helper.
     */
    public static WxUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (WxUserDbHelper.class) {
                if (instance == null) {
                    instance = new WxUserDbHelper(YsdkFramework.getInstance().getContext(), "WXUser", 4);
                }
            }
        }
        return instance;
    }

    private WxUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Failures are only printed, so a failed create leaves no table and later queries against
        // wx_user_info fail instead.
        try {
            String sql = "CREATE TABLE IF NOT EXISTS [wx_user_info] (" +
                    //微信用户openid
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    //用户在应用的id
                    "[user_id] NVARCHAR(128)  NULL," +
                    //accessToken 过期时间
                    "[access_token_expire] REAL  NULL," +

                    //AccessToken  accessToken
                    "[access_token] VARCHAR(256)  NULL," +
                    //刷新 token
                    "[refresh_token] VARCHAR(256)  NULL," +
                    //刷新 token 过期时间
                    "[refresh_token_expire] REAL  NULL," +

                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    //用于保存注册渠道
                    "[regc] NVARCHAR(64)  NULL," +
                    //用户昵称
                    "[nickname] NVARCHAR(64)  NULL," +
                    //年龄
                    "[age] INTEGER  NULL," +
                    //用户头像图片Url
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    //性别
                    "[gender] INTEGER DEFAULT '''-1''' NULL," +
                    //国籍
                    "[country] NVARCHAR(64)  NULL," +
                    //省份
                    "[province] NVARCHAR(64)  NULL," +
                    //城市
                    "[city] NVARCHAR(64)  NULL," +
                    //是否处于登陆状态
                    "[is_active] BOOLEAN  NULL," +
                    //用户登录创建时间
                    "[create_at] TIMESTAMP  NULL," +
                    //用户最后一次信息(基本信息或者登录信息)更新时间
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" +
                    ")";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping then calling onCreate discards all saved logins and profiles; e.g. moving from
        // version 3 to 4 starts the table empty.
        try {
            // 简单处理方案，如果有新版本直接删除原表检测是新建
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Same drop-and-recreate as onUpgrade, so opening with an older version number also
            // empties the table.
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
