/*
 * Plays a one-shot peek animation for a floating icon docked at a screen edge. The icon slides a
 * short way inward while fading in, holds, then slides back and fades to translucent. start picks
 * start and end coordinates from the dock position code 0 to 3 and builds the sequence with
 * buildAnimator. It keeps the sequence in animatorSet so a later start or cancel can stop it.
 * Movement goes through the window layout params and WindowManager passed to the constructor.
 */
package app.core.widget.icon.bubble.anim.dock;

import app.display.DisplayUtils;
import app.util.AnimUtils;
import app.bubble.anim.BubbleEvent;
import app.bubble.anim.FloatIcon;
import app.bubble.anim.TouchHandler;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class DockAnimator implements BubbleEvent {
  private Point tempPoint = new Point();
  private AnimatorSet animatorSet;
  private WindowManager.LayoutParams layoutParams;
  private WindowManager windowManager;
  private TouchHandler callback;
  /**
   * Inward travel of the peek, 8dp converted to pixels with the plugin context.
   */
  private int marginPx;
  /**
   * Screen size is read once at construction, so start does not see later size changes.
   */
  private final int screenWidth;
  private final int screenHeight;

  public DockAnimator(WindowManager.LayoutParams layoutParams, WindowManager windowManager, TouchHandler callback) {
    this.layoutParams = layoutParams;
    this.windowManager = windowManager;
    this.callback = callback;
    marginPx = DisplayUtils.dp2px(YsdkFramework.getInstance().getPluginContext(), 8.0F);
    screenWidth = DisplayUtils.getViewWidth(YsdkFramework.getInstance().getActivity());
    screenHeight = DisplayUtils.getViewHeight(YsdkFramework.getInstance().getActivity());
  }

  // Slide in while fading in, pause, then slide back while fading to translucent.
  private AnimatorSet buildAnimator(int start, int end, boolean horizontal, View view) {
    Animator moveDock = AnimUtils.createMoveAnimator(view, layoutParams, windowManager, horizontal, start, end);
    Animator fadeDock = AnimUtils.createAlphaAnimator(view, 0, 1);
    AnimatorSet showAnim = new AnimatorSet();
    showAnim.setDuration(300L);
    showAnim.playTogether(new Animator[]{moveDock, fadeDock});
    Animator delay = AnimUtils.createDelayAnimator(500L);
    Animator fadeIcon = AnimUtils.createAlphaAnimator(view, 1, 0.35F);
    // Reverse of moveDock, which returns the icon to where the peek began.
    Animator moveIcon = AnimUtils.createMoveAnimator(view, layoutParams, windowManager, horizontal, end, start);
    AnimatorSet dockAnim = new AnimatorSet();
    dockAnim.setDuration(300L);
    dockAnim.playTogether(new Animator[]{moveIcon, fadeIcon});
    // Each inner set's duration applies to its two children, and the outer set sets none, so the
    // whole run is about 300 + 500 + 300 = 1100 ms.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playSequentially(new Animator[]{showAnim, delay, dockAnim});
    return animatorSet;
  }

  @Override
  public void start(int pos, FloatIcon icon) {
    // Stops any running peek before replacing it. A pos outside 0 to 3 leaves animatorSet null, so
    // nothing starts.
    cancel();
    animatorSet = null;
    switch (pos) {
      case 0:
        // startX is captured before the callback, which may change tempPoint. The peek runs from
        // the current x to the adjusted x plus the margin, with a negative x clamped to 0.
        int startX = this.layoutParams.x;
        this.tempPoint.x = this.layoutParams.x;
        this.tempPoint.y = this.layoutParams.y;
        if (this.callback != null) {
          this.callback.moveWindow(icon.asView(), this.tempPoint);
        }

        if (this.tempPoint.x < 0) {
          this.tempPoint.x = 0;
        }

        int endX = this.tempPoint.x + this.marginPx;
        this.animatorSet = this.buildAnimator(startX, endX, true, icon.asView());
        break;
      case 1:
        // Right edge, for example: screen 1080, icon 100 and margin 8 give start 1030 and end 972,
        // so half the icon sits off screen until the peek pulls it in.
        startX = this.screenWidth - icon.getIconWidth() / 2;
        endX = startX - icon.getIconWidth() / 2 - this.marginPx;
        this.animatorSet = this.buildAnimator(startX, endX, true, icon.asView());
        break;
      case 2:
        // Top edge animates y from its current value to the margin, with no callback and no
        // clamping.
        startX = this.layoutParams.y;
        endX = this.marginPx;
        this.animatorSet = this.buildAnimator(startX, endX, false, icon.asView());
        break;
      case 3:
        // Bottom edge mirrors the right edge, using icon height instead of width.
        startX = this.screenHeight - icon.getIconHeight() / 2;
        endX = startX - icon.getIconHeight() / 2 - this.marginPx;
        this.animatorSet = this.buildAnimator(startX, endX, false, icon.asView());
    }

    if (this.animatorSet != null) {
      this.animatorSet.start();
    }
  }

  @Override
  public void cancel() {
    if (this.animatorSet != null) {
      this.animatorSet.cancel();
    }
  }
}
