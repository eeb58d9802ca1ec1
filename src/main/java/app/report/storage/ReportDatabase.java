/*
 * Provides one shared SQLite helper for a database named "YSDK_R" at schema version 1, holding a
 * single report_cgi table with key, type and blob columns. getInstance builds it lazily from the
 * framework context. onCreate makes the table. Upgrade and downgrade both drop the table and
 * rebuild it, so a version change discards every stored row; schema errors are printed and
 * swallowed.
 */
package app.report.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.database.DatabaseHelper;

import qq.userinfo.db.QqUserDbHelper;

public class ReportDatabase extends DatabaseHelper {
    private static volatile ReportDatabase instance;

    private ReportDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The table is dropped first because CREATE TABLE IF NOT EXISTS in onCreate would
            // otherwise keep the old table unchanged.
            db.execSQL("DROP TABLE IF EXISTS report_cgi");
            this.onCreate(db);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS report_cgi");
            this.onCreate(db);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * creating two helpers.
     */
    public static ReportDatabase getInstance() {
        if (instance == null) {
            synchronized (QqUserDbHelper.class) {
                if (instance == null) {
                    instance = new ReportDatabase(YsdkFramework.getInstance().getContext(), "YSDK_R", 1);
                }
            }
        }
        return instance;
    }
}
