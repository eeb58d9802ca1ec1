package app.bugly;

/**
 * 由游戏原生层实现：崩溃时向崩溃上报附加的信息与数据（未注册 BuglyListener 时使用）
 */
public class NativeBridge {

    public static native String getCrashExtMessageNative();

    public static native byte[] getCrashExtDataNative();
}
