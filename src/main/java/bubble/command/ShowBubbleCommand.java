/*
 * Shows a message bubble through IconWindowManager. AbstractBubbleCommand.execute first calls
 * isBlocked and then perform, catching any exception. The command is blocked when the message, its
 * action or a non-zero action type is missing, or when the last show saved in preferences was less
 * than five seconds ago. perform updates the bubble, saves the new timestamp and reports a show
 * event.
 */
package bubble.command;

import app.packageinfo.AppInfoUtils;
import app.util.PrefsUtils;
import app.icon2.IconWindowManager;
import app.stat.EventReport;
import app.user.UserManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.HashMap;

/**
 * Show bubble command
 */
public class ShowBubbleCommand extends AbstractBubbleCommand {

    private MsgItem msgItem;

    public ShowBubbleCommand(MsgItem msgItem) {
        this.msgItem = msgItem;
    }

    private void reportShow() {
        HashMap<String, String> info = new HashMap<>();
        info.put("app_name", AppInfoUtils.getAppName(YsdkFramework.getInstance().getContext()));
        info.put("media_type", YsdkFramework.getInstance().getPackageName());
        info.put("media_version", AppInfoUtils.getVersionName(YsdkFramework.getInstance().getContext()));
        info.put("media_channel", YsdkFramework.getInstance().getChannelId());
        info.put("log_version", YsdkFramework.getInstance().getVersion());
        // The message type is reported as a decimal string.
        info.put("bubbleType", Integer.toString(this.msgItem.getMessageType()));

        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        EventReport.reportPlatformUserEvent("YSDK_Bubble_Show", 0, "bubble show", ret.platform, ret.open_id, info,  System.currentTimeMillis(), true);
    }

    @Override
    protected boolean isBlocked() {
        // no bubble item, no action or action type 0
        if (this.msgItem == null || this.msgItem.getMsgAction() == null
                || this.msgItem.getMsgAction().getActionType() == 0) {
            return true;
        }

        // blocked by show interval
        Object value = PrefsUtils.get("key_last_show_bubble_timestamp", (long) 0);
        // A stored value that is not a Long blocks the bubble.
        if (!(value instanceof Long)) {
            return true;
        }

        long lastTime = (long) value;
        long intervalSeconds = 5;
        // Example: last show at 10 000 ms and now 13 000 ms gives 3 000 < 5 000, so the bubble is
        // blocked; at 15 000 ms it is allowed.
        return System.currentTimeMillis() - lastTime < intervalSeconds * 1000;
    }

    @Override
    protected void perform() {
        IconWindowManager.getInstance().updateMessage(this.msgItem);
        // The timestamp is saved before reporting, so the interval still applies even if
        // reportShow throws, since execute catches that exception.
        PrefsUtils.put("key_last_show_bubble_timestamp", System.currentTimeMillis());

        reportShow();
    }
}
