/*
 * Shows the cloud-game debug dialog only when the remote switch YSDK_SHOW_CG_DEBUG_GUID_WHITE_LIST
 * is non-empty and lists the guid from the decoded payload. Otherwise execute does nothing. The
 * dialog is shown on the current activity's UI thread.
 */
package ysdk.cg.login.command;

import android.app.Activity;
import android.text.TextUtils;

import app.util.DialogUtils;

import app.codec.PayloadEncoder;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

import ysdk.cg.login.CGDebugDialog;
import ysdk.cg.login.CGDebugInfo;

public class DebugViewCommand extends BaseCommand {

    private CGDebugInfo debugInfo;

    public DebugViewCommand(String data){
        super(data);
        String debugData = PayloadEncoder.decode(data);
        debugInfo = CGDebugInfo.parse(debugData);
    }

    /**
     * Exact, case-sensitive match against comma-separated entries, with no trimming. For the list
     * "a,b", the guid "b" matches but " b" and "B" do not. Empty entries such as those from ",,"
     * are skipped.
     */
    private boolean isInWhiteList(String whiteList, String guid) {
        String[] parts = whiteList.split(",");
        if (parts != null && whiteList.length() > 0) {
            for (String part : parts) {
                if (!TextUtils.isEmpty(part) && part.equals(guid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void execute() {
        final String whiteList = SwitchConfig.getString("YSDK_SHOW_CG_DEBUG_GUID_WHITE_LIST", "");
        if (TextUtils.isEmpty(whiteList)) {
            return;
        }

        if (debugInfo == null || TextUtils.isEmpty(debugInfo.getGuid())) {
            return;
        }

        if (!isInWhiteList(whiteList, debugInfo.getGuid())) {
            return;
        }

        final Activity currentActivity = YsdkFramework.getInstance().getActivity();
        if(currentActivity != null){
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showSafely(new CGDebugDialog(currentActivity, debugInfo));
                }
            });
        }
    }
}
