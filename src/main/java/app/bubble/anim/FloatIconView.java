/*
 * Inflates and sizes a floating icon, shows its bitmap and a single red dot chosen by edge, and
 * runs its fade and rotate animations. dispatchTouchEvent consumes every touch. It notifies the
 * state and tap listeners, starts or resets animations, and forwards the event, with the inner
 * icon layout as the view, to the injected TouchHandler. Delayed work such as hiding, fading and
 * tap notification is queued as messages on one Handler. Each message code there maps to one
 * private action.
 */
package app.bubble.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.display.DisplayUtils;
import app.display.resource.ResourceUtils;
import app.floatmenu.MenuConfig;
import app.log.Logger2;
import app.thread.ThreadManager;
import app.util.AnimUtils;
import com.tencent.ysdk.shell.framework.YsdkFramework;

/**
 * Float icon view.
 */
public class FloatIconView extends LinearLayout implements FloatIcon {
    private ImageView iconImage ;
    private Bitmap iconBitmap ;
    private boolean scaling ;
    private View iconLayout ;

    private int iconWidth;
    private int iconHeight;
    private ImageView redRight, redLeft,redUp,redDown ;
    private ThreadManager runner ;
    private Animator alphaAnimator ;
    private Animation rotateAnimation;
    private int[] location = new int[2];
    private BubbleEvent tapListener;
    @Nullable
    private BubbleConfig stateListener ;
    private TouchHandler touchHandler= null;
    /**
     * Edge code set by setEdge; it selects which red dot shows and is passed to both listeners
     * when they start.
     */
    private int edge = 0;
    private boolean shakeEnabled = false;

    public FloatIconView(Context context, final TouchHandler touchHandler) {
        super(context);
        runner = ThreadManager.getInstance();
        this.touchHandler = touchHandler;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        iconLayout = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon")) ;
        redLeft = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redl"));
        redRight = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redr"));
        redUp = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redu"));
        redDown = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_icon_redd"));
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;
        int offsetY = MenuConfig.getInstance().getOffsetY();
        int offsetX = MenuConfig.getInstance().getOffsetX();
        // When both configured offsets are positive, they replace the layout size after
        // dp-to-pixel conversion, with the width taken from getOffsetY and the height from
        // getOffsetX. For example, 48 and 48 at a density of 3 give 144 by 144 pixels.
        if(offsetY > 0 && offsetX > 0){
            iconWidth = DisplayUtils.dp2px(getContext(),offsetY);
            iconHeight = DisplayUtils.dp2px(getContext(),offsetX);
        }
        //设置悬浮球大小
        ViewGroup.LayoutParams layoutParams = iconLayout.getLayoutParams();
        // The params objects are changed in place, giving the outer layout and the image the same
        // size.
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;

        ViewGroup.LayoutParams layoutParams2 = iconImage.getLayoutParams();
        layoutParams2.width = iconWidth;
        layoutParams2.height = iconHeight;
        initRotateAnimation();
    }

    public void setStateListener(BubbleConfig listener) {
        this.stateListener = listener;
    }

    public void setEdge(int edge) {
        this.edge = edge;
    }


