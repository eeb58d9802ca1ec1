/*
 * Turns the raw touch stream of a floating icon into press, drag, click, release-and-snap and
 * cancel callbacks on a TouchListener. onTouch records the current raw position on every event,
 * then acts by action type. A down arms a tap window and a one-second throttle through delayed
 * messages on a main-looper Handler. A move past a 12-pixel slop drags the window. An up either
 * fires a click or clamps the icon against the screen and snaps it to an edge. Window moves pass
 * through an ordered list of edge rules, which can replace the edge bounds only while the static
 * notch flag is on.
 */
package app.bubble.anim;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.display.DisplayUtils;
import app.icon.notch.interceptor.IconViewInterceptor;
import app.icon.util.IconViewUtils;
import app.log.Logger2;

public class CommonTouchHandler implements TouchHandler {


    /**
     * Read once when the class loads; an up within this many milliseconds of the down, with no
     * drag in between, counts as a click.
     */
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();
    private WindowManager.LayoutParams layoutParams;
    private TouchListener listener ;
    private Context context;
    /**
     * True from an accepted down until the tap timeout fires or a drag starts; handleClick only
     * fires while it holds.
     */
    private boolean tapPending ;
    private boolean clickFired ;
    /**
     * True for one second after an accepted down; a down arriving in that time is dropped together
     * with the rest of its gesture.
     */
    private boolean throttled ;
    /**
     * Copied from throttled at each down, so the moves and the up of a dropped gesture are ignored
     * as well.
     */
    private boolean gestureDropped ;
    private float lastRawX, lastRawY, startRawX, startRawY;
    /**
     * Holds the raw position of the event being handled; onTouch overwrites it for every action
     * before dispatching.
     */
    private float downRawX, downRawY;
    private Point iconPosition = new Point();
    private Rect edgeBounds = new Rect();
    private List edgeRules = new ArrayList();
    /**
     * Static, so setNotchSupported on any instance turns edge rules on or off for every instance.
     */
    private static boolean notchSupported = false;

