/*
 * Contract between a floating icon view and its drag logic: onTouch consumes motion events,
 * moveWindow and snapWindow apply edge rules during and after a drag, and TouchListener receives
 * the press, move, snap, cancel and click results.
 */
package app.bubble.anim;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public interface TouchHandler {

    void onTouch(View view, MotionEvent event);
    void moveWindow(View view, Point windowPosition);
    void snapWindow(View view, Point windowPosition);
    void setNotchSupported(boolean isNotchSupported);
    Rect getEdgeBounds();
    void setLayoutParams(WindowManager.LayoutParams layoutParams);

    public interface TouchListener {
        void onPress();

        void onMove(int currentX, int currentY);

        void onSnap(int targetSnapX, int targetSnapY, int edge);

        void onCancel();

        void onClick(View view);
    }

}
