package com.tencent.ysdk.shell.framework.request;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest extends AbstractHttpRequest {

    private HttpURLConnection connection = null;

    /**
     * Any failure leaves connection null, which the base class turns into empty results.
     */
    public HttpRequest(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
