/*
 * Turns one JSON menu entry into a MenuItem, including an optional red-point block that records an
 * id and timestamp only when the item is marked as new. applyToView styles a MenuTabView for the
 * selected or unselected state and the dark or light theme. The icon comes from a cached bitmap
 * when one is usable; otherwise a URL is chosen and downloaded on a ThreadManager worker. The
 * worker stores the result in the per-state cache and posts it back to the view. SimpleMenuItem
 * reduces a list of items to a JSON summary.
 */
package app.floatmenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.display.resource.ResourceUtils;
import app.log.Logger2;
import app.thread.ThreadManager;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItem {

    private String jumpUrl = "";
    private String picUrl = "";

    private String title = "";

    private String uniqId = "";

    private String clickPicUrl = "";

    private String lightPicUrl = "";

    private String lightClickPicUrl = "";

    private String darkPicUrl = "";

    private String darkClickPicUrl = "";

    private boolean isNew = false;

    private boolean isShow = false;

    private Bitmap normalBitmap = null;
    private Bitmap selectedBitmap = null;

    private int tabSource = 0;

    private String redPointId;
    private String lastTs;

    public MenuItem(JSONObject obj) {
        // Without "uniq_id", every field keeps its default: empty strings, false flags, and a null
        // red-point id and timestamp.
        if (!obj.has("uniq_id")) {
            Logger2.log("mUniqId is not exist");
            return;
        }
        // A parse exception is only logged; fields assigned before it keep their values, and later
        // ones stay at their defaults.
        try {
            parseFields(obj);
        } catch (Exception e) {
            Logger2.log("MenuItem", e);
        }
    }

    private void parseFields(JSONObject obj) {
        // optString gives "" for a missing key, so absent URLs stay empty and fall through to the
        // fallbacks in applyImage.
        jumpUrl = obj.optString("jmp_url");
        picUrl = obj.optString("pic_url");
        title = obj.optString("title");
        uniqId = obj.optString("uniq_id");

        darkPicUrl = obj.optString("dark_pic_url");
        darkClickPicUrl = obj.optString("dark_click_pic_url");
        lightPicUrl = obj.optString("light_pic_url");
        lightClickPicUrl = obj.optString("light_click_pic_url");

        // optInt gives 0 when the key is missing.
        tabSource = obj.optInt("pic_url_source");

        if (obj.has("click_pic_url")) {
            clickPicUrl = obj.optString("click_pic_url");
        }

        //hasRedPoint
        if (!obj.has("red_point")) {
            // With no red-point block, isShow and isNew stay false and the red-point id and
            // timestamp stay null.
            return;
        }

        JSONObject redPointObj;
        redPointObj = obj.optJSONObject("red_point");
        // optJSONObject returns null when "red_point" is not an object, for example a plain
        // string.
        if (redPointObj == null) {
            return;
        }
        parseRedPoint(redPointObj);
    }

    private void parseRedPoint(JSONObject obj)
    {
        if (obj.has("show_me")) {
            // Any positive value counts as shown; 0 or a negative value gives false.
            isShow = obj.optInt("show_me") > 0;
        }

        if (obj.has("has_red")) {
            isNew = obj.optInt("has_red") > 0;
        }

        // The id and timestamp are kept only when has_red is positive. Otherwise they stay null,
        // and those nulls are what MenuConfig.hasMatchingItem passes to RedPointManager.
        if (!isNew) {
            return;
        }

        if (obj.has("id")) {
            String id = obj.optString("id");
            // An empty id is ignored, so redPointId keeps its earlier value (null on a fresh
            // item).
            if (!TextUtils.isEmpty(id)) {
                redPointId = id;
            }
        }

        if (obj.has("last_ts")) {
            String ts = obj.optString("last_ts");
            if (!TextUtils.isEmpty(ts)) {
                lastTs = ts;
            }
        }
    }

    /**
     * The unselected branch clears the background to transparent, so a tab that was selected
     * earlier loses its highlight.
     */
    private void applyBackground(RelativeLayout layout, boolean isSelected) {
        if (isSelected) {
            layout.setBackgroundResource(ResourceUtils.getDrawableId("com_tencent_ysdk_float_window_shape_corner"));
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Selected text is opaque white. Unselected text uses an eight-digit colour string that
     * differs between the dark and light themes.
     */
    private void applyTextColor(TextView label, boolean isSelected, boolean isDarkModel) {
        @ColorInt int colorInt;
        if (isSelected) {
            colorInt = Color.parseColor("#FFFFFF");
        } else {
            String normalColor = isDarkModel ? "#A6FFFFFF" : "#A6000000";
            colorInt = Color.parseColor(normalColor);
        }

        label.setTextColor(colorInt);
    }

    private void applyImage(ImageView icon, boolean isSelected, boolean isDarkModel) {
        // A cached bitmap for this state is reused unless it has been recycled, which avoids
        // downloading it again.
        Bitmap bitmap = isSelected ? selectedBitmap : normalBitmap;

        if (bitmap != null && !bitmap.isRecycled()) {
            icon.setImageBitmap(bitmap);
            return;
        }

        // Themed URLs come first. For example, in dark mode while selected, dark_click_pic_url is
        // tried; if it is empty, the generic clickPicUrl is used instead.
        String normalUrl = isDarkModel ? darkPicUrl : lightPicUrl;
        String selectUrl = isDarkModel ? darkClickPicUrl : lightClickPicUrl;

        selectUrl = isSelected ? selectUrl : normalUrl;

        if (!TextUtils.isEmpty(selectUrl)) {
            loadImageAsync(icon, isSelected, selectUrl);
            return;
        }

        // If this fallback URL is also empty, loadImageAsync does nothing and the view keeps
        // whatever image it had.
        String url = isSelected ? clickPicUrl : picUrl;
        loadImageAsync(icon, isSelected, url);

    }

    private void loadImageAsync(final ImageView view, final boolean selected, final String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The network download runs off the calling thread; results reach the view only through
        // the post in downloadImage.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadImage(view, selected, url);
            }
        });
    }

    private void downloadImage(final ImageView v, boolean selected, String urlPath) {
        Bitmap b;
        try {
            URL url = new URL(urlPath);
            // The finally block closes the stream even when decoding throws.
            InputStream stream = url.openStream();
            try {
                b = BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
            final Bitmap loaded = b;
            // decodeStream returns null for data it cannot decode; in that case nothing is cached
            // or shown.
            if (loaded == null) {
                return;
            }

            if (loaded.isRecycled()) {
                return;
            }

            // Written on the worker thread; a later applyImage call reads this cache for the same
            // state.
            if (selected) {
                selectedBitmap = b;
            } else {
                normalBitmap = b;
            }

            // The view is touched only through post, because this code runs on the worker thread.
            v.post(new Runnable() {
                @Override
                public void run() {
                    v.setImageBitmap(loaded);
                }
            });

        } catch (Exception e) {
            // A malformed URL or an I/O failure is printed and swallowed, leaving the view
            // unchanged.
            e.printStackTrace();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public String getRedPointId() {
        return redPointId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqId() {
        return uniqId;
    }

    /**
     * Changes only the flag; an already stored red-point id and timestamp are kept.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getTabSource() {
        return tabSource;
    }

    /**
     * Relies on the tab's icon, label and tab layout having been found in its inflated layout.
     */
    public void applyToView(MenuTabView tabView, boolean isSelected, boolean isDarkModel) {
        applyImage(tabView.icon, isSelected, isDarkModel);
        applyBackground(tabView.getTabLayout(), isSelected);
        applyTextColor(tabView.label, isSelected, isDarkModel);
    }

    public String getLastTs() {
        return lastTs;
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "mJumpUrl='" + jumpUrl + '\'' +
                ", mPicUrl='" + picUrl + '\'' +
                ", mTitle='" + title + '\'' +
                ", mUniqId='" + uniqId + '\'' +
                ", isNew=" + isNew +
                ", isShow=" + isShow +
                '}';
    }

    /**
     * simple menu item
     */
    public static class SimpleMenuItem {
        private int tabSource;
        private String iconName = "";

        /**
         * A null item produces tabSource 0 and an empty icon name.
         */
        SimpleMenuItem(MenuItem menuItem) {
            if (menuItem == null) {
                return;
            }

            tabSource = menuItem.tabSource;
            iconName = menuItem.title;
        }

        public static String toJson(List list) {
            // A null or empty list yields "" rather than a JSON object.
            if (list == null || list.isEmpty()) {
                return "";
            }

            JSONArray array = new JSONArray();
            for (MenuItem item : (List<MenuItem>) list) {
                // Each element in the array is the SimpleMenuItem object itself.
                array.put(new SimpleMenuItem(item));
            }
            JSONObject obj = new JSONObject();
            try {
                // If put throws, the exception is ignored and the object is returned without the
                // "menuItem" key.
                obj.put("menuItem", array);
            } catch (Exception e) {
            }
            return obj.toString();
        }

        @Override
        public String toString() {
            return "SimpleMenuItem{" +
                    "tabSource=" + tabSource +
                    ", iconName='" + iconName + '\'' +
                    '}';
        }
    }
}
