package app.msgbox;

/**
 * Queued wrapper. doExecute() shows the tips view for its own message.
 */
class TipsViewTask extends com.tencent.ysdk.shell.framework.floatingwindow.BaseWindowCommand {
    final MsgShowTask task;

    TipsViewTask(MsgShowTask task, int priority) {
        super(priority);
        this.task = task;
    }

    @Override
    protected void doExecute() {
        this.task.manager.currentItem = this.task.item;
        this.task.manager.showTipsView();
    }
}
