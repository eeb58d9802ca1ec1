package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 jsb:// 调用的结果回调给页面：在主线程执行 javascript:callback({result, data, seqid, method, ...})，
 * result 为 0 表示成功，负数为错误码
 */
public class JsBridge {

    private final WebView webView;

    public JsBridge(WebView webView, Context context) {
        this.webView = webView;
    }

    public void sendCallback(String callback, int seqId, String method, String data) {
        sendCallback(callback, seqId, method, data, null);
    }

    public void sendCallback(String callback, int seqId, String method, int code) {
        callJs(callback, buildResult(code, "", seqId, method));
    }

    public void sendCallback(String callback, int seqId, String method, String data, HashMap args) {
        JSONObject result = buildResult(0, data, seqId, method);
        if (args != null) {
            try {
                for (Object entry : args.entrySet()) {
                    Map.Entry arg = (Map.Entry) entry;
                    result.put(String.valueOf(arg.getKey()), arg.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callJs(callback, result);
    }

    private JSONObject buildResult(int code, String data, int seqId, String method) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", code);
            result.put("data", data);
            result.put("seqid", seqId);
            result.put("method", method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void callJs(String callback, JSONObject result) {
        if (StringUtils.isEmpty(callback)) {
            return;
        }
        final String script = "javascript:" + callback + "(" + result.toString() + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
