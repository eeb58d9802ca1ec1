package sdk.shell.lib.core.module.config.sync;

import androidx.annotation.NonNull;

import org.json.JSONArray;

/**
 * 处理配置同步下发的一类配置
 */
public interface ConfigResolver {

    void resolve(@NonNull JSONArray configs);
}
