package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * 消息的展示端
 */
public interface MsgSink {

    void setCallback(Object callback);

    void schedule(MsgItem msgItem);
}
