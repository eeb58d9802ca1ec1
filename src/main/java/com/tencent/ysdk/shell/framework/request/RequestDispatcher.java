/*
 * Runs BaseRequest objects off the caller's thread: postRequest sends a message to a Handler on a
 * framework-supplied looper, the handler passes the request to the ThreadManager pool, and a
 * worker performs the HTTP call and routes the result to the request's callback. The singleton
 * builds its handler before publishing itself, so postRequest on the returned instance finds a
 * handler.
 */
package com.tencent.ysdk.shell.framework.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.Logger2;
import app.thread.ThreadManager;
import app.util.StringUtils;
import com.tencent.ysdk.shell.framework.YsdkFramework;

public class RequestDispatcher {
    private Handler handler;

    private static volatile RequestDispatcher instance;

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    // The handler is created before the instance is assigned to the volatile
                    // field, so another thread never sees a dispatcher whose handler is still
                    // null.
                    RequestDispatcher created = new RequestDispatcher();
                    created.initHandler();
                    instance = created;
                }
            }
        }

        return instance;
    }

    private RequestDispatcher() {

    }

    private void dispatchRequest(final BaseRequest request) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                executeRequest(request);
            }
        });

    }

    private void executeRequest(final BaseRequest request) {
        // Stamped on the worker thread, so the request's timing excludes time spent queued in the
        // handler and the pool.
        request.startTime = System.currentTimeMillis();
        String url = request.getRequestUrl();
        AbstractHttpRequest httpRequest;
        // The scheme decides the transport: https URLs get HttpsRequest with the origin host name,
        // and anything else gets plain HttpRequest.
        if (url.startsWith("https:")) {
            httpRequest = new HttpsRequest(url,
                    request.getOriginHostName());
        } else {
            httpRequest = new HttpRequest(url);
        }
        String responseBody = httpRequest.execute(request);
        if (YsdkFramework.getInstance().isDebugMode()) {
            Logger2.debug("YSDK_SERVER",
                    "=======================================");
            Logger2.debug("YSDK_SERVER", request.getClass().toString());
            Logger2.debug("YSDK_SERVER", url);
            Logger2.debug("YSDK_SERVER", responseBody);
            Logger2.debug("YSDK_SERVER",
                    String.valueOf(httpRequest.getResponseCode()));
            Logger2.debug("YSDK_SERVER", httpRequest.getResponseMessage());
            Logger2.debug("YSDK_SERVER",
                    "=======================================");
        }

        // A non-empty body counts as a response even with an error status, so a 500 carrying JSON
        // goes to onResponse; only a non-200 status with an empty body reaches onFailure.
        if (httpRequest.getResponseCode() == 200
                || !StringUtils.isEmpty(responseBody)) {
            request.callback.onResponse(httpRequest.getResponseCode(),
                    responseBody);

        } else {
            if (YsdkFramework.getInstance().isDebugMode()) {
                Logger2.info("YSDK_SERVER", request.getClass().getName());
            }

            Logger2.info("YSDK_SERVER", "responseBody is null");
            if (StringUtils.isEmpty(httpRequest.getResponseMessage())) {
                request.callback.onFailure(httpRequest.getResponseCode(),
                        "");
            } else {
                request.callback.onFailure(httpRequest.getResponseCode(),
                        httpRequest.getResponseMessage());
            }
        }
    }

    public void initHandler() {
        Looper looper = YsdkFramework.getInstance().getLooper(2);
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 0 is handled; a null or non-BaseRequest object is logged and dropped.
                if (msg.what == 0) {
                    Object obj = msg.obj;
                    if (obj == null || !(obj instanceof BaseRequest)) {
                        Logger2.error("YSDK_SERVER", msg.toString());
                    } else {
                        dispatchRequest((BaseRequest) obj);
                    }
                }
            }
        };
    }

    /**
     * Must be called on the instance from getInstance, since the handler only exists after
     * initHandler.
     */
    public void postRequest(BaseRequest request) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = request;
        handler.sendMessage(msg);

    }

}
