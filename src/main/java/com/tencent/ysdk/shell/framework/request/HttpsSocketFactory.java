package com.tencent.ysdk.shell.framework.request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The URL of a request may name a resolved address instead of the server's host. The TLS sockets
 * made here carry the connection's "Host" property as the peer name (SNI), and trust what
 * TrustedCertManager trusts, or the platform default when it is unavailable.
 */
public class HttpsSocketFactory extends SSLSocketFactory {

    private final HttpsURLConnection connection;
    private final SSLSocketFactory factory;

    public HttpsSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
        SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            TrustedCertManager trustManager = TrustedCertManager.getInstance();
            if (trustManager != null) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, null);
                socketFactory = context.getSocketFactory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.factory = socketFactory;
    }

    // The "Host" property set by HttpsRequest, or the given host when there is none.
    private String getOriginHost(String host) {
        String originHost = null;
        try {
            originHost = connection.getRequestProperty("Host");
        } catch (IllegalStateException e) {
            // properties can no longer be read once the connection is open
        }
        return (originHost == null || originHost.length() == 0) ? host : originHost;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, getOriginHost(host), port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(new Socket(host, port), host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(new Socket(host, port, localHost, localPort), host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(new Socket(host, port), host.getHostAddress(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(new Socket(address, port, localAddress, localPort), address.getHostAddress(), port, true);
    }
}
