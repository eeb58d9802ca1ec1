/*
 * Holds one shared set of floating-menu state: whether it is showing, whether it is enabled, the
 * list of menu items and the display values copied from an IconMenuResponse. Callers reach it
 * through getInstance and fill the items with setMenuItems. hasMatchingItem then asks
 * RedPointManager about each item's red-point id and timestamp. applyConfig overwrites the display
 * fields in a single call.
 */
package app.floatmenu;

import app.icon2.RedPointManager;
import app.icon.menu.IconMenuResponse;

import java.util.List;

public class MenuConfig {
    /**
     * 当前出于显示状态
     */
    private boolean showing = false;

    public void setDisplayMode(int mode) {

    }

    private static MenuConfig instance;

    private String title;
    /**
     * Raw List expected to hold MenuItem, since hasMatchingItem casts each element; any other
     * element type raises ClassCastException there.
     */
    private List menuItems;
    private boolean enabled = true;

    /**
     * Starts true and keeps that value until applyConfig replaces it from a response.
     */
    private boolean hasNew = true;

    private boolean compact = false;

    private String iconText = "";
    private String lightIcon = "";
    private String darkIcon = "";
    private int offsetX = 0;
    private int offsetY = 0;
    private int gravity = 0;

    private MenuConfig() {}

    /**
     * Creates the instance on the first call, so every caller shares the same fields afterwards.
     */
    public static MenuConfig getInstance() {
        if (instance == null) {
            instance = new MenuConfig();
        }
        return instance;
    }

    public void setFilter(String filter) {
    }

    public String getTitle() {
        return title;
    }

    public void setMenuItems(List menuItems) {
        this.menuItems = menuItems;
    }

    public List getMenuItems() {
        return menuItems;
    }

    /**
     * 是否有需要显示红点的菜单项
     * @return true有需要显示红点的菜单项
     */
    public boolean hasMatchingItem()
    {
        // An item list that was never set counts as having no red point.
        if (getMenuItems() == null)
            return false;

        // Returns on the first item RedPointManager says needs a red point; an empty list reaches
        // the final false.
        for (MenuItem menuItem : (List<MenuItem>)menuItems) {
            if (RedPointManager.needShowRedPoint(menuItem.getRedPointId(), menuItem.getLastTs()))
                return true;
        }

        return false;
    }

    public void setAutoClose(boolean autoClose) {
    }

    public void applyConfig(IconMenuResponse response) {
        // Only the exact value 1 gives true, so 0 or 2 both give false; compact follows the same
        // rule with the preload value.
        hasNew = response.getDarkMode() == 1;
        compact = response.getPreload() == 1;

        // Each remaining field takes the response getter on its line: offsetX reads the icon
        // height and offsetY the icon width.
        iconText = response.getBuffLevelPicUrl();
        lightIcon = response.getBackgroundColor();
        darkIcon = response.getBackgroundPicUrl();
        offsetX = response.getIconHeight();
        offsetY = response.getIconWidth();
        gravity = response.getIconPicSource();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasNewItem() {
        return hasNew;
    }

    public boolean isCompact() {
        return compact;
    }

    public String getIconText() {
        return iconText;
    }

    public String getLightIcon() {
        return lightIcon;
    }

    public String getDarkIcon() {
        return darkIcon;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getGravity() {
        return gravity;
    }
}
