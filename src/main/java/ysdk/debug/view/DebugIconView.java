/*
 * Floating debug button in its own application panel window: a tap opens the config panel, a drag
 * moves it, and release after a drag snaps it to the left edge. onTouchEvent drives the gesture,
 * with DOWN recording offsets and starting a spin, MOVE repositioning past a 12 px threshold, and
 * UP snapping or calling performClick. One LayoutParams object, built in the constructor, is
 * reused by every add and update, so the position survives hide and show; the window manager is
 * taken in show and dropped in hide.
 */
package ysdk.debug.view;

import ysdk.debug.DebugManager;

import app.display.resource.ResourceUtils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DebugIconView extends LinearLayout implements View.OnClickListener {

    private boolean isDrag; // 响应滑动
    private float rawX; // 手指在屏幕上的X位置
    private float rawY; // 手指在屏幕上的Y位置（已减去状态栏高度）
    private float oldX; // 手指点击屏幕时在悬浮球上的X位置
    private float oldY; // 手指点击屏幕时在悬浮球上的Y位置
    private float downX; // 手指落点
    private float downY; // 手指落点
    private ImageView iconImage; // 中间按钮
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Static, so shared by every instance; 0 means not read yet, so a device without the resource
     * retries the lookup each time.
     */
    private static int statusBarHeightCache;
    private Animation rotateAnimation;

    public DebugIconView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_debug_icon_view"), this);
        iconImage = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_icon_image"));

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT; // 支持透明
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // Not focusable keeps key input with the activity, and not touch modal lets touches
        // outside the icon reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        setOnClickListener(this);
        initAnimation();
    }

    /**
     * 初始化按钮动画
     */
    private void initAnimation(){
        if (rotateAnimation == null) {
            // Turns from 359 to 0 degrees around the view centre, one full turn each 800 ms, until
            // cleared on release or any other action.
            rotateAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);// 无限循环
        }
    }

    /**
     * 松开手指，贴边
     */
    private void snapToEdge() {
        // With gravity TOP|START, x 0 is the left edge; y stays where the drag ended.
        layoutParams.x = 0;
        windowManager.updateViewLayout(this, layoutParams);
        this.setAlpha(1);
    }

    /**
     * 是否发生滑动
     */
    private boolean isDragging(){
        // Both points have the status bar height subtracted, so it cancels; a down at y 200 and a
        // move at y 213 differ by 13 and count as a drag.
        return Math.abs(rawX-downX)>12 || Math.abs(rawY-downY)>12;
    }

    /**
     * 更新位置信息
     */
    private void updatePosition() {
        // Subtracting the in-view touch offset keeps the finger on the same spot of the icon: rawX
        // 300 with oldX 20 gives x 280, and rawY 500 with oldY 30 gives y 500 - 30 - 60 = 410.
        layoutParams.x = (int) (rawX - oldX);
        layoutParams.y = (int) (rawY - oldY) - 60;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        if (statusBarHeightCache == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeightCache = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeightCache;
    }

    @Override
    public void onClick(View v) {
        DebugManager.getInstance().showConfigView();
    }

    /**
     * 展现
     */
    public void show(){
        // Fetched on every show because hide clears it.
        windowManager = DebugManager.getInstance().getWindowManager();
        setVisibility(View.VISIBLE);
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }


    /**
     * 隐藏
     */
    public void hide(){
        setVisibility(View.GONE);
        if (windowManager != null) {
            windowManager.removeView(this);
        }
        // Clearing the field makes a second hide skip removeView.
        windowManager = null;
    }

    /**
     * Always returns true so the view keeps receiving MOVE and UP for the gesture; clicks
     * therefore come only from performClick on an UP with no drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 相对于整个屏幕，e.getRawX()是获取手指点击屏幕时在X轴的位置；
        rawX = event.getRawX();
        // 减去状态栏高度
        rawY = event.getRawY() - getStatusBarHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {// 移动了一定距离才认为移动
                    updatePosition(); // 按照新距离更新悬浮球
                    isDrag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                iconImage.clearAnimation();
                if (isDrag) {//有滑动标记，贴边处理
                    snapToEdge();
                    isDrag = false;
                } else { // 没有滑动事件，主动点击事件
                    this.performClick();
                }

                break;
            case MotionEvent.ACTION_DOWN:
                iconImage.startAnimation(rotateAnimation);
                oldX = event.getX();
                oldY = event.getY();

                // 滑动距离判断
                downX = event.getRawX();
                downY = event.getRawY() - getStatusBarHeight();
                break;
            // Any other action, such as a cancel, stops the spin and clears the drag flag without
            // snapping or clicking.
            default:
                iconImage.clearAnimation();
                isDrag = false;
                break;
        }
        return true;
    }
}
