/*
 * Provides one process-wide SQLite helper for the GuestUser database at version 1 and defines the
 * guest_user_info table, keyed by a unique, non-null open_id. Creation, upgrade and downgrade all
 * end in the same CREATE TABLE statement.
 */
package app.guest.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.database.DatabaseHelper;

public class GuestUserDbHelper extends DatabaseHelper {
    private static volatile GuestUserDbHelper sInstance;

    /**
     * Double-checked locking on the class, together with the volatile field, builds the helper
     * only once, using the framework's context.
     */
    public static GuestUserDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (GuestUserDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new GuestUserDbHelper(
                            YsdkFramework.getInstance().getContext(),
                            "GuestUser",
                            1
                    );
                }
            }
        }
        return sInstance;
    }

    private GuestUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [guest_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL,[pf] NVARCHAR(64)  NULL,[pf_key] NVARCHAR(128)  NULL,[regc] NVARCHAR(64)  NULL,[is_active] BOOLEAN  NULL,[create_at] TIMESTAMP  NULL,[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Any version change drops the table and rebuilds it empty, so all stored guest rows
            // are lost. Errors are only printed.
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // As on upgrade, the table is dropped and recreated empty.
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
