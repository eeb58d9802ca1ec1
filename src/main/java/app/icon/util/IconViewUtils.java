/*
 * Classifies an icon location by the screen edge it belongs to, using either exact edge matches
 * with a region fallback or a distance comparison.
 */
package app.icon.util;

import static app.log.Logger2.logInfo;

import app.device.info.DeviceInfo;
import app.display.DisplayUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.YsdkFramework;

public class IconViewUtils {
    public IconViewUtils() {
    }

    // Returned edge: 0 left, 1 right, 2 top, 3 bottom
    public static int getIconPosition(View icon, int x, int y, Rect screenRect) {
        int screenW = DisplayUtils.getScreenWidth(YsdkFramework.getInstance().getActivity());
        int screenH = DisplayUtils.getScreenHeight((Context) YsdkFramework.getInstance().getActivity());
        int ori = DeviceInfo.getOrientation(YsdkFramework.getInstance().getActivity());
        // Without a rect, exact edge positions are tested in the order left, right, top, bottom,
        // and anything else falls through to computeEdgePosition.
        if (screenRect == null) {
            logInfo("YSDK.IconViewUtils", "screenRect is null");
            if (x == 0) {
                return 0;
            } else if (x == screenW - icon.getMeasuredWidth()) {
                return 1;
            } else if (y <= 0) {
                return 2;
            } else {
                return y == screenH - icon.getMeasuredHeight() ? 3 : computeEdgePosition(ori, x, y, screenW, screenH);
            }
        } else {
            int rightDis = Math.abs(screenW - x - icon.getMeasuredWidth());
            int buttomDis = Math.abs(screenH - y - icon.getMeasuredHeight());
            int position;
            // x, y, rightDis and buttomDis are the gaps to the left, top, right and bottom edges.
            // When each horizontal gap exceeds some vertical gap, the icon goes top or bottom by
            // screen half; otherwise it goes left or right. On 1080 by 2340, a 100 px icon at
            // (500, 50) gets top.
            if ((x > y || x > buttomDis) && (rightDis > y || rightDis > buttomDis)) {
                if (y <= screenH / 2) {
                    position = 2;
                } else {
                    position = 3;
                }
            } else if (x <= screenW / 2) {
                position = 0;
            } else {
                position = 1;
            }

            return position;
        }
    }

    private static int computeEdgePosition(int ori, int x, int y, int screenW, int screenH) {
        int position;
        // In portrait, bands half the screen width deep at top and bottom map to those edges, and
        // the middle splits by x. On 1080 by 2340, y 300 is top and y 2000 is bottom.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            position = screenW / 2;
            if (y < position) {
                return 2;
            } else if (y > screenH - position) {
                return 3;
            } else {
                return x <= position ? 0 : 1;
            }
        } else {
            // Orientations other than portrait and landscape report the left edge.
            if (ori != Configuration.ORIENTATION_LANDSCAPE) {
                return 0;
            }
            position = screenH / 2;
            if (x < position) {
                return 0;
            }

            if (x <= screenW - position) {
                return y < position ? 2 : 3;
            }

            return 1;
        }
    }
}
