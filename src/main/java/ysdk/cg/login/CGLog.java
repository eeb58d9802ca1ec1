/*
 * Logs under the fixed tag YSDK_CG and silently drops null or empty messages.
 */
package ysdk.cg.login;

import android.text.TextUtils;

import app.log.Logger2;

public class CGLog {
    /**
     * The one tag used by all three methods below.
     */
    public static final String TAG = "YSDK_CG";

    public static void debug(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Logger2.debug(TAG, msg);
    }

    public static void warn(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Logger2.warn(TAG, msg);
    }

    public static void info(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Logger2.info(TAG, msg);
    }
}