    /**
     * 返回悬浮球头像的位置
     */
    public int getEdge() {
        return edge;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    /**
     * Shows exactly one dot, on the side set by edge: 0 shows the right dot, 2 the down dot, 3 the
     * up dot, and any other value, such as 1, the left dot.
     */
    private void updateRedDots(){
        if (edge != 2 && edge != 3) {
            redUp.setVisibility(INVISIBLE);
            if (edge == 0) {
                redLeft.setVisibility(INVISIBLE);
                redDown.setVisibility(INVISIBLE);
                redRight.setVisibility(VISIBLE);
            } else {
                redRight.setVisibility(INVISIBLE);
                redDown.setVisibility(INVISIBLE);
                redLeft.setVisibility(VISIBLE);
            }
        } else {
            redRight.setVisibility(INVISIBLE);
            redLeft.setVisibility(INVISIBLE);
            if (edge == 2) {
                redUp.setVisibility(INVISIBLE);
                redDown.setVisibility(VISIBLE);
            } else {
                redDown.setVisibility(INVISIBLE);
                redUp.setVisibility(VISIBLE);
            }
        }
    }

    public void setRedDotsVisible(boolean isShow) {
        if(isShow){
            updateRedDots();
        }else {
            redRight.setVisibility(INVISIBLE);
            redLeft.setVisibility(INVISIBLE);
            redUp.setVisibility(INVISIBLE);
            redDown.setVisibility(INVISIBLE);
        }
    }

    private void refreshIcon() {
        try{
            // The ImageView is updated directly on the main thread, and other callers post the
            // update through ThreadManager. The posted runnable reads the field when it runs, so a
            // later bitmap wins.
            if(Looper.myLooper() == Looper.getMainLooper()){
                iconImage.setImageBitmap(iconBitmap);
            }else {
                runner.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setImageBitmap(iconBitmap);
                    }
                });
            }
        }catch(Exception e){
            Logger2.error("YSDK_ICON_VIEW",e);
        }

    }

    public void setIconBitmap(Bitmap bitmap) {
        // A null bitmap keeps the current image, and passing the same instance again skips the
        // refresh; a different bitmap object is always applied.
        if (bitmap == null) {
            Logger2.warn("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }
        if (iconBitmap != null){
            if(iconBitmap == bitmap){
                return;
            }

        }
        this.iconBitmap = bitmap;
        refreshIcon();
    }

    public void reset() {
        // Stops any running image animation, such as the rotation started on a down, and cancels
        // both listeners; dispatchTouchEvent calls it on every up or cancel.
        iconImage.clearAnimation();
        if (stateListener != null) {
            stateListener.cancel();
        }
        if (this.tapListener != null) {
            this.tapListener.cancel();
        }
    }


    public void clearLayoutAnimation(){
        if (iconLayout.getAnimation() != null
                && iconLayout.getAnimation().hasStarted()) {
            iconLayout.clearAnimation();
        }
    }

    public View asView() {
        return this;
    }

    @Override
    public View getIconImageView() {
        return iconImage;
    }

    @Override
    public void sendIcon(boolean delayed, FloatIcon self) {
        // Queues an ICON_REMOVED message (what -1) carrying the icon, which hideIcon later hands
        // to the state listener; delayed adds a 300 ms wait.
        Message message = Message.obtain();
        message.what = -1;
        message.obj = self;
        if (delayed) {
            messageHandler.sendMessageDelayed(message, 300);
        } else {
            messageHandler.sendMessage(message);
        }
    }

    public TouchHandler getTouchHandler() {
        return touchHandler;
    }
    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * Undoes the fade-out of fadeOutImmediately, so the icon can be shown again.
     */
    @Override
    public void restoreState() {
        setAlpha(1.0f);
    }

    /**
     *
     * 立即隐藏
     */
    public void fadeOutImmediately(){
        Message message = Message.obtain();
        message.what = ICON_FADE_OUT;
        // dispatchMessage handles the message on the calling thread instead of queueing it, so the
        // fade starts before this method returns.
        messageHandler.dispatchMessage(message);
    }
    /**
     * Notifies the tap listener after 200 ms through the handler; onEnter reaches the same
     * notifyTap after 500 ms via ICON_LONG_PRESS.
     */
    public void scheduleNotify() {
        Message m = Message.obtain();
        m.what = ICON_NOTIFY_TAP;
        messageHandler.sendMessageDelayed(m, 200);
    }


    @Override
    public void onEnter() {
        Logger2.debug("YSDK_ICON_VIEW", "enter");
        Message m = Message.obtain();
        m.what = ICON_LONG_PRESS;
        messageHandler.sendMessageDelayed(m, 500);
    }

    public void setTapListener(BubbleEvent l) {
        this.tapListener = l;
    }

    public void startAlphaAnimation() {
        // scaling blocks a restart while it is set, and only stopAlphaAnimation clears it; the
        // animator takes the view from 0.35 to full opacity over 300 ms.
        if(scaling){
            return;
        }
        try {
            scaling = true;
            this.alphaAnimator = AnimUtils.createAlphaAnimator(this, 0.35f, 1.0f);
            this.alphaAnimator.setDuration(300);
            this.alphaAnimator.start();
        }catch (IllegalArgumentException e){
            // ignored
        }

    }

    public void stopAlphaAnimation() {
        scaling = false;
        if (this.alphaAnimator != null
                && this.alphaAnimator.isRunning()) {
            this.alphaAnimator.cancel();
        }
    }

    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            // Built once: a linear turn from 359 to 0 degrees about the centre every 800 ms,
            // repeating until reset clears it.
            rotateAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    private void onDelayedTap() {
        notifyTap();
    }

    private void fadeToHalf() {
        // fillAfter keeps the image at half opacity after the 300 ms animation ends, until the
        // animation is cleared.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        iconImage.startAnimation(alphaAnimation);

    }

    private void notifyTap() {
        try{
            if (this.tapListener != null) {
                // An IllegalArgumentException from the listener's start is printed and then
                // followed by cancel on the same listener.
                this.tapListener.start(edge,this);
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            if (this.tapListener != null) {
                this.tapListener.cancel();
            }
        }

    }


    private void fadeOut() {
        // The fade starts at 0.35 rather than at the current alpha, so a fully opaque icon drops
        // to 0.35 at once and reaches 0 after 300 ms.
        this.getLocationInWindow(location);
        ValueAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, 0.35f, 0);
        animator.setDuration(300);
        animator.start();
    }


    private void hideIcon(FloatIcon icon) {
        // Restores the image's own alpha before handing the icon and the current edge to the state
        // listener.
        iconImage.setAlpha(1.0f);
        Logger2.debug("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
        if (stateListener != null) {
            stateListener.start(edge, icon);
        }
    }



    public boolean dispatchTouchEvent(MotionEvent event){

        // Every event of a gesture, not just the down, notifies the state listener again, restores
        // full view alpha and cancels the tap listener.
        if (stateListener != null) {
            stateListener.onViewAttached(this);
            this.setAlpha(1.0f);
        }
        if (tapListener != null) {
            tapListener.cancel();
        }
        if(touchHandler != null){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(shakeEnabled){
                    iconImage.startAnimation(rotateAnimation);
                }
                // A new press removes queued half-fade and removal messages, so the icon is
                // neither dimmed nor hidden while held.
                messageHandler.removeMessages(ICON_FADE_IN_HALF);
                messageHandler.removeMessages(ICON_REMOVED);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        // The handler receives iconLayout, so its size checks use the inner layout's measured
        // size.
        touchHandler.onTouch(iconLayout,event);
        }
        // Returning true without calling super consumes every event here, so child views never
        // receive touches.
        return true;
    }

    /**
     * Message codes for messageHandler; sendIcon also sets -1 directly as its what value.
     */
    private static final int  ICON_REMOVED = -1;
    private static final int  ICON_FADE_IN_HALF = 1;
    private static final int  ICON_FADE_OUT = 448;
    private static final int  ICON_NOTIFY_TAP = 896;
    private static final int  ICON_LONG_PRESS = 1792;

    /**
     * Runs on looper 0 of the framework singleton, so queued actions run on that looper's thread.
     */
    private Handler messageHandler = new Handler(YsdkFramework.getInstance().getLooper(0)){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ICON_REMOVED:
                    // The instanceof check skips a removal message that carries no icon.
                    if(msg.obj instanceof FloatIcon){
                        hideIcon((FloatIcon)msg.obj);
                    }
                    break;
                case ICON_FADE_OUT:
                    fadeOut();
                    break;
                case ICON_NOTIFY_TAP:
                    notifyTap();
                    break;
                case ICON_FADE_IN_HALF:
                    fadeToHalf();
                    break;
                case ICON_LONG_PRESS:
                    onDelayedTap();
                    break;
            }
        }
    };
}