    public CommonTouchHandler(Context context, TouchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    private void onActionDown(MotionEvent event){
        this.tapPending = true;
        this.clickFired = false;
        this.throttled = true;
        // The two timers start together: after tapTimeout the click window closes, and after 1000
        // ms the throttle lifts. For example, a second down 500 ms after the first is dropped,
        // while one at 1200 ms is accepted.
        this.handler.sendEmptyMessageDelayed(MSG_DOWN_TAP, tapTimeout);
        this.handler.sendEmptyMessageDelayed(MSG_DOWN_UNTAP, 1000);
        if(listener != null){
            listener.onPress();
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        startRawX = event.getRawX();
        startRawY = event.getRawY();
    }

    /**
     * Handles the two timer messages on the main looper, clearing the matching flag when each one
     * fires.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWN_TAP:
                    tapPending = false;
                    break;
                case MSG_DOWN_UNTAP:
                    throttled = false;
                    break;
                default:
                    break;
            }
        }
    };


    private void onActionMove(View view,MotionEvent event) {
        // The first move past the slop cancels both timers, so a dragged gesture can neither click
        // nor keep the throttle on.
        if (tapPending) {
            tapPending = false;
            throttled = false;
            handler.removeMessages(MSG_DOWN_TAP);
            handler.removeMessages(MSG_DOWN_UNTAP);
        }
        if(listener != null){
            // The delta is the current position minus the previous move's position. For example, a
            // previous raw x of 300, a current raw x of 312 and a layoutParams.x of 100 give an
            // icon x of 112. layoutParams must be set before the first drag.
            int deltaX = (int) (this.downRawX - lastRawX);
            int deltaY = (int) (this.downRawY - lastRawY);

            this.iconPosition.x = layoutParams.x + deltaX;
            this.iconPosition.y = layoutParams.y + deltaY;
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            moveWindow(view,iconPosition);
            listener.onMove(iconPosition.x,iconPosition.y);
        }
    }


    private boolean handleClick(View view) {
        // Reached only from an up. clickFired stops a second click while the window is still open,
        // and returning true keeps onRelease from snapping the icon.
        if (tapPending) {
            if (clickFired) {
                return true;
            }
            this.clickFired = true;
            // Only the tap timer is removed; the one-second throttle stays armed after a click.
            handler.removeMessages(MSG_DOWN_TAP);
            if (listener != null) {
                listener.onClick(view);
            }
            return true;
        }
        return false;
    }

    private void onRelease(View view){
        if (listener != null) {
            int deltaX = (int) (downRawX - lastRawX);
            int deltaY = (int) (downRawY - lastRawY);
            iconPosition.x = layoutParams.x + deltaX;
            iconPosition.y = layoutParams.y + deltaY;
            moveWindow(view,iconPosition);
            // IconViewUtils derives the edge code from the released position and the current edge
            // bounds; that code picks the clamping rule in adjustToEdge before onSnap reports the
            // final position.
            int edge = IconViewUtils.getIconPosition(view, iconPosition.x, iconPosition.y,getEdgeBounds());
            Logger2.debug("IconViewCommonTouchStrategy", "edge : " + edge);
            adjustToEdge(edge,view, iconPosition);
            listener.onSnap(iconPosition.x, iconPosition.y, edge);
        }
    }

    /**
     * Clamps the point in place against the screen size and the icon's measured size. Edge 1
     * clamps y to [0, height - iconHeight], and edge 3 clamps x to [0, width - iconWidth]. Edge 2
     * raises a negative x to 0 and clamps y, and any other code clamps y and raises a negative x.
     * For example, with a screen height of 1920 and an icon height of 120, a y of 1850 under edge
     * 1 becomes 1800.
     */
    private void adjustToEdge(int edge,View iconView, Point iconPosition) {
        int dm = DisplayUtils.getScreenWidth(context);
        int st = DisplayUtils.getScreenHeight(context);
        switch (edge){
            case 1:
                if (iconPosition.y < 0){
                    iconPosition.y = 0;
                }else if (iconPosition.y > st - iconView.getMeasuredHeight()){
                    iconPosition.y = st - iconView.getMeasuredHeight();
                }
                break;
            case 3:
                if (iconPosition.x > dm - iconView.getMeasuredWidth()){
                    iconPosition.x = dm - iconView.getMeasuredWidth();
                }else if (iconPosition.x < 0){
                    iconPosition.x = 0;
                }
                break;
            case 2:
                if (iconPosition.x < 0){
                    iconPosition.x = 0;
                }
                if (iconPosition.y < 0){
                    iconPosition.y = 0;
                }
                if (iconPosition.y > st - iconView.getMeasuredHeight()){
                    iconPosition.y = st - iconView.getMeasuredHeight();
                }
                break;
            default:
                if (iconPosition.y < 0){
                    iconPosition.y = 0;
                }else if (iconPosition.y > st - iconView.getMeasuredHeight()){
                    iconPosition.y = st - iconView.getMeasuredHeight();
                }
                if (iconPosition.x < 0){
                    iconPosition.x = 0;
                }
                break;
        }

    }

    private boolean hasMoved() {
        // Measures from the accepted down, not from the last move, so a move drags only while the
        // finger is more than 12 pixels from the down point on either axis; an offset of 10 px in
        // x and 13 px in y qualifies.
        return Math.abs(this.downRawX - this.startRawX) > ICON_MOVE_SLOP_XY
                || Math.abs(this.downRawY - this.startRawY) > ICON_MOVE_SLOP_XY;
    }

    @Override
    public void onTouch(View view, MotionEvent event) {
        this.downRawX = event.getRawX();
        this.downRawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureDropped = throttled;
                if(throttled){
                    Logger2.debug("IconViewCommonTouchStrategy","isThrottle");
                    return;
                }
                onActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                // An up ends a dropped gesture without any callback; otherwise a click inside the
                // tap window takes precedence over the release snap.
                if(gestureDropped || handleClick(view)){
                    return;
                }
                onRelease(view);
                break;
            case MotionEvent.ACTION_MOVE:
                if(!gestureDropped && hasMoved()){
                    onActionMove(view,event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is reported even for a dropped gesture, and neither timer is removed.
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
    }

    public void addEdgeRule(IconViewInterceptor rule) {
        edgeRules.add(rule);
    }

    /**
     * Scans the rules in insertion order. The first rule that intercepts replaces edgeBounds and
     * stops the scan; if none does, the previous bounds stay. isUp is true from snapWindow and
     * false from moveWindow.
     */
    private void applyEdgeRules(View view, Point position, boolean isUp) {
        if (!notchSupported) {
            Logger2.debug("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }

        Iterator it = edgeRules.iterator();
        while (it.hasNext()) {
            IconViewInterceptor rule = (IconViewInterceptor) it.next();
            if (rule.intercept(view, position, isUp)) {
                edgeBounds = rule.getBounds();
                break;
            }
        }
    }

    @Override
    public void snapWindow(View view, Point windowPosition) {
        applyEdgeRules(view, windowPosition, true);
    }

    @Override
    public void moveWindow(View view, Point windowPosition) {
        applyEdgeRules(view, windowPosition, false);
    }

    @Override
    public void setNotchSupported(boolean supported) {
        notchSupported = supported;
    }

    @Override
    public Rect getEdgeBounds() {
        // Returns the field instance itself, an empty Rect until an intercepting rule replaces it.
        return edgeBounds;
    }



    private final static int ICON_MOVE_SLOP_XY = 12;
    private static final int MSG_DOWN_TAP = 21504;
    private static final int MSG_DOWN_UNTAP = 43008;
}
