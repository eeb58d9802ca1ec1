package app.common;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The app's private data directory, e.g. /data/user/0/&lt;package&gt;.
     */
    public static String getAppDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    /**
     * The absolute form of the path, with "." and ".." segments resolved.
     */
    public static String resolvePath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (Exception e) {
            return new File(path).getAbsolutePath();
        }
    }
}
