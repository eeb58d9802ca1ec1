/*
 * Two-call contract to show or hide an icon.
 */
package app.bubble.anim;

public interface IconLifecycle {
    void show();
    void hide();

}
