/*
 * Builds animators for views: a mover that rewrites a window's layout x or y on each frame and
 * calls WindowManager.updateViewLayout, a fade on the view's alpha, and an animator that changes
 * nothing and only lasts a given time. Callers set durations where needed and start the returned
 * Animator themselves.
 */
package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/**
 * 动画效果工具
 */

public class AnimUtils {

    /**
     * 根据动效效果创建移动动画
     */
    public static Animator createMoveAnimator(final View view,
                                              final WindowManager.LayoutParams layoutParams,
                                              final WindowManager windowManager,
                                              final boolean horizontal,
                                              float start,
                                              float end) {

        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object val = animation.getAnimatedValue();
                if (val instanceof Float) {
                    // Each frame truncates the float; e.g. with start 0 and end 300, half progress
                    // sets x or y to 150.
                    updateLayoutPosition(horizontal, view, layoutParams, windowManager, (float) val);
                }
            }
        });
        return animator;
    }

    /**
     * 更新窗口中视图的位置
     */
    private static void updateLayoutPosition(boolean horizontal,
                                             View water,
                                             WindowManager.LayoutParams layoutParams,
                                             WindowManager windowManager,
                                             float pos) {
        if (horizontal) {
            layoutParams.x = (int) pos;
        } else {
            layoutParams.y = (int) pos;
        }

        try {
            // updateViewLayout throws IllegalArgumentException when the view is not attached to
            // this WindowManager; such frames are skipped.
            windowManager.updateViewLayout(water, layoutParams);
        } catch (IllegalArgumentException e) {
        }
    }


    /**
     * 创造透明度动画
     */
    public static Animator createAlphaAnimator(View view, float startAlpha, float endAlpha) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, startAlpha, endAlpha);
    }


    /**
     * 创建延时动画
     */
    public static Animator createDelayAnimator(long duration) {
        // Animating from 0 to 0 changes nothing, so the animator's only effect is to run for
        // duration milliseconds and fire its listeners.
        ValueAnimator animator = ObjectAnimator.ofFloat(0f, 0f);
        animator.setDuration(duration);
        return animator;
    }

}
