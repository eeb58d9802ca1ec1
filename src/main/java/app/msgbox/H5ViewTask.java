package app.msgbox;

/**
 * Queued wrapper. doExecute() opens the web page for its own message.
 */
class H5ViewTask extends com.tencent.ysdk.shell.framework.floatingwindow.BaseWindowCommand {
    final MsgShowTask task;

    H5ViewTask(MsgShowTask task, int priority) {
        super(priority);
        this.task = task;
    }

    @Override
    protected void doExecute() {
        this.task.manager.currentItem = this.task.item;
        this.task.manager.showH5View();
    }
}
