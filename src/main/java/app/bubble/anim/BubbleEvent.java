package app.bubble.anim;

/**
 * Listener for the icon's delayed tap (the peek animation at its edge).
 */
public interface BubbleEvent {

    void start(int edge, FloatIcon icon);

    void cancel();
}
