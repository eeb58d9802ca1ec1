/*
 * Contract for a floating icon: its bitmap, its red-dot badges, the edge it rests on, fades and
 * delayed notifications, its touch handler, and listeners for state and tap events.
 */
package app.bubble.anim;

import android.graphics.Bitmap;
import android.view.View;

public interface FloatIcon {

    void setStateListener(BubbleConfig listener);

    void setIconBitmap(Bitmap bitmap);

    void setRedDotsVisible(boolean visible) ;

    void setEdge(int edge);

    int getEdge();

    int getIconWidth();

    int getIconHeight() ;

    void reset();

    void sendIcon(boolean delayed, FloatIcon self);

    void clearLayoutAnimation();

    View asView();

    View getIconImageView();

    TouchHandler getTouchHandler();

    void fadeOutImmediately();

    void scheduleNotify();

    void onEnter();

    void setTapListener(BubbleEvent tapListener);

    void startAlphaAnimation();

    void stopAlphaAnimation();

    int getStatus();

    void restoreState();


}
