package app.sandbox;

import app.log.Logger2;

/**
 * 沙盒配置管理
 * 
 * 保存沙盒运行所需的配置项：offerId、midasKey、包名、会话类型和会话 ID。
 */
public class SandboxConfig {
    /**
     * Process-wide statics that start as empty strings, so getters return "" until set. Setters
     * store whatever they are given, including null.
     */
    private static String offerId = "";
    private static String midasKey = "";
    private static String packageName = "";
    private static String sessionType = "";
    private static String sessionId = "";
    /**
     * Only ever goes from false to true; nothing in this class resets it.
     */
    private static boolean initialized = false;
    
    /**
     * 标记已完成沙盒初始化
     */
    public static void markInitialized() {
        initialized = true;
    }
    
    /**
     * 检查是否完成沙盒初始化
     * @return 如果已初始化则返回 true
     */
    public static boolean isInitialized() {
        return initialized;
    }
    
    /**
     * 设置米大师的 offerId
     * 
     * @param offerId 米大师 offerId
     */
    public static void setOfferId(String offerId) {
        // Writes the offerId value itself to the log.
        Logger2.log("sandbox", "setOfferId: " + offerId);
        SandboxConfig.offerId = offerId;
    }
    
    /**
     * 获取米大师的 offerId
     * @return offerId，如果未设置则返回空字符串
     */
    public static String getOfferId() {
        return offerId;
    }
    
    /**
     * 设置米大师 key
     * @param midasKey 米大师 key
     */
    public static void setMidasKey(String midasKey) {
        // Logs only the call, never the key value.
        Logger2.log("sandbox", "setMidasKey");
        SandboxConfig.midasKey = midasKey;
    }
    
    /**
     * 获取米大师 key
     * @return 米大师 key，如果未设置则返回空字符串
     */
    public static String getMidasKey() {
        return midasKey;
    }
    
    /**
     * 获取应用包名
     * 
     * @return 应用包名，如果未设置则返回空字符串
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 设置应用包名
     * 
     * @param packageName 应用包名
     */
    public static void setPackageName(String packageName) {
        SandboxConfig.packageName = packageName;
    }
    
    /**
     * 设置沙盒登录状态
     * 
     * @param loggedIn 如果用户已登录则为 true，否则为 false
     */
    public static void setLoggedIn(boolean loggedIn) {
        // 当前未使用此值
    }
    
    /**
     * 获取会话类型
     * 
     * @return 会话类型，默认为空字符串
     */
    public static String getSessionType() {
        return sessionType;
    }
    
    /**
     * 设置会话类型
     * 
     * @param sessionType 会话类型
     */
    public static void setSessionType(String sessionType) {
        SandboxConfig.sessionType = sessionType;
    }
    
    /**
     * 获取会话 ID
     * 
     * @return 会话 ID，默认为空字符串
     */
    public static String getSessionId() {
        return sessionId;
    }
    
    /**
     * 设置会话 ID
     * 
     * @param sessionId 会话 ID
     */
    public static void setSessionId(String sessionId) {
        SandboxConfig.sessionId = sessionId;
    }
}
