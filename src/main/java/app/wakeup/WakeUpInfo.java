package app.wakeup;

/**
 * 上一次唤醒应用宝的时间（毫秒）与当天已唤醒次数
 */
public class WakeUpInfo {
    public long timestamp;
    public int count;

    public WakeUpInfo(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
