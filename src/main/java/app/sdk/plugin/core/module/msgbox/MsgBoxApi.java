package app.sdk.plugin.core.module.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * 消息盒子模块（"msgBox"）对外的接口
 */
public interface MsgBoxApi {

    void showMsgItem(MsgItem msgItem);

    void showMsgData(String data);
}
