/*
 * Wraps SQLiteOpenHelper with insert, delete, update and query calls that each open the database,
 * run one operation, and turn any exception into a logged stack trace plus a sentinel result
 * instead of throwing. All four are synchronized on the helper, so operations through one instance
 * run one at a time.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context, String name, int version)
    {
        // A null cursor factory makes SQLite use its default cursor.
        super(context, name, null, version);
    }

    /**
     * insert一条数据
     */
    public synchronized long insert(String table, String nullColumnHack, ContentValues values)
    {
        // -1 is also what SQLiteDatabase.insert returns on failure, so callers test one value for
        // both a failed insert and a caught exception.
        long rowId = -1;
        try
        {
			SQLiteDatabase db = getWritableDatabase();
            rowId = db.insert(table, nullColumnHack, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 删除一条数据
     */
    public synchronized int delete(String table, String whereClause, String[] whereArgs)
    {
        // Stays 0 when the delete throws, the same result as when no row matched.
        int deletedRows = 0;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            deletedRows = db.delete(table, whereClause, whereArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return deletedRows;
    }

    /**
     * 更新一条数据
     */
    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        int updatedRows = 0;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            updatedRows = db.update(table, values, whereClause, whereArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return updatedRows;
    }

    /**
     * 查询数据
     */
    public synchronized Cursor query(QueryArgs args)
    {
        // Null when opening or querying fails; on success the caller owns the cursor and must
        // close it.
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(args.getTable(), args.getColumns(), args.getSelection(), args.getSelectionArgs(), args.getGroupBy(), args.getHaving(), args.getOrderBy(), args.getLimit());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return cursor;
    }
}
