package app.msgbox;

/**
 * Queued wrapper. doExecute() shows the pop view for its own message.
 */
class PopViewTask extends com.tencent.ysdk.shell.framework.floatingwindow.BaseWindowCommand {
    final MsgShowTask task;

    PopViewTask(MsgShowTask task, int priority) {
        super(priority);
        this.task = task;
    }

    @Override
    protected void doExecute() {
        this.task.manager.currentItem = this.task.item;
        this.task.manager.showPopView();
    }
}
