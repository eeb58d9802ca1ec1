/*
 * Holds the parsed result of a menu fetch as public fields and getters for callers to read.
 * handleResponse first lets the base class read the common fields. Only when resultCode is 0 does
 * parsing descend through data and static into parseStaticInfo, which fills the display settings
 * and the filtered menu items. Every field starts at a default, so an error result or a partial
 * parse still leaves readable values.
 */
package app.icon.menu;

import static app.log.Logger2.logDebug;
import static app.log.Logger2.logInfo;
import static app.log.Logger2.logWarning;

import app.floatmenu.MenuItem;
import app.util.SafeJSONObject;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconMenuResponse extends BaseResponse {

    /**
     * These defaults are what callers see when the result code was non-zero, the data or static
     * block was missing, or the icon is not to be shown.
     */
    public String menuMsgUrl = "";
    public String yybPicUrl = "";
    public List menuItems = new ArrayList();
    public int retCode = 0;
    public boolean loaded = false;
    public boolean iconCanBeShowed = false;

    private int preload = 0;
    private String buffLevelPicUrl = "";
    private String backgroundColor = "";
    private String backgroundPicUrl = "";
    private int iconHeight = 0;
    private int iconWidth = 0;
    private int iconPicSource = 0;
    private int darkMode = 1;

    public IconMenuResponse() {
    }

    private void parseResponse(SafeJSONObject response) {
        try {
            if (response.has("data")) {
                SafeJSONObject jsonObject = new SafeJSONObject(response.getJSONObject("data"));
                if (jsonObject.has("static")) {
                    JSONObject data = jsonObject.optJSONObject("static");
                    parseStaticInfo(data);
                }
            } else {
                logDebug("YSDK ICON", response.toString());
            }
        } catch (Exception e) {
            // Parsing errors are swallowed here and in parseStaticInfo, and fields keep whatever
            // values were set before the exception.
            e.printStackTrace();
        }
    }

    // 填充固定信息
    private void parseStaticInfo(JSONObject jsonObject) {
        try {
            SafeJSONObject staticObj = new SafeJSONObject(jsonObject);

            if (staticObj.has("icon_can_be_showed")) {
                // Any positive number counts as shown. Zero, a negative value or a missing key
                // leaves the settings unread and the item list empty.
                iconCanBeShowed = staticObj.getInt("icon_can_be_showed") > 0;
            }

            if (iconCanBeShowed) {
                if (!staticObj.has("menu_list")) {
                    // Without a menu_list the flag stays true, but no settings or items are read,
                    // so menuItems stays empty.
                    return;
                }
                if (staticObj.has("menu_tag")) {
                    staticObj.getString("menu_tag");
                }

                if (staticObj.has("menu_msg_url")) {
                    menuMsgUrl = staticObj.getString("menu_msg_url");
                }

                if (staticObj.has("yyb_pic_url")) {
                    yybPicUrl = staticObj.getString("yyb_pic_url");
                }

                preload = staticObj.optInt("menu_is_preload");
                buffLevelPicUrl = staticObj.optString("menu_buff_level_pic_url");
                backgroundColor= staticObj.optString("menu_background_color");
                backgroundPicUrl = staticObj.optString("menu_background_pic_url");
                iconHeight = staticObj.optInt("icon_size_height");
                iconWidth = staticObj.optInt("icon_size_width");
                iconPicSource = staticObj.optInt("icon_pic_source");
                // The explicit fallback of 1 matches the field's initial value when the key is
                // absent.
                darkMode = staticObj.optInt("menu_is_dark_mode", 1);

                JSONArray menuList = staticObj.optJSONArray("menu_list");
                for (int j = 0; j < menuList.length(); j++) {
                    JSONObject menuItem = menuList.getJSONObject(j);
                    if (menuItem == null) {
                        continue;
                    }
                    MenuItem item = new MenuItem(menuItem);
                    // An item is kept only if its id, title, jump URL and picture URL are all
                    // non-empty and it is flagged to show. Any other item is logged and skipped,
                    // so the list can be shorter than menu_list.
                    if (TextUtils.isEmpty(item.getUniqId())
                            || TextUtils.isEmpty(item.getTitle())
                            || TextUtils.isEmpty(item.getJumpUrl())
                            || TextUtils.isEmpty(item.getPicUrl())
                            || !item.isShow()) {
                        logInfo("item info is null or not set to not show:" + item.toString());
                        continue;
                    }
                    menuItems.add(item);
                }
            } else {
                logInfo("iconCanBeShowed is false");
            }
        } catch (Exception e) {
            logWarning("parseResponseStaticInfo exception");
            e.printStackTrace();
        }

    }

    @Override
    public void handleResponse(SafeJSONObject response) {
        // parseCommonFields sets resultCode. The body is parsed only when it is 0.
        super.parseCommonFields(response);
        if (resultCode == 0) {
            parseResponse(response);
        } else {
            // A non-zero result leaves every field at its default and only logs the raw body.
            logDebug("YSDK ICON", response.toString());
        }
    }

    public int getPreload() {
        return preload;
    }

    public String getBuffLevelPicUrl() {
        return buffLevelPicUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconPicSource() {
        return iconPicSource;
    }

    public int getDarkMode() {
        return darkMode;
    }
}
