package app.msgbox;

/**
 * Queued wrapper. b() shows the pop view from whatever currentItem is at that time.
 */
class PopViewTask extends com.tencent.ysdk.shell.framework.floatingwindow.a_2 {
    final MsgShowTask task;

    PopViewTask(MsgShowTask task, int priority) {
        super(priority);
        this.task = task;
    }

    @Override
    protected void b() {
        this.task.manager.showPopView();
    }
}
