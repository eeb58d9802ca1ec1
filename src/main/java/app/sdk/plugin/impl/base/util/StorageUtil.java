package app.sdk.plugin.impl.base.util;

import android.content.Context;
import android.os.Environment;

public class StorageUtil {

    /**
     * 外部存储是否已挂载
     */
    public static boolean isExternalStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
