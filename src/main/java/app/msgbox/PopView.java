/*
 * Pop-up card showing a message's title, text, button and banner image. The manager adds it to the
 * window, then bindItem fills the fields and starts the banner download. Clicks and the back key
 * remove the card and send two reports: an exposure with an action code and a click report with a
 * click type. Only the close button also runs the item's bubble command.
 */
package app.msgbox;

import android.content.Context;
import android.view.KeyEvent;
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

public class PopView extends RelativeLayout implements View.OnClickListener {
    ImageView bannerView;
    String bgPicUrl;
    private ImageView closeButton;
    private Button pushButton;
    private String pushUrl;
    private TextView titleView;
    private TextView contentView;
    private String messageId;
    private String businessId;
    private RelativeLayout layout;
    /**
     * Taken from the item in bindItem and run only when the close button is pressed.
     */
    private IBubbleCommand bubbleCommand;

    public PopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_msgbox_popwindow_view"), this);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        this.closeButton = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_xx"));
        this.titleView = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_title"));
        this.contentView = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_content"));
        this.pushButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_button"));
        this.layout = (RelativeLayout) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_layout"));
        this.bannerView = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_banner"));
    }

    private void bindListeners() {
        this.closeButton.setOnClickListener(this);
        this.pushButton.setOnClickListener(this);
        this.layout.setOnClickListener(this);
        // The root listens too, so a tap outside the inner layout lands here and dismisses the
        // card, while the inner layout's own listener absorbs taps on the card itself.
        setOnClickListener(this);
        // Focus lets the back key reach dispatchKeyEvent.
        requestFocus();
    }

    /**
     * Removes only while attached, so a second call does nothing.
     */
    private void dismiss() {
        if (getParent() != null) {
            ((WindowManager) com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        }
    }

    /**
     * Exposure codes used below: 1 close, 2 outside tap, 3 back key, 4 push button. The URL is the
     * banner URL with the message and business ids appended, reported with type "2".
     */
    private void reportAction(int i) {
        com.tencent.ysdk.shell.framework.report.StatReporter.reportExposure(
                com.tencent.ysdk.shell.framework.report.StatReporter.appendParams(this.bgPicUrl, this.messageId, this.businessId), i, "2");
    }

    /**
     * Empty fields leave the layout's defaults in place. The banner is cleared before a new
     * download, so no older picture shows while it loads.
     */
    public void bindItem(MsgItem item) {
        if (!StringUtils.isEmpty(item.getTitle())) {
            this.titleView.setText(item.getTitle());
        }
        if (!StringUtils.isEmpty(item.getText())) {
            this.contentView.setText(item.getText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonText())) {
            this.pushButton.setText(item.getPushButtonText());
        }
        if (!StringUtils.isEmpty(item.getPushButtonUrl())) {
            this.pushUrl = item.getPushButtonUrl();
        }
        if (!StringUtils.isEmpty(item.getBgPicUrl())) {
            this.bannerView.setImageBitmap(null);
            this.bgPicUrl = item.getBgPicUrl();
            // bgPicUrl is set before the thread starts because the loader reads it from this view.
            new Thread(new PopImageLoader(this, item)).start();
        }
        this.messageId = item.getMessageId();
        this.businessId = item.getBussinessId();
        this.bubbleCommand = item.getBubbleCommand();
    }

    @Override
    public void onClick(View view) {
        // The close button is matched by resource id, while the push button and the layout are
        // matched by reference.
        if (view.getId() == ResourceUtils.getViewId("com_tencent_ysdk_icon_forcepop_xx")) {
            reportAction(1);
            dismiss();
            IBubbleCommand iBubbleCommand = this.bubbleCommand;
            if (iBubbleCommand != null) {
                iBubbleCommand.execute();
            }
            reportClick(1);
        } else if (view == this.pushButton) {
            // Removes the card inline, without running the bubble command.
            reportAction(4);
            if (!StringUtils.isEmpty(this.pushUrl)) {
                com.tencent.ysdk.shell.framework.report.jump.BrowserJumper.openUrl(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext(), this.pushUrl, 4);
            }
            if (getParent() != null) {
                ((WindowManager) com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            }
            reportClick(2);
        } else if (view != this.layout) {
            reportAction(2);
            dismiss();
            reportClick(3);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key code 4 is the back key and action 0 is key down, so only the back press is handled
        // and consumed. Its key-up and every other key go to the default dispatch.
        if (keyEvent.getKeyCode() != 4 || keyEvent.getAction() != 0) {
            return super.dispatchKeyEvent(keyEvent);
        }
        reportClick(4);
        reportAction(3);
        dismiss();
        return true;
    }

    /**
     * A null messageId is sent as the text "null", since String.valueOf turns null into that
     * string.
     */
    public void reportClick(int clickType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("click_type", String.valueOf(clickType));
        params.put("pushId", String.valueOf(this.messageId));
        MsgBoxReporter.reportWithUser("YSDK_MsgBox_POP_CLICK", 0, "pop click", params);
    }
}
