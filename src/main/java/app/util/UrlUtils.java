/*
 * Percent-encodes strings as UTF-8 and appends query parameters to URLs.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils  {

    public static String encodeSafe(String value) {
        if (value == null) {
            value = "";
        }
        return percentEncode(value);
    }

    public static String percentEncode(String value) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = "";
        }
        StringBuffer buf = new StringBuffer(encoded.length());
        for (int i = 0; i < encoded.length(); i++) {
            char focus = encoded.charAt(i);
            // URLEncoder uses form encoding, which keeps '*', turns a space into '+' and '~' into
            // "%7E"; these three are rewritten, e.g. "a b*~" turns "a+b*%7E" into "a%20b%2A~".
            if (focus == '*') {
                buf.append("%2A");
            } else if (focus == '+') {
                buf.append("%20");
            } else if (focus == '%' && i + 1 < encoded.length()
                    && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                buf.append('~');
                i += 2;
            } else {
                buf.append(focus);
            }
        }
        return buf.toString();
    }

    /***
     * 给url拼接参数，根据url的自带的?，会自动在?后面加参数或者&
     * @param url 需要拼接的链接
     * @param param 需要拼接的参数
     * @return 拼接后的url
     */
    public static String appendParam(String url, String param) {
        if(StringUtils.isEmpty(url)){
            return "";
        }
        // Adds '&' after an existing '?', otherwise '?', e.g. "h?x=1" with "y=2" gives
        // "h?x=1&y=2"; an empty param leaves that trailing separator.
        boolean canAttach = url.contains("?");
        if (canAttach) {
            url += "&";
        } else {
            url += "?";
        }
        if(!StringUtils.isEmpty(param)) {
            url += param;
        }
        return url;
    }
}
