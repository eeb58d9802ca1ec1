package app.msgbox;

/**
 * 分发器所需的数据：消息的展示端
 */
public class MsgBoxDataSource {

    private final MsgSink sink = new MsgBoxManager();

    public MsgSink getSink() {
        return sink;
    }
}
