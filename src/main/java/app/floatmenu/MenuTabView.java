/*
 * A single menu tab view: it inflates the landscape or portrait layout depending on the compact
 * flag, then looks up the tab layout, icon and label that MenuItem.applyToView later styles.
 */
package app.floatmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.resource.ResourceUtils;

public class MenuTabView extends RelativeLayout {
    protected ImageView icon;
    protected TextView label;
    private RelativeLayout tabLayout;

    public MenuTabView(Context context, boolean compact) {
        super(context);
        // A compact tab uses the landscape layout; otherwise the portrait layout is used.
        if (compact) {
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_item_view_landscape"), this);
        } else {
            LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_item_view_portrait"), this);
        }
        // Must run after inflation because findViewById searches the inflated children; until it
        // runs, all three fields are null.
        initViews();
    }

    private void initViews() {
        tabLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_float_window_tab_layout"));
        icon = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_item_icon"));
        label = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_item_word"));
    }

    public RelativeLayout getTabLayout() {
        return tabLayout;
    }
}
