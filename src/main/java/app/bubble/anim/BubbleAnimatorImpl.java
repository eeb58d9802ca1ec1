/*
 * Animates a floating icon window between a collapsed icon and a wider message bubble by rewriting
 * the window's WindowManager.LayoutParams and the icon's view sizes on every animation frame.
 * onIconAction plays the show sequence: a move-and-grow step that places the window by edge and
 * orientation, then a width step that reports the growing pill width to the listener.
 * onIconSelected plays the hide sequence: a shrinking width step, then a collapse step that
 * returns the window to the position saved when the show started. The animating flag, the saved
 * start position and the shared layoutParams tie the two sequences together, and the listener gets
 * a callback at each stage.
 */
package app.bubble.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import app.bubble.view.BubbleLayout;
import app.device.info.DeviceInfo;
import app.display.DisplayUtils;
import app.log.Logger2;
import com.tencent.ysdk.shell.framework.YsdkFramework;

/**
 * Mutates the constructor's layout params object in place on every frame and pushes it to the icon
 * window with updateViewLayout, so any other holder of that same object sees the animated position
 * and size.
 */
public class BubbleAnimatorImpl implements IconCallback {

  /**
   * True from the start to the end of a show or hide AnimatorSet; onIconAction ignores requests
   * while it is set, and isActive reports it.
   */
  private boolean animating = false;

  /**
   * Window position captured when a show sequence starts; the collapse step interpolates back to
   * it, so a hide that follows a show returns the window to where it was before expanding.
   */
  private Point startPosition = new Point();

  /**
   * Receives stage callbacks; every call is null-checked, so the animations still run when no
   * listener is set.
   */
  private IconStateListener listener;

  private int bubbleWidth;

  private int bubbleHeight;

  private int iconSize;

  /**
   * Square size the icon image has when collapsed; the show sequence grows it from this to
   * iconSize and the hide sequence shrinks it back.
   */
  private int edgeInset;

  /**
   * Square size of the icon's parent view and of the whole window once fully collapsed.
   */
  private int collapsedWidth;

  private WindowManager.LayoutParams layoutParams;

  /**
   * Gap kept between the bubble and the screen edge when the bubble is placed.
   */
  private int padding;

  /**
   * The fixed dp sizes are converted to pixels once with the framework context, so a later density
   * change is not picked up by this instance.
   */
  public BubbleAnimatorImpl(@NonNull WindowManager.LayoutParams layoutParams) {
    this.layoutParams = layoutParams;
    this.padding = DisplayUtils.dp2px(YsdkFramework.getInstance().getContext(), 7);
    this.bubbleHeight = DisplayUtils.dp2px(YsdkFramework.getInstance().getContext(), 52);
    this.bubbleWidth = DisplayUtils.dp2px(YsdkFramework.getInstance().getContext(), 139);
    this.iconSize = DisplayUtils.dp2px(YsdkFramework.getInstance().getContext(), 26);
    this.edgeInset = DisplayUtils.dp2px(YsdkFramework.getInstance().getContext(), 20);
    this.collapsedWidth = DisplayUtils.dp2px(YsdkFramework.getInstance().getContext(), 44);
  }

