/*
 * Public entry point for cloud settings. It passes pull requests to the package's settings loader
 * and the .so checksum request to the fetcher. The object holds no state of its own beyond its
 * singleton instance.
 */
package ysdk.internal.impl.core.module.cloud;

import app.bugly.BuglyApi;
import ysdk.internal.impl.core.module.cloud.settings.CloudSettingsFetcher;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import app.log.Logger2;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

@YSDKSupportVersion("1.2.4")
public class CloudSettingsManager implements ICloudSettingApi {

    private volatile static CloudSettingsManager instance;

    /**
     * Lazy double-checked singleton, with visibility guarded by the volatile field.
     */
    public static CloudSettingsManager getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class){
                if (instance == null) {
                    instance = new CloudSettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * The source becomes the scene. The fetcher acts only on 0 (startup) and 1 (after login), but
     * the config sync manager still receives any other value.
     */
    @Override
    public void pullCloudSettings(int source) {
        Logger2.d("pullCloudSettings");
        CloudSettingsLoader.getInstance().refreshSettings(source);
    }

    /**
     * Computed fresh on each call by hashing the located native library file. It returns an empty
     * string when the file cannot be found.
     */
    @Override
    public String getSoMd5() {
        Logger2.d("getSoMd5");
        return CloudSettingsFetcher.getInstance().getSoLibMd5();
    }

    /**
     * Only triggers a reload of the switch config.
     */
    @Override
    public void printAllConfig() {
        SwitchConfig.reload();
    }
}
