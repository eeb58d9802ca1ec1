package app.wakeup;

import android.content.pm.PackageInfo;

/**
 * 唤醒应用宝的开关与限制；yybPackageInfo 为 null 表示未安装
 */
public class WakeUpParams {
    public boolean wakeSwitch;
    public int maxTimes;
    public int retryTimes;
    public long minYybVersion;
    public PackageInfo yybPackageInfo;
    public WakeUpInfo lastWakeUp;

    public WakeUpParams(boolean wakeSwitch, int maxTimes, int retryTimes, long minYybVersion,
                        PackageInfo yybPackageInfo, WakeUpInfo lastWakeUp) {
        this.wakeSwitch = wakeSwitch;
        this.maxTimes = maxTimes;
        this.retryTimes = retryTimes;
        this.minYybVersion = minYybVersion;
        this.yybPackageInfo = yybPackageInfo;
        this.lastWakeUp = lastWakeUp;
    }
}
