/*
 * Moves a view's proposed location in place so it stays off a display notch. Subclasses supply the
 * notch source and can choose a looser mode through isClampDisabled. intercept checks the
 * provider, the notch and its arguments, then dispatches on orientation: landscape clamps only x
 * using the notch width, and portrait clamps only y using the notch height. One Rect is rewritten
 * on each clamp with the area left to the view, and it is the very object getBounds returns.
 */
package app.icon.notch.interceptor;

import static app.log.Logger2.logInfo;

import app.bubble.anim.FloatIcon;
import app.device.info.DeviceInfo;
import app.display.DisplayUtils;
import app.notch.NotchInfo;
import app.notch.NotchProvider;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YsdkFramework;

public abstract class AbstractIconViewInterceptor implements IconViewInterceptor {

    public AbstractIconViewInterceptor(@NonNull YsdkFramework sdk) {
        this.sdk = sdk;
    }

    private YsdkFramework sdk;
    /**
     * A landscape pass leaves (0, 0, screenW minus notch width, screenH) here, and a portrait pass
     * leaves (0, 0, screenW, screenH minus notch height).
     */
    private Rect tempRect = new Rect();

    @Override
    public boolean intercept(View target, Point location, boolean onBuffLevelVisibilityChanged) {
        NotchProvider iNotch = getNotchProvider();
        if (iNotch == null) {
            logInfo("AbstractIconViewInterceptor", "iNotch null");
            return false;
        }
        NotchInfo notchInfo = iNotch.getNotchInfo(sdk.getActivity());
        // A device without a notch gets false before the arguments are checked, and the location
        // stays untouched.
        if (!notchInfo.isNotch()) {
            return false;
        }
        if (target == null) {
            logInfo("AbstractIconViewInterceptor", "target null");
            return false;
        }
        if (location == null) {
            logInfo("AbstractIconViewInterceptor", "location null");
            return false;
        }
        int ori = DeviceInfo.getOrientation(sdk.getActivity());
        adjustLocation(target, ori, notchInfo, location, onBuffLevelVisibilityChanged);
        return true;
    }

