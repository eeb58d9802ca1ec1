package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * 把登录拉取、支付后拉取、游戏推送的消息交给展示端排期展示
 */
public class MsgBoxDispatcher implements MsgBoxCore.MsgBoxListener {

    private final MsgBoxDataSource dataSource;

    public MsgBoxDispatcher(MsgBoxDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onMsgItem(MsgItem msgItem) {
        dataSource.getSink().schedule(msgItem);
    }
}
