package app.common;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream if there is one; a failure to close is only printed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
