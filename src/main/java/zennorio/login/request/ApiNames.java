package zennorio.login.request;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.HttpDnsManager;

/**
 * 按命令名拼接 "/cmd/" 接口地址，调用方在其后追加以 "&" 开头的参数
 */
public class ApiNames {

    public static String getApiPath(String name) {
        String domain = HttpDnsManager.getInstance().resolveUrl(YsdkFramework.getInstance().getDebugUrl());
        return domain + "/cmd/" + name + "?";
    }
}
