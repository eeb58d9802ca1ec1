package app.msgbox;

/**
 * Queued wrapper. b() opens the web page from whatever currentItem is at that time.
 */
class H5ViewTask extends com.tencent.ysdk.shell.framework.floatingwindow.a_2 {
    final MsgShowTask task;

    H5ViewTask(MsgShowTask task, int priority) {
        super(priority);
        this.task = task;
    }

    @Override
    protected void b() {
        this.task.manager.showH5View();
    }
}
