package app.sandbox;

import android.text.TextUtils;

import app.floatmenu.MenuConfig;

import java.util.Map;

/**
 * 沙盒初始化管理
 * 
 * 从 Map 中读取沙盒配置并应用。
 */
public class SandboxInitializer {
    /**
     * 应用沙盒配置
     * 
     * 支持的配置项：
     * - packageName: 应用包名（String）
     * - isLogin: 是否已登录（Boolean）
     * 
     * 配置流程：
     * 1. 检查 packageName 是否为空
     * 2. 如果不为空，标记沙盒已初始化
     * 3. 保存配置项到 SandboxConfig
     * 4. 禁用浮窗
     * 
     * @param data Map数据，键为配置项名称，值为对应类型的数据
     */
    public static void applySandboxConfig(Map data) {
        String packageName = (String) data.get("packageName");
        
        // Without a packageName nothing is applied: the sandbox stays uninitialized and the float
        // menu keeps its current state.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        
        // 标记沙盒已初始化
        SandboxConfig.markInitialized();
        // 设置配置
        SandboxConfig.setPackageName(packageName);
        // isLogin must be present as a Boolean, because it is cast and unboxed here. setLoggedIn
        // ignores the value.
        SandboxConfig.setLoggedIn((Boolean) data.get("isLogin"));
        // 禁用浮窗
        MenuConfig.getInstance().setEnabled(false);
    }
}
