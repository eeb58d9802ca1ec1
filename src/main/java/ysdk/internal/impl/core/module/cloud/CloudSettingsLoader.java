/*
 * Lazily created singleton that triggers a settings pull after each successful login and on
 * explicit request. A refresh always asks two sources with the same scene value: the cloud
 * settings fetcher and the config sync manager. The login listener is registered in the private
 * constructor, so login-driven refreshes begin only once getInstance has been called.
 */
package ysdk.internal.impl.core.module.cloud;

import ysdk.internal.impl.core.module.cloud.settings.CloudSettingsFetcher;
import app.config.sync.ConfSyncManager;
import app.user.LoginListener;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;

class CloudSettingsLoader {

    private volatile static CloudSettingsLoader instance;

    /**
     * Double-checked locking. The volatile field makes sure other threads never see a half-built
     * instance.
     */
    static CloudSettingsLoader getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsLoader.class){
                if (instance == null) {
                    instance = new CloudSettingsLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化配置加载器，登录成功后重新拉取配置
     */
    private CloudSettingsLoader() {
        // Registered once per instance, and the singleton guarantees only one registration.
        UserManager.addInnerListener(new LoginStateListener());
    }

    /**
     * 拉取服务器配置
     *
     * @param scene 拉取的场景
     */
    protected void refreshSettings(int scene) {
        // The fetcher gets the scene first, then the config sync manager. The scene value is
        // passed unchanged to both.
        CloudSettingsFetcher.getInstance().pullSettings(scene);
        ConfSyncManager.getInstance().pullConfig(scene);
    }

    private class LoginStateListener implements LoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            // Only a login with ret 0 and flag 0 counts as a success. It refreshes with scene 1,
            // the after-login pull.
            if (0 == userLoginRet.ret && 0 == userLoginRet.flag) {
                refreshSettings(1);
            }
        }
    }
}
