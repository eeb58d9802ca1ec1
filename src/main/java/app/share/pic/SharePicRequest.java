/*
 * Builds a multipart/form-data upload of one image file plus login, package and screen fields for
 * a configurable share endpoint. It then turns the server's reply or failure into a
 * SharePicResponse for the caller. The constructor does all the work up front: it reads the login
 * record, picks an app ID for the platform and assembles the whole body into requestBody as bytes.
 * formField and buildFilePart each emit parts delimited by the boundary that configureConnection
 * declares in the Content-Type header. Both onResponse and onError end in the same callback.
 */
package app.share.pic;

import app.log.Logger2;
import app.user.UserManager;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

public class SharePicRequest extends BaseRequest {

    /**
     * Receives a SharePicResponse on both success and error; when null, results are dropped.
     */
    private ResponseCallback callback;

    private String appId;
    private String openId;
    private String pkgName;
    private ePlatform platform;

    /**
     * Sent to the server as its enum constant name in the shareType field.
     */
    ShareRet.ShareType shareType;

    public SharePicRequest(File file, ShareRet.ShareType shareType, boolean isScreenCap, ResponseCallback shareCallback) {
        // The URL comes from the switch config key with a built-in default; getRequestUrl repeats
        // the same lookup so both stay in step.
        super(SwitchConfig.getString("YSDK_SHARE_PIC_URL", "https://share.example/iconshare/share_info"));
        this.shareType = shareType;

        // With no login record the form carries an empty openid and ePlatform.QQ, so the QQ app ID
        // is used.
        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        if (ret != null) {
            openId = ret.open_id;
            platform = ePlatform.getEnum(ret.platform);
        } else {
            // 使用未登录逻辑
            openId = "";
            platform = ePlatform.QQ;
        }

        appId = resolveAppId(platform);
        // Only the package name is URL-encoded; the other field values go into the body as they
        // are.
        pkgName = UrlUtils.encodeSafe(YsdkFramework.getInstance().getContext().getPackageName());

        callback = shareCallback;
        StringBuilder requestStr = new StringBuilder();
        requestStr.append(formField("appid", appId));
        requestStr.append(formField("pkgname", pkgName));
        requestStr.append(formField("openid", openId));
        requestStr.append(formField("isScreenCap", isScreenCap ? "1" : "0"));
        requestStr.append(formField("shareType", this.shareType.name()));
        requestStr.append(formField("orientation", YsdkFramework.getInstance().getScreenOrientation().name()));
        // Text fields come first and the file part last, because buildFilePart writes the closing
        // delimiter that ends the whole body. Any field appended after it would fall outside the
        // form. getBytes() uses the platform default charset.
        requestBody = concatBytes(requestStr.toString().getBytes(), buildFilePart(file));
    }

    /**
     * Example: formField("isScreenCap", "1") yields the delimiter line, a Content-Disposition line
     * with name="isScreenCap", an empty line and then "1". Each line ends in CRLF, and the field
     * is also logged at debug level.
     */
    private String formField(String fieldName, String fieldVal) {
        Logger2.debug("GetSharePic", fieldName + ": " + fieldVal);
        // The delimiter is "--" followed by the boundary declared in configureConnection; the two
        // strings must stay identical.
        final String PREFIX = "------WebKitFormBoundarytxaLyddD7upAabGx";
        final String END_LINE = "\r\n";
        final String FIELD = "Content-Disposition: form-data; name=\"{0}\"";
        return MessageFormat.format(
                PREFIX + END_LINE +
                        FIELD + END_LINE +
                        END_LINE +
                        "{1}" + END_LINE,
                fieldName, fieldVal
        );
    }

    /**
     * The part header carries file.getName() and always declares image/png, whatever the file
     * holds. The raw bytes follow, then CRLF, the delimiter and a trailing "--" that closes the
     * multipart body.
     */
    private byte[] buildFilePart(File file) {
        final String PREFIX = "------WebKitFormBoundarytxaLyddD7upAabGx";
        final String END_LINE = "\r\n";
        final String FORMAT = "Content-Disposition: form-data; name=\"image\"; filename=\"{0}\"";
        final String  FILE_TYPE = "Content-Type: image/png";
        byte[] result = MessageFormat.format(
                PREFIX + END_LINE +
                        FORMAT + END_LINE +
                        FILE_TYPE + END_LINE +
                        END_LINE,
                file.getName()
        ).getBytes();
        result = concatBytes(result, readFileBytes(file));
        result = concatBytes(result, (END_LINE + PREFIX + "--" + END_LINE).getBytes());
        return result;
    }

    /**
     * Reads the file fully into memory in 1024-byte chunks. On FileNotFoundException or
     * IOException it prints the stack trace and returns null.
     */
    private byte[] readFileBytes(File file) {
        byte[] result = null;
        try {
            FileInputStream inStream = new FileInputStream(file);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int length;
            while((length = inStream.read(buff)) != -1)  {
                outStream.write(buff, 0, length);
            }
            inStream.close();
            outStream.close();
            result = outStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private byte[] concatBytes(byte[] array1, byte[] array2) {
        // Example: arrays of 3 and 5 bytes give an 8-byte result with the second array starting at
        // index 3.
        byte[] result = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, result, 0, array1.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);
        return result;
    }

    private String resolveAppId(ePlatform platform) {
        // 无效值转到QQ
        if (ePlatform.QQ != platform && ePlatform.WX != platform) {
            platform = ePlatform.QQ;
        }

        if (platform.val() == ePlatform.WX.val()) {
            return YsdkFramework.getInstance().getWxAppId();
        }
        return YsdkFramework.getInstance().getQqAppId();
    }

    @Override
    protected String getRequestUrl() {
        return SwitchConfig.getString("YSDK_SHARE_PIC_URL", "https://share.example/iconshare/share_info");
    }

    @Override
    public String getOriginHostName() {
        // Must match the host of the URL used in the constructor and getRequestUrl.
        return android.net.Uri.parse(getRequestUrl()).getHost();
    }

    @Override
    protected void onResponse(int flag, SafeJSONObject response) {

        // setResponse (inherited) receives the flag and JSON, and the callback gets the wrapped
        // result.
        SharePicResponse sharePicResponse = new SharePicResponse();
        sharePicResponse.setResponse(flag, response);

        if (this.callback != null) {
            this.callback.onResponse(sharePicResponse);
        }
    }

    @Override
    protected void onError(int flag, String message) {

        // Errors reach the callback through the same onResponse method, only set up with setError
        // instead of setResponse.
        SharePicResponse sharePicResponse = new SharePicResponse();
        sharePicResponse.setError(flag, message);

        if (this.callback != null) {
            this.callback.onResponse(sharePicResponse);
        }
    }

    @Override
    public void configureConnection(HttpURLConnection conn) {
        super.configureConnection(conn);
        // The boundary here lacks the leading "--" that each part delimiter adds in front of it.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundarytxaLyddD7upAabGx");
    }
}
