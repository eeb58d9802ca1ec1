/*
 * Stores lists of Serializable report objects in report_cgi as Java-serialized blobs, grouped by a
 * type string. saveReports replaces the rows of one type, loadReports reads them back as objects,
 * and deleteByType removes them. All three are static synchronized, so calls through this class
 * never overlap. Each returns early on an empty type and logs database errors instead of throwing
 * them.
 */
package app.report.storage;

import app.common.IoUtils;
import app.log.Logger2;
import app.util.StringUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.database.DbCipherUtils;
import com.tencent.ysdk.shell.framework.database.QueryArgs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends DbCipherUtils {
    /**
     * Writes at most the first 20 elements: for a list of 25, indices 0 to 19 are saved and the
     * rest are dropped. Null elements are skipped but still use up one of the 20 slots, so fewer
     * rows can result. An empty list returns before the type check and leaves the old rows in
     * place.
     */
    public static synchronized void saveReports(String type, List list) {
        int count = list.size();
        if (count == 0) {
            return;
        }
        if (count > 20) {
            count = 20;
        }

        if (StringUtils.isEmpty(type)) {
            return;
        }

        // This delete runs inside the transaction below, so if the inserts roll back, the old
        // rows of this type are kept.
        SQLiteDatabase database = ReportDatabase.getInstance().getWritableDatabase();
        database.beginTransaction();

        try {
            database.delete("report_cgi", "type = ?", new String[]{type});

            // One ContentValues object is reused for every row and cleared after each insert, so
            // no column carries over to the next element.
            ContentValues contentValues = new ContentValues();

            for (int i = 0; i < count; i++) {
                // An element that is not Serializable throws here, and the outer catch then skips
                // setTransactionSuccessful, so endTransaction rolls back the delete and every
                // insert of this call.
                Serializable serializable = (Serializable) list.get(i);
                if (serializable != null) {
                    contentValues.put("type", type);
                    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(512);
                    ObjectOutputStream byteObjectOutputStream = null;

                    try {
                        byteObjectOutputStream = new ObjectOutputStream(byteOutputStream);
                        byteObjectOutputStream.writeObject(serializable);
                    } catch (IOException e) {
                        // 序列化失败时仍写入已得到的数据
                    } finally {
                        IoUtils.closeQuietly(byteObjectOutputStream);
                        IoUtils.closeQuietly(byteOutputStream);
                    }

                    contentValues.put("blob", byteOutputStream.toByteArray());
                    database.insert("report_cgi", null, contentValues);

                    contentValues.clear();
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.log("YSDK_ReportTableModel", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns a synchronized list that is never null and is empty when the type is empty or no
     * rows match. Rows whose blob cannot be deserialized are left out. If an exception stops the
     * loop partway, the elements already read are still returned, after the cursor is closed.
     */
    public static synchronized List loadReports(String type) {
        List list = Collections.synchronizedList(new ArrayList());

        if (StringUtils.isEmpty(type)) {
            return list;
        }

        Cursor cursor = null;

        try {
            QueryArgs queryArgs = new QueryArgs();
            queryArgs.setTable("report_cgi");
            queryArgs.setSelection("type = ?");
            queryArgs.setSelectionArgs(new String[]{type});

            cursor = ReportDatabase.getInstance().query(queryArgs);
            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                    return list;
                }

                // The count check above guarantees a first row, so the do-while body runs once for
                // it and then once for each further row.
                cursor.moveToFirst();

                do {
                    byte[] blob = cursor.getBlob(cursor.getColumnIndex("blob"));
                    ByteArrayInputStream byteInputStream = new ByteArrayInputStream(blob);
                    ObjectInputStream objectInputStream = null;
                    Serializable serializable = null;

                    try {
                        objectInputStream = new ObjectInputStream(byteInputStream);

                        serializable = (Serializable) objectInputStream.readObject();
                    } catch (Exception e) {
                        // 无法反序列化的记录跳过
                    } finally {
                        IoUtils.closeQuietly(objectInputStream);
                        IoUtils.closeQuietly(byteInputStream);
                    }

                    if (serializable != null) {
                        list.add(serializable);
                    }
                } while (cursor.moveToNext());
            }

            return list;
        } catch (Exception e) {
            Logger2.log("YSDK_ReportTableModel", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Deletes every row of the given type outside any transaction; a failure is logged and the
     * call returns normally.
     */
    public static synchronized void deleteByType(String type) {
        if (StringUtils.isEmpty(type)) {
            return;
        }

        try {
            ReportDatabase.getInstance().delete("report_cgi", "type = ?", new String[]{type});
        } catch (Exception e) {
            Logger2.log("YSDK_ReportTableModel", e);
        }
    }
}
