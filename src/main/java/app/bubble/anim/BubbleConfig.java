package app.bubble.anim;

import android.view.View;

/**
 * Listener for the icon's state: touched, sent to an edge, animation cancelled.
 */
public interface BubbleConfig {

    void onViewAttached(View view);

    void start(int edge, FloatIcon icon);

    void cancel();
}
