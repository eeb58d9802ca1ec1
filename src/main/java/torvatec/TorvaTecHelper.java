/*
 * Static entry points for code outside the launch gift module. Each forwards to the TorvaTecApi
 * that TorvaTecManager resolves.
 */
package torvatec;

import android.content.Intent;

import torvatec.impl.TorvaTecData;

/**
 * 供launch_gift模块外部的helper.
 */

public class TorvaTecHelper {
    /**
     * These helpers look the module up through getImpl. They return "" or do nothing while the
     * module is missing.
     */
    public static String getGameUid() {
        // getImpl runs twice per call. When the first call finds the module, it is cached, so the
        // second call returns the same instance.
        if (TorvaTecManager.getInstance().getImpl() == null) {
            return "";
        }
        return TorvaTecManager.getInstance().getImpl().getGameUid();
    }

    public static String getExtraData() {
        if (TorvaTecManager.getInstance().getImpl() == null) {
            return "";
        }
        return TorvaTecManager.getInstance().getImpl().getExtraData();
    }

    public static void sendTorvaTec(TorvaTecData torvaTecData) {
        if (TorvaTecManager.getInstance().getImpl() == null) {
            return;
        }
        TorvaTecManager.getInstance().getImpl().sendTorvaTec(torvaTecData);
    }

    /**
     * An intent passed before the module is registered is dropped, so checkTorvaTec will not see
     * its launch flag.
     */
    public static void handleIntent(Intent intent) {
        if (TorvaTecManager.getInstance().getImpl() == null) {
            return;
        }
        TorvaTecManager.getInstance().getImpl().handleIntent(intent);
    }
}
