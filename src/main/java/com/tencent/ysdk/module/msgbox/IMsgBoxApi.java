package com.tencent.ysdk.module.msgbox;

public interface IMsgBoxApi {
    void showMsgBoxObj(MsgItem msgItem);

    void showMsgBoxObj(String msgPushData);
}
