/*
 * Holds whether a display has a notch and its bounds, copying any given Rect into its own
 * instance.
 */
package app.notch;

import android.graphics.Rect;

public class NotchInfo {

    private boolean hasNotch ;
    private Rect rect;

    public NotchInfo() {
        this.rect = new Rect();
    }

    /**
     * A null rect leaves hasNotch false and the rect empty. Any non-null rect, even one with all
     * zeros, sets hasNotch true.
     */
    public NotchInfo(Rect rect){
        this.rect = new Rect();
        if(rect == null){
            return;
        }
        hasNotch = true;

        this.rect.left = rect.left;
        this.rect.top = rect.top;
        this.rect.right = rect.right;
        this.rect.bottom = rect.bottom;
    }

    public Rect getRect() {
        return rect;
    }

    public boolean isNotch() {
        return hasNotch;
    }

    public void setNotch(boolean hasNotch) {
        this.hasNotch = hasNotch;
    }

    @Override
    public String toString() {
        return "NotchInfo{" +
                "mHasNotch=" + hasNotch +
                ", mRect=" + rect + '}';
    }
}
