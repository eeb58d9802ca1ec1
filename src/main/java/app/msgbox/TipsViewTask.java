package app.msgbox;

/**
 * Queued wrapper. b() shows the tips view from whatever currentItem is at that time.
 */
class TipsViewTask extends com.tencent.ysdk.shell.framework.floatingwindow.a_2 {
    final MsgShowTask task;

    TipsViewTask(MsgShowTask task, int priority) {
        super(priority);
        this.task = task;
    }

    @Override
    protected void b() {
        this.task.manager.showTipsView();
    }
}
