package app.login.event;

/**
 * 远程事件
 */
public interface RemoteEvent {

    /**
     * 获取事件类型
     */
    String getEventType();

    /**
     * 获取事件数据
     */
    String getEventData();

}
