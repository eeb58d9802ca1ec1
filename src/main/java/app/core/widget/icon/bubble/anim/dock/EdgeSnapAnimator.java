/*
 * Snaps a floating icon window to one screen edge while fading it to translucent, leaving half of
 * it past the edge. start runs a 300 ms alpha fade together with a ValueAnimator that moves one
 * coordinate: x for positions 0 and 1, y otherwise. That coordinate goes from the current layout
 * value to the point from computeTargetPoint. Each frame is written into the shared layout params
 * and pushed through the WindowManager. When the move ends, the final position is saved for the
 * logged-in user.
 */
package app.core.widget.icon.bubble.anim.dock;

import app.display.DisplayUtils;
import app.user.UserManager;
import app.bubble.anim.BubbleConfig;
import app.bubble.anim.FloatIcon;
import app.bubble.anim.IconViewPrefs;
import app.bubble.anim.TouchHandler;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class EdgeSnapAnimator implements BubbleConfig {
  private TouchHandler callback;
  private WindowManager.LayoutParams layoutParams;
  private WindowManager windowManager;
  private AnimatorSet animatorSet;
  private Point tempPoint = new Point();
  /**
   * True between the move animator's start and end callbacks.
   */
  private boolean animating;

  public EdgeSnapAnimator(TouchHandler handler, @NonNull WindowManager.LayoutParams params, @NonNull WindowManager manager) {
    callback = handler;
    layoutParams = params;
    windowManager = manager;
  }

  private Animator createFadeAnimator(View iconView) {
    return ObjectAnimator.ofFloat(iconView, View.ALPHA, new float[]{1.0F, 0.35F});
  }

  private Animator createMoveAnimator(final View iconView, final int pos) {
    Point point = computeTargetPoint(iconView, pos);
    // The target is computed once here, so changes to screen or icon size during the 300 ms are
    // not followed.
    ValueAnimator animator = isHorizontal(pos) ? ValueAnimator.ofFloat(new float[]{(float) layoutParams.x, (float) point.x}) : ValueAnimator.ofFloat(new float[]{(float) layoutParams.y, (float) point.y});
    animator.addListener(new Animator.AnimatorListener() {
      public void onAnimationStart(Animator animation) {
        animating = true;
        // not focusable, not touch modal, no layout limits
        layoutParams.flags = 552;
      }

      public void onAnimationEnd(Animator animation) {
        animating = false;
        // Persists x and y under the current login record's open_id, so the saved value is
        // whatever the last frame wrote.
        IconViewPrefs.saveIconPosition(UserManager.getInstance().getLoginRecord().open_id, layoutParams.x, layoutParams.y);
      }

      public void onAnimationCancel(Animator animation) {
      }

      public void onAnimationRepeat(Animator animation) {
      }
    });
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        Object valueObj = animation.getAnimatedValue();
        // ofFloat yields Float values, and the check guards the unboxing before
        // applyAnimatedPosition.
        if (valueObj instanceof Float) {
          applyAnimatedPosition(pos, iconView, (Float) valueObj);
        }
      }
    });
    return animator;
  }

  private void applyAnimatedPosition(int pos, View iconView, float animatedValue) {
    try {
      if (isHorizontal(pos)) {
        // The cast truncates toward zero, so -59.7 becomes -59.
        layoutParams.x = (int) animatedValue;
        windowManager.updateViewLayout(iconView, layoutParams);
      } else {
        layoutParams.y = (int) animatedValue;
        windowManager.updateViewLayout(iconView, layoutParams);
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  private boolean isHorizontal(int pos) {
    return (pos == 0) || (pos == 1);
  }

  /**
   * Returns the shared tempPoint, so each call overwrites the previous result. The callback may
   * adjust the point before the half-size offset is applied.
   */
  private Point computeTargetPoint(View iconView, int pos) {
    int screenWidth = DisplayUtils.getViewWidth(YsdkFramework.getInstance().getActivity());
    int screenHeight = DisplayUtils.getViewHeight(YsdkFramework.getInstance().getActivity());
    int navBarHeight = DisplayUtils.getNavigationBarHeight(YsdkFramework.getInstance().getActivity());
    tempPoint.x = layoutParams.x;
    tempPoint.y = layoutParams.y;
    switch (pos) {
      // Left edge and any unlisted pos: x is set to 0, then moved left by half the measured width,
      // so width 120 gives -60.
      default:
        tempPoint.x = 0;
        notifyCallback(iconView, tempPoint);
        tempPoint.x = (int) ((float) tempPoint.x - ((float) iconView.getMeasuredWidth() / 2.0F));
        break;
      case 1:
        // Right edge subtracts icon width and navigation bar height, then adds half the measured
        // width. For example, 1080 - 120 - 0 = 960, plus 60 gives 1020.
        tempPoint.x = screenWidth - iconView.getWidth() - navBarHeight;
        notifyCallback(iconView, tempPoint);
        tempPoint.x = (int) ((float) tempPoint.x + (float) iconView.getMeasuredWidth() / 2.0F);
        break;
      case 2:
        // Top and bottom edges follow the same half-off pattern on y.
        tempPoint.y = 0;
        notifyCallback(iconView, tempPoint);
        tempPoint.y = (int) ((float) tempPoint.y - (float) iconView.getMeasuredHeight() / 2.0F);
        break;
      case 3:
        tempPoint.y = screenHeight - iconView.getMeasuredHeight();
        notifyCallback(iconView, tempPoint);
        tempPoint.y = (int) ((float) tempPoint.y + (float) iconView.getMeasuredHeight() / 2.0F);
    }

    return tempPoint;
  }

  private void notifyCallback(View child, Point point) {
    if (callback != null) {
      callback.moveWindow(child, point);
    }

  }

  @Override
  public void onViewAttached(View view) {
  }

  @Override
  public void start(int pos, FloatIcon icon) {
    // Each call builds a fresh set, so cancel only reaches the most recent one.
    animatorSet = new AnimatorSet();
    Animator fadeAnimator = createFadeAnimator(icon.asView());
    Animator moveAnimator = createMoveAnimator(icon.asView(), pos);
    animatorSet.playTogether(new Animator[]{fadeAnimator, moveAnimator});
    animatorSet.setDuration(300L);
    animatorSet.start();
  }

  @Override
  public void cancel() {
    if (animatorSet != null) {
      animatorSet.cancel();
    }
  }
}
