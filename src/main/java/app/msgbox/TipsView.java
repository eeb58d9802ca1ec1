/*
 * Banner strip for a message with title, text, icon and one button. The manager adds it to the
 * window, then bindItem fills it, starts the icon download, and may schedule an automatic
 * dismissal. Both exits, the auto-dismiss and a push-button click with a URL, go through
 * dismissIfAttached, which removes the view and runs the item's bubble command. Each exit then
 * sends an exposure report and a click report.
 */
package app.msgbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.resource.ResourceUtils;
import app.util.StringUtils;
import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;

import java.util.HashMap;

public class TipsView extends RelativeLayout implements View.OnClickListener {
    ImageView iconView;
    String bgPicUrl;
    private Button pushButton;
    private String pushUrl;
    private TextView titleView;
    private String messageId;
    private TextView contentView;
    private String businessId;
    private IBubbleCommand bubbleCommand;

    public TipsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_msgbox_tips_view"), this);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(ResourceUtils.getViewId("ysdk_msg_box_tips_icon"));
        titleView = (TextView) findViewById(ResourceUtils.getViewId("ysdk_msg_box_tips_title"));
        contentView = (TextView) findViewById(ResourceUtils.getViewId("ysdk_msg_box_tips_msg"));
        pushButton = (Button) findViewById(ResourceUtils.getViewId("ysdk_msg_box_tips_button"));
    }

    /**
     * Only the push button listens; taps elsewhere on the strip are not handled.
     */
    private void bindListeners() {
        pushButton.setOnClickListener(this);
    }

    /**
     * The exposure uses the push URL with the ids appended and type "4"; the codes used are 1 for
     * a button click and 4 for auto-dismiss.
     */
    private void reportAction(int type) {
        com.tencent.ysdk.shell.framework.report.StatReporter.reportExposure(
                com.tencent.ysdk.shell.framework.report.StatReporter.appendParams(pushUrl, messageId, businessId), type, "4");
    }

    /**
     * Returns true only when it actually removed the view, and only then does the bubble command
     * run. This lets the timed check skip its reports if the view is already gone.
     */
    private boolean dismissIfAttached() {
        if (getParent() != null) {
            ((WindowManager) com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            if (bubbleCommand == null) {
                return true;
            }
            bubbleCommand.execute();
            return true;
        }
        return false;
    }

    public void bindItem(MsgItem item) {
        if (!StringUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        }
        if (!StringUtils.isEmpty(item.getText())) {
            contentView.setText(item.getText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonText())) {
            pushButton.setText(item.getPushButtonText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonUrl())) {
            pushUrl = item.getPushButtonUrl();
        }
        if (!StringUtils.isEmpty(item.getBgPicUrl())) {
            bgPicUrl = item.getBgPicUrl();
            new Thread(new TipsImageLoader(this, item)).start();
        }
        // A delay of 5 posts the check 5000 ms later. Zero or a negative value leaves the strip up
        // until the button is used.
        if (item.getShowDelaySec() > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a button click already removed the view, nothing is reported here, so the
                    // strip reports its exit once.
                    if (TipsView.this.dismissIfAttached()) {
                        TipsView.this.reportAction(4);
                        TipsView.this.reportClick(1);
                    }
                }
            }, item.getShowDelaySec() * 1000);
        }
        // The delayed check runs later on this view's thread, so it sees these values even though
        // they are assigned after it is posted.
        this.messageId = item.getMessageId();
        this.businessId = item.getBussinessId();
        this.bubbleCommand = item.getBubbleCommand();
    }

    @Override
    public void onClick(View view) {
        // With no push URL a click does nothing, and the strip stays up unless the auto-dismiss
        // removes it.
        if (view == this.pushButton && !StringUtils.isEmpty(this.pushUrl)) {
            com.tencent.ysdk.shell.framework.report.jump.BrowserJumper.openUrl(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext(), this.pushUrl, 8);
            dismissIfAttached();
            reportAction(1);
            reportClick(2);
        }
    }

    public void reportClick(int clickType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("click_type", String.valueOf(clickType));
        params.put("pushId", String.valueOf(this.messageId));
        MsgBoxReporter.reportWithUser("YSDK_MsgBox_TIP_CLICK", 0, "tips click", params);
    }
}
