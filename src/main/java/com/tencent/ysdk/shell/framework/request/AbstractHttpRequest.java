/*
 * Runs one HTTP exchange over a connection supplied by a subclass through getConnection, returning
 * the response body as a string, or an empty string on any failure. execute applies shared
 * defaults, then the request's own settings, then a cookie header built from the request's params,
 * and picks GET when there is no body and POST otherwise. Each step calls getConnection again, so
 * a subclass must return the same connection every time. The read timeout is a static value shared
 * by all instances and fixed by the first constructor call.
 */
package com.tencent.ysdk.shell.framework.request;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import app.common.IoUtils;
import app.log.Logger2;
import app.util.CommonUtils;
import app.util.StringUtils;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.tips.UserTips;

public abstract class AbstractHttpRequest {

    /**
     * Zero means not yet loaded; the first constructor replaces it, after which later instances
     * keep that value even if the switch config changes.
     */
    protected static int timeoutMillis = 0;

    public AbstractHttpRequest() {
        if (timeoutMillis == 0) {
            String tmp = SwitchConfig.getString("YSDK_TIME_OUT", "");
            int timeout = CommonUtils.parseIntOr(tmp, 10000);
            // A parsed value of 0 or below, for example -1, falls back to 10000 ms, so the read
            // timeout is always positive.
            if (timeout > 0) {
                timeoutMillis = timeout;
            } else {
                timeoutMillis = 10 * 1000; // 默认10秒
            }
        }
    }

    protected abstract HttpURLConnection getConnection();

    private void configureConnection() {
        HttpURLConnection urlConnection = getConnection();
        if (urlConnection == null) {
            return;
        }
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(timeoutMillis);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }

    private void setCookies(HashMap map) {
        HttpURLConnection urlConnection = getConnection();
        if (urlConnection == null) {
            return;
        }
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        String cookies = urlConnection.getRequestProperty("Cookie");
        // New pairs are appended after any existing Cookie header with a ';' separator, so an
        // existing a=1 plus params {b=2} gives a=1;b=2; entries with an empty key or value are
        // skipped and only logged.
        StringBuilder sb = new StringBuilder(cookies == null ? "" : cookies);
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.append(";");
        } else {
            sb = new StringBuilder();
        }
        for (Map.Entry<String, String> e : entrys) {
            if (StringUtils.isEmpty(e.getKey()) || StringUtils.isEmpty(e.getValue())) {
                Logger2.logUntagged("cookie inf is bad");
            } else {
                sb.append(e.getKey()).append("=").append(e.getValue()).append(";");
            }
        }
        urlConnection.setRequestProperty("Cookie", sb.toString());
    }

    public String execute(BaseRequest request) {
        HttpURLConnection urlConnection = getConnection();
        if (urlConnection == null) {
            Logger2.error("YSDK_REQUEST", "URLConnection is null");
            return "";
        }
        // Shared defaults go first so request.configureConnection can override any of them; all
        // headers have to be set here, before doGet or doPost connects.
        configureConnection();
        request.configureConnection(urlConnection);
        if (null != request.params && request.params.size() > 0) {
            setCookies(request.params);
        }
        // A null body selects GET; any non-null body, even an empty array, selects POST.
        if (null == request.requestBody) { //Get
            return doGet();
        } else { //Post
            return doPost(request.requestBody);
        }
    }

    /**
     * Both accessors return a sentinel, an empty string or -1, when there is no connection or the
     * status cannot be read.
     */
    public String getResponseMessage() {
        if (getConnection() == null) {
            return "";
        }

        try {
            return getConnection().getResponseMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getResponseCode() {
        if (getConnection() == null) {
            return -1;
        }
        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    protected String doGet() {
        BufferedReader bufferedReader = null;
        String response;
        InputStream is = null;

        try {
            HttpURLConnection urlConnection = getConnection();
            if (urlConnection == null) {
                return "";
            }
            urlConnection.setRequestMethod("GET");
            is = urlConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line;
            // Lines are joined without separators, so newlines in the body are lost; an error
            // status makes getInputStream throw an IOException, which the generic catch turns into
            // an empty result.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            response = buffer.toString();
            return response;
        } catch (SSLHandshakeException e) {
            Logger2.error("YSDK_REQUEST", "javax.net.ssl.SSLPeerUnverifiedException");
            UserTips.logSystemTimeError();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(is);
        }

        return "";
    }

    protected String doPost(byte[] bytesContent) {
        String response = null;
        InputStream is = null;
        BufferedReader bis = null;
        OutputStream os = null;
        try {
            HttpURLConnection urlConnection = getConnection();
            if (urlConnection == null) {
                return "";
            }
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // Because this request asks for gzip itself, the body is unwrapped below only when the
            // response's Content-Encoding says gzip.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("Content-Length", String.valueOf(bytesContent.length));
            os = urlConnection.getOutputStream();
            os.write(bytesContent);
            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, leaves response null, which
            // the end of the method turns into an empty string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                if ("gzip".equalsIgnoreCase(urlConnection.getContentEncoding())) {
                    is = new GZIPInputStream(is);
                }
                bis = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = bis.readLine()) != null) {
                    buffer.append(line);
                }
                response = buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(is);
        }
        if (null == response) {
            response = "";
        }
        return response;
    }

}
