/*
 * Runs on the scheduling looper once the delay has passed, stores its item as the manager's
 * current item, and dispatches on the message type. Types 1, 2 and 4 go to the floating-window
 * queue as wrappers with priority 2, type 3 shows a toast at once, and any other type does nothing
 * and reports nothing.
 */
package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

class MsgShowTask implements Runnable {
    final MsgBoxManager manager;
    final MsgItem item;

    MsgShowTask(MsgBoxManager mgr, MsgItem item) {
        this.manager = mgr;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            this.manager.currentItem = this.item;
            int type = this.item.getMessageType();
            if (type == 1) {
                PopViewTask task = new PopViewTask(this, 2);
                com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager.getInstance().submit(task);
                // The report is sent right after submission, so it may precede the actual display
                // of the queued view.
                MsgBoxReporter.reportPushClick("YSDK_MsgBox_POP", 0, "showPopView", this.item.getMessageId(), this.item.getH5Url());
            } else if (type == 2) {
                TipsViewTask task2 = new TipsViewTask(this, 2);
                com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager.getInstance().submit(task2);
                MsgBoxReporter.reportPushClick("YSDK_MsgBox_SHOW_TIPS", 0, "showTipsView", this.item.getMessageId(), this.item.getH5Url());
            } else if (type == 3) {
                this.manager.showToast();
                MsgBoxReporter.reportPushClick("YSDK_MsgBox_SHOW_TOAST", 0, "showToast", this.item.getMessageId(), this.item.getH5Url());
            } else if (type == 4) {
                H5ViewTask task3 = new H5ViewTask(this, 2);
                com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager.getInstance().submit(task3);
                MsgBoxReporter.reportPushClick("YSDK_MsgBox_SHOW_H5", 0, "showH5View", this.item.getMessageId(), this.item.getH5Url());
            }
        } catch (Exception e) {
            // Exceptions are printed here and do not propagate to the handler's looper.
            e.printStackTrace();
        }
    }
}
