package app.update.conf;

/**
 * 云端配置拉取参数：场景 0 为启动时拉取，场景 1 为登录后拉取
 */
public class SettingsRequest {
    public int scene;
    public String qqAppId;
    public String soMd5;
    public String serverHost;
    public String deviceModel;
    public String sdkType;
    public String osVersion;
    public String ysdkVersion;
    public String configValue;
    public int switchState;
    public String networkType;
    public String openId;
    public int platform;
    public String regChannel;
}
