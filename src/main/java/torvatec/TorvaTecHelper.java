package torvatec;

import android.content.Intent;

import torvatec.impl.TorvaTecData;

/**
 * 供launch_gift模块外部的helper.
 */

public class TorvaTecHelper {
    /**
     * These helpers read impl without the getImpl lookup. They return "" or do nothing until a
     * TorvaTecManager call has resolved the module.
     */
    public static String getGameUid() {
        if (TorvaTecManager.getInstance().impl == null) {
            return "";
        }
        return TorvaTecManager.getInstance().impl.getGameUid();
    }

    public static String getExtraData() {
        if (TorvaTecManager.getInstance().impl == null) {
            return "";
        }
        return TorvaTecManager.getInstance().impl.getExtraData();
    }

    public static void sendTorvaTec(TorvaTecData torvaTecData) {
        if (TorvaTecManager.getInstance().impl == null) {
            return;
        }
        TorvaTecManager.getInstance().impl.sendTorvaTec(torvaTecData);
    }

    public static void handleIntent(Intent intent) {
        if (TorvaTecManager.getInstance().impl == null) {
            return;
        }
        TorvaTecManager.getInstance().impl.handleIntent(intent);
    }
}
