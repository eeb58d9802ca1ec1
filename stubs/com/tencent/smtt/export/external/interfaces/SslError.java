// Stand-in for the web-view engine: hands on to Android's own android.webkit classes.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error.getPrimaryError();
    }
}
