/*
 * Response type for the game menu request. After the common fields are read, a zero resultCode
 * leads to each object in data.menu_list becoming an IconItem carrying its tag, URL and red-point
 * state.
 */
package menu.icon;

import app.log.Logger2;
import app.util.SafeJSONObject;
import app.belvenix.impl.IconItem;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds IconItem entries in server order. It stays empty unless resultCode is 0 and data.menu_list is
 * present.
 */
public class GameMenuCallback extends BaseResponse {
    public List menuItems = new ArrayList();

    //当错误为0时，解析信息
    private void parseMenuList( SafeJSONObject json) {
        try {
            if (json.has("data")) {
                SafeJSONObject dataJson = new SafeJSONObject(json.getJSONObject("data"));
                if (dataJson.has("menu_list")) {
                    // menu_list is read as a string and parsed again as an array, so it may arrive
                    // either as an array or as text holding one.
                    JSONArray menuListJsonArray = new JSONArray(
                            dataJson.getString("menu_list"));
                    for (int i = 0; i < menuListJsonArray.length(); i++) {
                        JSONObject menuJson = menuListJsonArray.getJSONObject(i);
                        // Each element is parsed in turn.
                        if (menuJson != null) {
                            parseMenuItem(menuJson);
                        }
                    }
                }
            } else {
                Logger2.warn("YSDK IMMERSIVE ICON", json.toString());
            }

        } catch (Exception e) {
            // Any parse failure stops the loop; items added before it stay in menuItems.
            e.printStackTrace();
        }
    }

    /**
     * Each field is optional. A missing desc or jmp_url leaves that IconItem property unset, and a
     * non-object red_point throws into the caller's catch.
     */
    private void parseMenuItem( JSONObject menuJson) throws JSONException {
        IconItem menuItem = new IconItem();
        if (menuJson.has("desc")) {
            menuItem.setOuterTag(menuJson.getString("desc"));
        }
        if (menuJson.has("jmp_url")) {
            menuItem.setUrl(menuJson.getString("jmp_url"));
        }
        if (menuJson.has("red_point")) {
            JSONObject redPointJO = menuJson.getJSONObject("red_point");
            if (redPointJO.has("has_red")) {
                // Any has_red above zero marks the item red; 0 or negative values do not.
                menuItem.setRed(redPointJO.getInt("has_red") > 0);
            }
            // id and last_ts are read only for red items, and empty strings are skipped, so the
            // IconItem keeps its unset values.
            if (menuItem.isRed()) {
                String innerId;
                if (redPointJO.has("id") && !TextUtils.isEmpty(innerId = redPointJO.getString("id"))) {
                    menuItem.setInnerId(innerId);
                }
                String lastTs;
                if (redPointJO.has("last_ts") && !TextUtils.isEmpty(lastTs = redPointJO.getString("last_ts"))) {
                    menuItem.setExtraInfo(lastTs);
                }
            }
        }
        // Added even if no field was present, so list positions match server positions.
        menuItems.add(menuItem);
    }



    @Override
    public void handleResponse(SafeJSONObject json) {
        // Base handling runs first. Menu parsing follows only when resultCode is 0, otherwise the raw
        // JSON is logged.
        super.parseCommonFields(json);
        if (resultCode == 0) {
            parseMenuList(json);
        } else {
            Logger2.warn("YSDK ICON", json.toString());
        }
    }
}
