/*
 * Turns incoming message items into on-screen output. schedule() posts a MsgShowTask to the
 * framework looper after the item's delay, and that task, or a queued wrapper it submits, sets
 * currentItem and calls one of the show methods. Each show method reads currentItem and reports
 * the show with a type code ("2" pop, "3" web page, "4" tips). It then clones the item, gives the
 * clone a ShowBubbleCommand for itself, and hands the clone to a view or the browser. Views are
 * added to the activity's WindowManager through attachView or attachViewWithSize, and both skip a
 * view that already has a parent.
 */
package app.msgbox;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.display.DisplayUtils;
import app.log.Logger2;
import bubble.command.AbstractBubbleCommand;
import bubble.command.ShowBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;

import java.util.HashMap;

public class MsgBoxManager implements MsgSink {
    private AbstractBubbleCommand callback;
    /**
     * Shared by every scheduled task, so each queued wrapper writes its own item here just before
     * calling a show method.
     */
    MsgItem currentItem;
    private WindowManager windowManager;

    /**
     * Casts and forwards to the typed overload, so an argument that is not an
     * AbstractBubbleCommand throws ClassCastException.
     */
    @Override
    public void setCallback(Object obj) {
        setCallback((AbstractBubbleCommand) obj);
    }

    /**
     * Reads currentItem, so it must be set first. Any failure is swallowed and no toast appears.
     */
    final void showToast() {
        try {
            Toast.makeText(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext(), this.currentItem.getText(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * The view is added to the window before bindItem fills it. Any exception, including one from
     * a null currentItem, is printed and the pop view is skipped.
     */
    final void showPopView() {
        try {
            reportShow(this.currentItem.getBgPicUrl(), "2");
            MsgItem cloneSelf = this.currentItem.cloneSelf();
            cloneSelf.setBubbleCommand(new ShowBubbleCommand(cloneSelf));
            PopView popView = new PopView(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getPluginContext());
            attachView(popView);
            popView.bindItem(cloneSelf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other show methods this has no try/catch, so a null currentItem throws to the
     * caller. The map carries the push and business ids to the browser, and the page opened is the
     * clone's H5 URL with the same ids appended.
     */
    final void showH5View() {
        HashMap hashMap = new HashMap();
        hashMap.put("pushId", this.currentItem.getMessageId());
        hashMap.put("businessId", this.currentItem.getBussinessId());
        reportShow(this.currentItem.getH5Url(), "3");
        final MsgItem cloneSelf = this.currentItem.cloneSelf();
        final ShowBubbleCommand showBubbleCommand = new ShowBubbleCommand(cloneSelf);
        cloneSelf.setBubbleCommand(showBubbleCommand);
        com.tencent.ysdk.shell.framework.report.jump.BrowserJumper.openUrl(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getPluginContext(),
                com.tencent.ysdk.shell.framework.report.StatReporter.appendParams(cloneSelf.getH5Url(), cloneSelf.getMessageId(), cloneSelf.getBussinessId()),
                null, 8, hashMap, new com.tencent.ysdk.shell.framework.web.browser.WebBrowser.PageEventListener() {
            @Override
            public void onPageStarted() {
            }

            @Override
            public void onPageFinished() {
            }

            // Closing the page runs the clone's ShowBubbleCommand; page start and finish events
            // are ignored.
            @Override
            public void onClose(int i) {
                showBubbleCommand.execute();
            }
        });
    }

    final void showTipsView() {
        try {
            reportShow(this.currentItem.getBgPicUrl(), "4");
            TipsView tipsView = new TipsView(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getPluginContext());
            MsgItem cloneSelf = this.currentItem.cloneSelf();
            cloneSelf.setBubbleCommand(new ShowBubbleCommand(cloneSelf));
            // Height -2 is WRAP_CONTENT and the width is the full screen width, so the tips strip
            // spans the screen.
            attachViewWithSize(tipsView, -2, DisplayUtils.getScreenWidth(tipsView.getContext()));
            tipsView.bindItem(cloneSelf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reported URL has the message and business ids appended and goes out with the item's
     * duration; the type code tells which kind of view was shown.
     */
    private void reportShow(String url, String type) {
        com.tencent.ysdk.shell.framework.report.StatReporter.reportPreLoadDuration(this.currentItem.getDuration(),
                com.tencent.ysdk.shell.framework.report.StatReporter.appendParams(url, this.currentItem.getMessageId(), this.currentItem.getBussinessId()),
                type, false);
    }

    private WindowManager getWindowManager() {
        WindowManager windowManager = (WindowManager) com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        this.windowManager = windowManager;
        return windowManager;
    }

    /**
     * The command runs at once (unless blocked). A null argument throws NullPointerException.
     */
    public void setCallback(AbstractBubbleCommand abstractBubbleCommand) {
        this.callback = abstractBubbleCommand;
        abstractBubbleCommand.execute();
    }

    @Override
    public void schedule(MsgItem msgItem) {
        if (msgItem == null) {
            Logger2.d("YSDK MSGBOX", "Msg is null please check it");
            return;
        }
        // The handler is bound to the framework's looper 0, so the task runs on that looper's
        // thread, not the caller's.
        Handler handler = new Handler(com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(0));
        // Seconds become milliseconds: 3 gives 3000 ms. A value of -5 gives -5000, which is
        // clamped to 0 below, so the task is posted with no delay.
        long showAfterSec = msgItem.getShowAfterSec() * 1000L;
        if (showAfterSec < 0) {
            showAfterSec = 0;
        }
        handler.postDelayed(new MsgShowTask(this, msgItem), showAfterSec);
    }

    public void attachView(View view) {
        this.windowManager = getWindowManager();
        // Adding the same view twice adds it once, because the second call finds a parent.
        if (view.getParent() == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            layoutParams.height = -2;
            // Flags stay zero, so unlike attachViewWithSize this panel is focusable and can
            // receive the back key that PopView handles.
            layoutParams.width = -2;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            this.windowManager.addView(view, layoutParams);
        }
    }

    public void attachViewWithSize(View view, int height, int width) {
        this.windowManager = getWindowManager();
        if (view.getParent() == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            layoutParams.height = height;
            layoutParams.width = width;
            // Not focusable and not touch-modal, so keys and outside touches go to the window behind.
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            this.windowManager.addView(view, layoutParams);
        }
    }
}
