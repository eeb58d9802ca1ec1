/*
 * Subclass of AbstractHttpRequest whose connection is an HttpsURLConnection opened on a given URL,
 * which can differ from the separate host name used for the Host header and the certificate check.
 * TrustedCertManager is touched first and any failure there is ignored.
 */
package com.tencent.ysdk.shell.framework.request;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsRequest extends AbstractHttpRequest {

    private HttpsURLConnection connection = null;

    public HttpsRequest(String url, final String host) {
        try {
            TrustedCertManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If openConnection throws, connection stays null and execute returns an empty string;
            // a later failure leaves a connection that is only partly configured.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            HttpsSocketFactory sslSocketFactory = new HttpsSocketFactory(connection);
            connection.setSSLSocketFactory(sslSocketFactory);
            connection.setRequestProperty("Host", host);
            // verify the certificate against the original host name
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    return verifier.verify(host, sslSession);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
