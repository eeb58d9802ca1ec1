package app.config.sync;

import app.log.Logger2;
import app.util.SafeJSONObject;
import sdk.shell.lib.core.module.config.sync.ConfigResolver;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.plugin.PluginConfigResolver;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置同步：按场景拉取服务器下发的各类配置，回包 "configs" 中每个名称对应的数组交给注册的 ConfigResolver
 */
public class ConfSyncManager {
    private static final String TAG = "YSDK_CONF_SYNC";
    private static volatile ConfSyncManager instance;
    private final Map<String, ConfigResolver> resolvers = new HashMap<>();

    private ConfSyncManager() {
        resolvers.put("plugin", new PluginConfigResolver());
    }

    public static ConfSyncManager getInstance() {
        if (instance == null) {
            synchronized (ConfSyncManager.class) {
                if (instance == null) {
                    instance = new ConfSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param scene 0 启动时拉取，1 登录后拉取
     */
    public void pullConfig(int scene) {
        RequestDispatcher.getInstance().postRequest(new ConfSyncRequest(scene));
    }

    private void dispatchConfigs(JSONObject configs) {
        for (Map.Entry<String, ConfigResolver> entry : resolvers.entrySet()) {
            JSONArray array = configs.optJSONArray(entry.getKey());
            if (array != null) {
                entry.getValue().resolve(array);
            }
        }
    }

    private class ConfSyncRequest extends BaseRequest {
        private final int scene;

        ConfSyncRequest(int scene) {
            super("/conf/sync_conf");
            this.scene = scene;
        }

        @Override
        protected String getRequestUrl() {
            String common;
            try {
                common = getCommonParams(ePlatform.None, "Null");
            } catch (Exception e) {
                Logger2.error(TAG, "get common params fail " + e.getMessage());
                return "";
            }
            return getFullUrl() + "?scene=" + scene + common;
        }

        @Override
        protected void onResponse(int ret, SafeJSONObject json) {
            JSONObject configs = json.optJSONObject("configs");
            if (ret == 0 && configs != null) {
                dispatchConfigs(configs);
            }
        }

        @Override
        protected void onError(int errorCode, String errorMessage) {
            Logger2.error(TAG, "sync conf fail " + errorCode + " " + errorMessage);
        }
    }
}
