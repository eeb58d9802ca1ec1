/*
 * Turns the game info JSON string into a CGInfo through CGInfo.Builder. Empty input and malformed
 * JSON both return the shared invalid instance from CGInfo.get(). Callers therefore need to check
 * validity, not null.
 */
package ysdk.cg.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.log.Logger2;

public class GameInfoParser {

    /**
     * Keys are read with optString and optInt, so missing ones become empty strings or 0. For
     * example, with no loginChannel the channel is 0, which gives platform QQ.
     */
    @NonNull
    public CGInfo parse(String gameInfo) {
        if (TextUtils.isEmpty(gameInfo)) {
            Logger2.info("YSDK_CG_LOGIN", "gameInfo is empty");
            return CGInfo.get();
        }
        try {
            JSONObject data = new JSONObject(gameInfo);
            CGInfo.Builder builder = new CGInfo.Builder();
            // The whole raw input string is kept as the source.
            builder.setSource(gameInfo)
                    .setHostAppid(data.optString("hostAppid"))
                    .setHostUserId(data.optString("hostUserID"))
                    .setHostUserToken(data.optString("hostUserToken"))
                    .setHostUserType(data.optInt("hostUserType"))
                    .setCloudUserId(data.optString("cloudUserID"))
                    .setCloudUserToken(data.optString("cloudToken"))
                    .setExtraData(data.optString("extraData"))
                    .setPayToken(data.optString("cloudPayToken"))
                    .setLoginChannel(data.optInt("loginChannel"))
                    .setOfferId(data.optString("offerid"))
                    .setProxyCode(data.optString("cloudProxyCode"));
            // optInt alone would give 0 for a missing key, so the key's presence is tested first.
            if (data.has("loginMode")) {
                builder.setLoginMode(data.optInt("loginMode"));
            } else {
                // 未带 loginMode 时默认为模式 1
                builder.setLoginMode(1);
            }
            return builder.build();
        } catch (Exception ee) {
            // Exceptions thrown by the builder calls also land here and return the invalid
            // instance.
            Logger2.info("YSDK_CG_LOGIN", ee.getMessage());
            return CGInfo.get();
        }
    }
}
