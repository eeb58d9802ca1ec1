/*
 * Shows a Dialog only when it has an owner activity that is not finishing, posting show to that
 * activity's decor view.
 */
package app.util;

import app.log.Logger2;

import android.app.Activity;
import android.app.Dialog;

public class DialogUtils {
    public static boolean showSafely(final Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        final String TAG = "YSDK.DialogUtils";
        Activity act = dialog.getOwnerActivity();
        if (act == null) {
            Logger2.logWithTag(TAG, "act is null");
            return false;
        }
        if (act.isFinishing()) {
            Logger2.logWithTag(TAG, "activity is finishing");
            return false;
        }
        try {
            act.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the UI thread, so a true result from showSafely means the show
                    // was queued, not done.
                    dialog.show();
                }
            });
        } catch (Throwable t) {
            Logger2.logWithTag(TAG, "showSelf error " + t.getLocalizedMessage());
            return false;
        }
        return true;
    }

}
