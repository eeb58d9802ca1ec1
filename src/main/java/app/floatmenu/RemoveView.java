/*
 * A drop area shown while something is being dragged. overlaps measures a dragged view's on-screen
 * rectangle and tests it against the rectangle of this view's icon. setHighlighted swaps the icon
 * image and label colour only when the state actually changes. computeBounds and overlaps share
 * one location array and one Rect instead of allocating new ones.
 */
package app.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.display.resource.ResourceUtils;

/**
 * 表示移动的时候到这里可以移除视图的矩形区域
 */
public class RemoveView extends RelativeLayout {

    private Rect bounds;

    /**
     * Scratch array reused by both methods; overlaps copies the item's coordinates out of it
     * before computeBounds overwrites it.
     */
    private int[] location;

    public boolean dragging;

    private @ColorInt int focusColor;
    private @ColorInt int normalColor;

    public RemoveView(Context context) {
        super(context);

        location = new int[2];
        bounds = new Rect();

        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_floatmenu_bg"), this);

        icon = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_movetoremove_icon"));
        label = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_close_text"));

        focusColor = Color.parseColor("#FFFFFF");
        normalColor = Color.parseColor("#A6FFFFFF");
    }

    /**
     * Uses measured sizes, so the result is meaningful only after layout. The same Rect object is
     * returned on every call.
     */
    public Rect computeBounds() {
        icon.getLocationOnScreen(location);

        bounds.left = location[0];
        bounds.top = location[1];

        bounds.right = bounds.left + icon.getMeasuredWidth();
        bounds.bottom = bounds.top + icon.getMeasuredHeight();

        return bounds;
    }

    /**
     * Example: icon bounds (100,100)-(150,150) and a 20x20 item at (140,140) give the rectangle
     * (140,140)-(160,160), which intersects. Rectangles that only touch at an edge do not count.
     */
    public boolean overlaps(View item) {
        int width = item.getMeasuredWidth();
        int height = item.getMeasuredHeight();

        item.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + width;
        int bottom = top + height;

        return computeBounds().intersects(left, top, right, bottom);
    }

    private boolean highlighted = false;
    /**
     * Acts only on a change of state, so repeated calls during a drag do not reload the drawable
     * on every move.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            if (!this.highlighted) {
                icon.setImageResource(ResourceUtils.getDrawableId("com_tencent_ysdk_icon_remove_focus"));
                // Setting the same layout params again requests a new layout pass after the image
                // swap.
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                icon.setLayoutParams(params);
                label.setTextColor(focusColor);
                this.highlighted = true;
            }
        } else {
            if (this.highlighted) {
                this.highlighted = false;
                icon.setImageResource(ResourceUtils.getDrawableId("com_tencent_ysdk_icon_remove"));
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                icon.setLayoutParams(params);
                label.setTextColor(normalColor);
            }
        }

    }

    private ImageView icon;
    private TextView label;

}