    private void adjustLocation(View target, int ori, NotchInfo notchInfo, Point location, boolean onBuffLevelVisibilityChanged) {
        Rect notchRect = notchInfo.getRect();
        int screenW = DisplayUtils.getViewWidth(sdk.getActivity());
        int screenH = DisplayUtils.getViewHeight(sdk.getActivity());
        logInfo("AbstractIconViewInterceptor", "ori = " + ori);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            clampLocation(screenW, screenH, notchRect, target, location, onBuffLevelVisibilityChanged);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            clampYToEdges(screenW, screenH, notchRect, target, location, onBuffLevelVisibilityChanged);
        }
    }

    private void clampLocation(int screenW, int screenH, Rect notchRect, View target, Point location, boolean onBuffLevelVisibilityChanged) {
        int inferredNotchW = notchRect.right - notchRect.left;
        Rect operationRect = tempRect;
        operationRect.left = 0;
        operationRect.top = 0;
        operationRect.right = screenW - inferredNotchW;
        operationRect.bottom = screenH;
        // Only the looser mode, without a buff-level change, reacts just where the icon overlaps
        // the notch band. A notch whose left is 0 sits at the left screen edge and selects
        // clampXToRightEdge, while any other notch selects clampXToLeftEdge.
        if (isClampDisabled() && !onBuffLevelVisibilityChanged) {
            if (notchRect.left == 0) {
                clampXToRightEdge(screenW, notchRect, target, location, inferredNotchW);
            } else {
                clampXToLeftEdge(notchRect, target, location);
            }
        } else {
            clampXToScreen(screenW, target, location, inferredNotchW);
        }
    }

    private void clampXToLeftEdge(Rect notchRect, View target, Point location) {
        if (isYInRange(location, notchRect, target)) {
            // While the icon overlaps the notch band vertically, its right edge is held at the
            // notch's left edge, and x is floored at 0 on and off the band.
            if (location.x > notchRect.left - target.getWidth()) {
                location.x = notchRect.left - target.getWidth();
            } else if (location.x <= 0) {
                location.x = 0;
            }
        } else {
            if (location.x <= 0) {
                location.x = 0;
            }
        }
    }

    private void clampXToRightEdge(int screenW, Rect notchRect, View target, Point location, int inferredNotchW) {
        if (isYInRange(location, notchRect, target)) {
            // The notch starts at x = 0 here, so its width is also its right edge. Icons on the
            // band start past it, and every icon stays inside the right screen edge.
            if (location.x < inferredNotchW) {
                location.x = inferredNotchW;
            } else if (location.x > screenW - target.getWidth()) {
                location.x = screenW - target.getWidth();
            }
        } else {
            if (location.x > screenW - target.getWidth()) {
                location.x = screenW - target.getWidth();
            }
        }
    }

    private void clampXToScreen(int screenW, View target, Point location, int inferredNotchW) {
        logInfo("AbstractIconViewInterceptor", "modifyLocationX width = " + inferredNotchW);
        // The notch width is kept clear on both sides, whatever side the notch is on. For example,
        // with screenW 2340, notch width 80 and view width 120, x = 50 becomes 80 and x = 2200
        // becomes 2140.
        if (location.x <= inferredNotchW) {
            location.x = inferredNotchW;
        } else if (location.x > screenW - inferredNotchW - target.getWidth()) {
            location.x = screenW - inferredNotchW - target.getWidth();
        }
    }

    private void clampYToEdges(int screenW, int screenH, Rect notchRect, View target, Point location, boolean onBuffLevelVisibilityChanged) {
        Rect operationRect = tempRect;
        operationRect.left = 0;
        operationRect.top = 0;
        operationRect.right = screenW;
        int notchHeight = notchRect.bottom - notchRect.top;
        operationRect.bottom = screenH - notchHeight;

        if (isClampDisabled() && !onBuffLevelVisibilityChanged) {
            // In the looser mode the top margin applies only when the icon overlaps the notch
            // horizontally; elsewhere only the bottom cap holds.
            if (isXInRange(location, notchRect, target)) {
                clampYToScreen(screenH, target, location, notchHeight);
            } else {
                if (location.y > screenH - target.getHeight()) {
                    location.y = screenH - target.getHeight();
                }
            }
        } else {
            clampYToScreen(screenH, target, location, notchHeight);
        }
    }

    private void clampYToScreen(int screenH, View target, Point location, int notchHeight) {
        // y stays between the notch height and screenH minus the view height, which keeps a top
        // strip as tall as the notch clear.
        if (location.y <= notchHeight) {
            location.y = notchHeight;
        } else if (location.y > screenH - target.getHeight()) {
            location.y = screenH - target.getHeight();
        }
    }

    private boolean isYInRange(Point location, Rect notchRect, View target) {
        int iconH = target.getMeasuredHeight();
        if (target instanceof FloatIcon) {
            iconH = ((FloatIcon)target).getIconHeight();
        }
        // Tests overlap of the icon's rows [y, y + iconH) with the notch's [top, bottom). With top
        // 400, bottom 600 and iconH 100, y from 301 to 599 counts, while y = 300 only touches. A
        // FloatIcon's icon height replaces the measured height.
        return location.y > notchRect.top - iconH && location.y < notchRect.bottom;
    }

    private boolean isXInRange(Point location, Rect notchRect, View target) {
        int iconW = target.getMeasuredWidth();
        if (target instanceof FloatIcon) {
            iconW = ((FloatIcon)target).getIconWidth();
        }
        return location.x > notchRect.left - iconW && location.x < notchRect.right;
    }

    @Override
    public Rect getBounds() {
        return tempRect;
    }

    /**
     * When this returns {@code true}, the view is only pushed away from the notch where it
     * overlaps it, instead of keeping the whole notch edge clear.
     * @return whether only the overlapping part is kept clear
     */
    protected boolean isClampDisabled() {
        return false;
    }

    protected abstract NotchProvider getNotchProvider();

}
