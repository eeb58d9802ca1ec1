package app.icon.notch.interceptor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * In AbstractIconViewInterceptor, a false return leaves location unchanged, and getBounds()
 * returns one shared Rect overwritten by later calls.
 */
public interface IconViewInterceptor {

    /**
     * Moves the location so that the view stays clear of the notch
     * @param target         the view being placed
     * @param location       the location, adjusted in place
     * @param onBuffLevelVisibilityChanged    when {@code true}, the whole notch edge is always kept clear
     * @return {@code true} if the location was checked against the notch or {@code false} otherwise
     */
    boolean intercept(View target, Point location, boolean onBuffLevelVisibilityChanged);

    /**
     * The area left to the view by the last interception
     * @return the bounds
     */
    Rect getBounds();
}