  /**
   * Reads the current window position before building the animators, so the move step starts from
   * it and the set's start listener saves those same values into startPosition.
   */
  private void playShowAnimation(final FloatIcon icon) {

    int edge = icon.getEdge();

    final int x = layoutParams.x;
    final int y = layoutParams.y;

    // The move step ends with the window at a bubbleHeight square; the width step then sets the
    // full bubble window and grows the drawn pill from bubbleHeight to bubbleWidth.
    Animator animator1 = createMoveAnimator(icon, edge, x, y, layoutParams.width, layoutParams.height);
    ValueAnimator animator2 = createWidthAnimator(icon, bubbleHeight, bubbleWidth, true);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        startPosition.x = x;
        startPosition.y = y;
        animating = true;

        if (listener != null) {
          listener.onIdle();
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;

        if (listener != null) {
          listener.onShown();
        }
      }
    });
    // playSequentially makes the width step start only after the move step has ended.
    animatorSet.playSequentially(animator1, animator2);
    animatorSet.start();
  }

  /**
   * Computes the placed point once at creation, then each frame moves the window linearly from
   * (targetX, targetY), its current position, to that point while growing window and parent to the
   * bubble square and the image from edgeInset to iconSize. Only the animated fraction is read, so
   * the float range of the animator does not change the frames.
   */
  private Animator createMoveAnimator(final FloatIcon icon, final int edge, final int targetX, final int targetY, final int beforeWidth, final int beforeHeight) {
    final Point target = new Point(targetX, targetY);
    placeByEdge(edge, icon, target, beforeWidth, beforeHeight, DisplayUtils.getViewWidth(getActivity()));
    ValueAnimator animator = ValueAnimator.ofFloat(beforeWidth, bubbleHeight);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        interpolateSize(icon, animation, beforeWidth, beforeHeight, bubbleHeight, bubbleHeight, layoutParams);
        final ViewParent parent = icon.getIconImageView().getParent();
        if (parent instanceof View) {
          interpolateViewSize((View) parent, animation, collapsedWidth, collapsedWidth, bubbleHeight, bubbleHeight);
        }
        interpolateViewSize(icon.getIconImageView(), animation, edgeInset, edgeInset, iconSize, iconSize);
        // interpolateMoveX begins at its targetX/targetY and ends at its startX/startY, so this
        // call moves the window from its original position to the placed point.
        interpolateMoveX(animation, target.x, target.y, edge, targetX, targetY, layoutParams);
        getWindowManager().updateViewLayout(icon.asView(), layoutParams);
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        icon.reset();
        icon.clearLayoutAnimation();
      }
    });
    animator.setDuration(400);
    return animator;
  }

  /**
   * The width step shrinks the drawn pill first; the collapse step then shrinks the window and
   * views and returns the window to startPosition.
   */
  private void playHideAnimation(final FloatIcon icon) {

    ValueAnimator animator1 = createWidthAnimator(icon, bubbleWidth, bubbleHeight, false);
    Animator animator2 = createCollapseAnimator(icon);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.playSequentially(animator1, animator2);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        animating = true;
        if (listener != null) {
          listener.onFadeOut();
        }
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        if (listener != null) {
          listener.onEnterEdge();
        }
      }
    });
    animatorSet.start();
  }

  /**
   * Drives only the drawn pill width: each frame passes the integer width to onEdgeChanged, while
   * the window keeps its size. On start it calls onFadeOut in both directions; when growing it
   * first sets the window to the full bubble size so the widening pill has room.
   */
  private ValueAnimator createWidthAnimator(final FloatIcon icon, final int beforeWidth, final int afterWidth, final boolean increase) {
    ValueAnimator animator = ValueAnimator.ofInt(beforeWidth, afterWidth);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int actualWidth = (Integer) animation.getAnimatedValue();
        if (listener != null) {
          listener.onEdgeChanged(actualWidth);
        }
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (listener != null) {
          listener.onFadeOut();
        }

        if (increase) {
          layoutParams.width = bubbleWidth;
          layoutParams.height = bubbleHeight;
          getWindowManager().updateViewLayout(icon.asView(), layoutParams);
        }
      }
    });
    animator.setDuration(500);
    return animator;
  }

  /**
   * Captures the window position when playHideAnimation builds the set, so the return path starts
   * from where the bubble sits at that moment.
   */
  private Animator createCollapseAnimator(final FloatIcon icon) {
    final int x = layoutParams.x;
    final int y = layoutParams.y;
    // Only the animated fraction is read in the update listener, so the end values of this int
    // range do not affect the frames.
    ValueAnimator animator2 = ValueAnimator.ofInt(bubbleHeight, icon.getIconWidth());

    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator seconds) {
        // Reverses the move step: image from iconSize to edgeInset, parent and window from
        // bubbleHeight to collapsedWidth, position back to startPosition.
        interpolateViewSize(icon.getIconImageView(), seconds, iconSize, iconSize, edgeInset, edgeInset);

        final ViewParent parent = icon.getIconImageView().getParent();
        if (parent instanceof View) {
          interpolateViewSize((View) parent, seconds, bubbleHeight, bubbleHeight, collapsedWidth, collapsedWidth);
        }
        interpolateSize(icon, seconds, bubbleHeight, bubbleHeight, collapsedWidth, collapsedWidth, layoutParams);
        interpolatePosition(seconds, x, y, layoutParams);
        getWindowManager().updateViewLayout(icon.asView(), layoutParams);
      }
    });
    animator2.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Sets the window to full bubble size before the first frame; the first update then
        // overwrites it with the interpolated size.
        layoutParams.width = bubbleWidth;
        layoutParams.height = bubbleHeight;
        getWindowManager().updateViewLayout(icon.asView(), layoutParams);
        if (listener != null) {
          listener.onFadeIn();
        }
      }
    });
    animator2.setDuration(400);
    return animator2;
  }

  /**
   * Linear interpolation from (startX, startY) at fraction 0 to the saved startPosition at
   * fraction 1, truncated toward zero: x from 200 to 100 at fraction 0.25 gives 200 + (-100 ×
   * 0.25) = 175.
   */
  private void interpolatePosition(ValueAnimator seconds, int startX, int startY, WindowManager.LayoutParams layoutParams) {
    final int startPositionX = startPosition.x;
    final int startPositionY = startPosition.y;

    float deltaX = (startPositionX - startX) * seconds.getAnimatedFraction();
    float deltaY = (startPositionY - startY) * seconds.getAnimatedFraction();

    int x = (int) (startX + deltaX);
    int y = (int) (startY + deltaY);

    layoutParams.x = x;
    layoutParams.y = y;
  }

  /**
   * Portrait uses placeOnLeft and landscape placeOnRight; any other orientation value leaves the
   * point unchanged, so the move step then only resizes.
   */
  private void placeByEdge(int edge, final FloatIcon icon, final Point point, int beforeWidth, int beforeHeight, int screenWidth) {
    int orientation = DeviceInfo.getOrientation(getActivity());
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      placeOnLeft(edge, icon, point, beforeWidth, beforeHeight, screenWidth);
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      placeOnRight(edge, icon, point, beforeWidth, beforeHeight, screenWidth);
    }
  }

  /**
   * Rewrites point in place. Edge 0 pins x to padding, edges 1 and 2 clamp x so the bubble's right
   * side stays padding inside screenWidth. With dp equal to px, screenWidth 1080 and x 1000: 1000
   * + 139 + 7 = 1146 > 1080, so x becomes 1080 - 7 - 139 = 934.
   */
  private void placeOnLeft(int edge, final FloatIcon icon, Point point, int beforeWidth, int beforeHeight, int screenWidth) {
    switch (edge) {
      case 0:
        point.x = padding;
        // Centres the bubble vertically on the previous window; the float sum is truncated on
        // assignment: beforeHeight 45 and y 100 give 100 + (22.5 - 26) = 96.5, stored as 96.
        point.y += (beforeHeight / 2.0f - bubbleHeight / 2.0f);
        break;
      case 1:
        if (point.x + bubbleWidth + padding > screenWidth) {
          point.x = screenWidth - padding - bubbleWidth;
        }
        point.y += (beforeHeight / 2.0f - bubbleHeight / 2.0f);
        break;
      case 2:
        // Without a touch handler the point is left as the current position.
        if (icon.getTouchHandler() == null) {
          return;
        }
        // snapWindow receives the point before padding and clamping are applied.
        icon.getTouchHandler().snapWindow(icon.asView(), point);
        point.y += padding;
        if (point.x + bubbleWidth + padding > screenWidth) {
          point.x = screenWidth - padding - bubbleWidth;
        } else {
          // When no clamp is needed, x shifts by half the difference between the previous width
          // and bubbleHeight, centring the bubble square horizontally on the old window.
          point.x += (beforeWidth / 2.0f - bubbleHeight / 2.0f);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Landscape counterpart: edge 0 snaps, floors x at 0 and adds padding; edge 1 pins the bubble's
   * right side padding inside screenWidth; edge 2 clamps or centres x as in placeOnLeft but sets y
   * to padding instead of offsetting it.
   */
  private void placeOnRight(int edge, final FloatIcon icon, Point point, int beforeWidth, int beforeHeight, int screenWidth) {
    switch (edge) {
      case 0:
        if (icon.getTouchHandler() == null) {
          return;
        }
        icon.getTouchHandler().snapWindow(icon.asView(), point);
        if (point.x < 0) {
          point.x = 0;
        }
        point.x += padding;
        point.y += (beforeHeight / 2.0f - bubbleHeight / 2.0f);
        break;
      case 1:
        point.x = (screenWidth - padding - bubbleWidth);
        point.y += (beforeHeight / 2.0f - bubbleHeight / 2.0f);
        break;
      case 2:
        if (point.x + bubbleWidth + padding > screenWidth) {
          point.x = screenWidth - padding - bubbleWidth;
        } else {
          point.x += (beforeWidth / 2.0f - bubbleHeight / 2.0f);
        }
        point.y = padding;
        break;
      default:
        break;
    }
  }

  /**
   * Writes only into the given params; the caller pushes them with updateViewLayout. At fraction
   * 0.5 from 44 to 52 the size becomes 44 + 4 = 48.
   */
  private void interpolateSize(FloatIcon icon, ValueAnimator second, int startWidth, int startHeight, int targetWidth, int targetHeight, WindowManager.LayoutParams layoutParams) {
    float deltaWidth = (targetWidth - startWidth) * second.getAnimatedFraction();
    float deltaHeight = (targetHeight - startHeight) * second.getAnimatedFraction();

    int newWidth = (int) (startWidth + deltaWidth);
    int newHeight = (int) (startHeight + deltaHeight);

    layoutParams.width = newWidth;
    layoutParams.height = newHeight;
  }

  /**
   * Mutates the view's own LayoutParams and reapplies them with setLayoutParams so each frame's
   * size takes effect in layout; every call is logged.
   */
  private void interpolateViewSize(View view, ValueAnimator second, int startWidth, int startHeight, int targetWidth, int targetHeight) {
    float deltaWidth = (targetWidth - startWidth) * second.getAnimatedFraction();
    float deltaHeight = (targetHeight - startHeight) * second.getAnimatedFraction();

    int newWidth = (int) (startWidth + deltaWidth);
    int newHeight = (int) (startHeight + deltaHeight);

    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    layoutParams.width = newWidth;
    layoutParams.height = newHeight;

    Logger2.log("ShowIconBubbleAnimatorImpl", "width : " + layoutParams.width + " , height : " + layoutParams.height);

    view.setLayoutParams(layoutParams);
  }

  /**
   * Only edges 0 to 2 move the window; any other edge leaves the position unchanged for the whole
   * step.
   */
  private void interpolateMoveX(final ValueAnimator seconds, final int startX, final int startY, final int edge, final int targetX, final int targetY, final WindowManager.LayoutParams layoutParams) {
    switch (edge) {
      case 0:
      case 1:
      case 2:
        float deltaX = (startX - targetX) * seconds.getAnimatedFraction();
        float deltaY = (startY - targetY) * seconds.getAnimatedFraction();
        int x = (int) (targetX + deltaX);
        int y = (int) (targetY + deltaY);

        layoutParams.x = x;
        layoutParams.y = y;
        break;
      default:
        break;
    }
  }

  /**
   * Looks up the framework's current activity on every call, so the window manager and orientation
   * follow whichever activity is current.
   */
  private Activity getActivity() {
    return YsdkFramework.getInstance().getActivity();
  }

  private WindowManager getWindowManager() {
    return getActivity().getWindowManager();
  }

  @Override
  public void setCallback(IconStateListener listener) {
    this.listener = listener;
  }

  /**
   * Ignored while a sequence runs and unless the icon's view is visible and attached; for a
   * BubbleLayout the action text is set before the show animation starts.
   */
  @Override
  public void onIconAction(FloatIcon icon, String action) {

    if (animating) {
      return;
    }

    if (icon != null && icon.asView() != null && icon.asView().getVisibility() == View.VISIBLE && icon.asView().getParent() != null) {
      if (icon instanceof BubbleLayout) {
        ((BubbleLayout) icon).setMessageText(action);
      }
      playShowAnimation(icon);
    }
  }

  /**
   * Starts the hide sequence regardless of the animating flag.
   */
  @Override
  public void onIconSelected(FloatIcon icon) {
    playHideAnimation(icon);
  }

  /**
   * Sets the parent and image layout params straight to the collapsed end sizes the collapse step
   * reaches, with no animation.
   */
  @Override
  public void onIconRemoved(FloatIcon icon) {
    ViewParent parent = icon.getIconImageView().getParent();
    if (parent instanceof ViewGroup)
    {
      ViewGroup.LayoutParams parentLayoutParams = ((ViewGroup) parent).getLayoutParams();
      parentLayoutParams.width = collapsedWidth;
      parentLayoutParams.height = collapsedWidth;
    }
    ViewGroup.LayoutParams params = icon.getIconImageView().getLayoutParams();
    params.width = edgeInset;
    params.height = edgeInset;
  }

  /**
   * BubbleLayout reads this to refuse touches while a sequence runs.
   */
  @Override
  public boolean isActive() {
    return animating;
  }
}
