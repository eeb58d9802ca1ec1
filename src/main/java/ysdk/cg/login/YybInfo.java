/*
 * Holds a guid and a plugin version read from the yyb_extra object of a JSON payload. parse
 * returns the shared EMPTY instance when the input is null, lacks yyb_extra, or throws while being
 * read.
 */
package ysdk.cg.login;

import app.log.Logger2;

import org.json.JSONObject;

public class YybInfo {

    private static final String TAG = "YSDK";

    /**
     * Shared default with an empty guid and version 0, so isPluginVersionSupported is false for
     * it.
     */
    public static final YybInfo EMPTY = new YybInfo();

    /**
     * yyb 侧 guid
     */
    private String guid = "";
    private int yybPluginVersion = 0;

    public static YybInfo parse(JSONObject jsonObject){
        if(jsonObject == null){
            return EMPTY;
        }

        return parseExtra(jsonObject);
    }

    private static YybInfo parseExtra(JSONObject jsonObject){
        try{
            YybInfo yybInfo = new YybInfo();
            JSONObject extra = jsonObject.optJSONObject("yyb_extra");
            if(extra == null){
                return EMPTY;
            }
            // optString and optInt do not throw on absent keys: a missing guid gives an empty
            // string and a missing version gives 0.
            yybInfo.guid = extra.optString("guid");
            extra.optString("deviceId");
            yybInfo.yybPluginVersion = extra.optInt("yybPluginVersion");
            return yybInfo;
        }catch(Exception e){
            Logger2.error(TAG, e.getMessage());
            return EMPTY;
        }
    }

    public YybInfo(){

    }

    public String getGuid(){
        return guid;
    }

    public int getPluginVersion(){
        return yybPluginVersion;
    }

    public boolean isPluginVersionSupported(){
        // The threshold is inclusive: version 54 passes and 53 does not.
        return yybPluginVersion >= 54;
    }

    @Override
    public String toString(){
        return "YybInfo{" +
                "guid='" + guid + '\'' +
                ", yybPluginVersion=" + yybPluginVersion +
                '}';
    }
}
