/*
 * Turns a QQ user-info reply into a UserPersonInfo and stores it with
 * QQUserTableModel.savePersonInfo. The constructor creates personInfo holding only the open ID.
 * handleResponse reads the common fields and then, only when resultCode is 0, the profile fields.
 * The first JSONException ends parsing, so the save happens only if every required field was read.
 */
package app.qq.account;

import app.log.Logger2;
import app.util.SafeJSONObject;
import app.user.login.UserPersonInfo;
import qq.userinfo.db.QQUserTableModel;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONException;

public class QqUserInfoResponse extends BaseResponse {
    public UserPersonInfo personInfo;

    public QqUserInfoResponse(String openId) {
        personInfo = new UserPersonInfo();
        personInfo.openId = openId;
    }

    private void parseUserInfo(SafeJSONObject userInfoJson) {
        try {
            personInfo.nickName = userInfoJson.getString("nickname");
            personInfo.gender = userInfoJson.getString("gender");

            String figureUrl;
            // qq_face_url is preferred when present. Otherwise figureurl is read, and if it is
            // missing too, the JSONException ends parsing here.
            if (userInfoJson.has("qq_face_url")) {
                figureUrl = userInfoJson.getString("qq_face_url");
            } else {
                figureUrl = userInfoJson.getString("figureurl");
            }

            personInfo.setPictureUrl(ePlatform.QQ, figureUrl);
            // user_id is optional. When it is absent, userId keeps its previous value.
            if (userInfoJson.has("user_id")) {
                personInfo.userId = userInfoJson.getString("user_id");
            }

            personInfo.country = userInfoJson.getString("country");
            personInfo.city = userInfoJson.getString("city");
            personInfo.province = userInfoJson.getString("province");

            Logger2.logInfo("YSDK_USER_QQ", personInfo.toString());
            // Reached only when every required read succeeded. Any JSONException above skips the
            // save and leaves personInfo partly filled.
            QQUserTableModel.savePersonInfo(personInfo);
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    @Override
    public void handleResponse(SafeJSONObject json) {
        super.parseCommonFields(json);
        // Parses only when resultCode is 0. Otherwise the raw JSON is logged and personInfo holds just
        // the open ID.
        if (resultCode == 0) {
            parseUserInfo(json);
        } else {
            Logger2.logWarn(json.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // personInfo is a public field and could be set to null, so its fields are appended only
        // when it is present.
        if (personInfo != null) {
            sb.append("&nickName=" + personInfo.nickName);
            sb.append("&gender=" + personInfo.gender);
            sb.append("&pictureSmall=" + personInfo.pictureSmall);
            sb.append("&pictureMiddle=" + personInfo.pictureMiddle);
            sb.append("&pictureLarge=" + personInfo.pictureLarge);
            sb.append("&province=" + personInfo.province);
            sb.append("&country=" + personInfo.country);
            sb.append("&city=" + personInfo.city);
        }
        return super.toString()+sb.toString();
    }
}
