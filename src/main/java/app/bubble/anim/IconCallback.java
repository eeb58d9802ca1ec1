/*
 * Callbacks for icon events: the host reports actions, selection and removal of a FloatIcon, and
 * an IconStateListener hears idle, fade, edge and shown changes.
 */
package app.bubble.anim;

public interface IconCallback {

    void onIconAction(FloatIcon icon, String action);
    void onIconSelected(FloatIcon icon);
    void onIconRemoved(FloatIcon icon);

    boolean isActive();
    void setCallback(IconStateListener listener);

    public interface IconStateListener {
        void onIdle();
        void onFadeOut();
        void onFadeIn();
        void onEdgeChanged(int edge);
        void onShown();
        void onEnterEdge();
    }
}
