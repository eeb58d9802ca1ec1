package app.sdk.plugin.impl.module.pipe.event;

import app.log.Logger2;
import app.sandbox.SandboxInitializer;
import app.sandbox.SandboxPayManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主（应用商店沙盒）经管道发来的事件：带 callback_cmd 的是支付事件（256/4096）的结果，
 * 其余是沙盒配置（packageName、isLogin）。
 */
public class PipeEventDispatcher {

    public static Map dispatchEvent(int actionCmd, Map data) {
        Logger2.d("pipe_sandbox", "event : " + actionCmd + " received");
        if (data.containsKey("callback_cmd")) {
            SandboxPayManager.getInstance().handleCallback(data);
        } else {
            SandboxInitializer.applySandboxConfig(data);
        }
        return new HashMap();
    }
}
