/*
 * Draws a floating message bubble around an existing icon view: it forwards most FloatIcon calls
 * to the wrapped delegate, places a single-line text beside the icon and paints a rounded
 * translucent pill behind both. showMessage hands the action text to the bound IconCallback, which
 * animates the window and reports back through the IconStateListener callbacks; those set the
 * state field and the text width that onDraw and touch handling read. A main-looper handler hides
 * the bubble 2000 ms after it is fully shown, and touches either cancel that or hide it and report
 * a close event. bindListener has to come before showMessage, or showMessage does nothing.
 */
package app.bubble.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bubble.anim.BubbleEvent;
import app.bubble.anim.FloatIcon;
import app.bubble.anim.BubbleConfig;
import app.bubble.anim.IconCallback;
import app.bubble.anim.TouchHandler;
import app.display.DisplayUtils;
import app.packageinfo.AppInfoUtils;
import app.stat.EventReport;
import app.user.UserManager;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.HashMap;

/**
 * state is 0 after a hide ends, 1 while requested and once shown, 2 while the pill width animates,
 * and 3 during the move and collapse steps; onDraw and dispatchTouchEvent branch on it.
 */
public class BubbleLayout extends FrameLayout implements FloatIcon, IconCallback.IconStateListener {

  private TextView mText;

  private Handler handler;
  private FloatIcon delegate;
  private IconCallback listener;

  private Paint fillPaint;
  private Paint strokePaint;

  /**
   * One dp in pixels, used both as stroke width and as the inset of the drawn rectangle.
   */
  private int inset;
  private RectF bounds;

  // 气泡宽度
  private int lastWidth;

  // 图标大小
  private int iconSize;

  // 气泡状态
  private int state;

  private MsgItem message;

  /**
   * Wraps the icon view: the icon sits at the start, the message text after it (hidden until the
   * bubble is shown), and a rounded pill is drawn behind both.
   */
  public BubbleLayout(Context context, FloatIcon delegate) {
    super(context);
    this.delegate = delegate;
    // Taken once from the delegate; getIconWidth and getIconHeight keep returning this value.
    this.iconSize = delegate.getIconWidth();
    this.inset = DisplayUtils.dp2px(context, 1);
    this.bounds = new RectF();

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(0xCC000000);
    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(inset);
    strokePaint.setColor(0x33FFFFFF);

    addView(delegate.asView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.START | Gravity.CENTER_VERTICAL));
    mText = new TextView(context);
    mText.setTextColor(Color.WHITE);
    mText.setTextSize(12);
    mText.setSingleLine(true);
    // Zero width keeps the text hidden; onShown widens it to WRAP_CONTENT, and onIdle and
    // onFadeOut set it back to 0.
    LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT,
        Gravity.START | Gravity.CENTER_VERTICAL);
    // A left margin of one icon size puts the text right after the icon.
    textParams.leftMargin = iconSize;
    addView(mText, textParams);

    // Message 12288 (sent 2000 ms after the bubble is shown) collapses it again.
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == 12288) {
          requestHide();
        }
      }
    };
    // FrameLayout skips onDraw by default, so drawing the pill needs this flag cleared.
    setWillNotDraw(false);
  }

  /**
   * Reports only after a message was shown; the event carries app and framework details, the
   * message type, and the platform and open id from the current login record.
   */
  private void reportCloseClick() {

    if (null == this.message) {
      return;
    }

    HashMap<String, String> params = new HashMap<>();
    params.put("app_name", AppInfoUtils.getAppName(YsdkFramework.getInstance().getContext()));
    params.put("media_type", YsdkFramework.getInstance().getPackageName());
    params.put("media_version", AppInfoUtils.getVersionName(YsdkFramework.getInstance().getContext()));
    params.put("media_channel", YsdkFramework.getInstance().getChannelId());
    params.put("log_version", YsdkFramework.getInstance().getVersion());
    params.put("bubbleType", Integer.toString(message.getMessageType()));

    UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
    EventReport.reportPlatformUserEvent("YSDK_Bubble_Click_For_Close",
        0,
        "bubble show",
        loginRet.platform,
        loginRet.open_id,
        params,
        System.currentTimeMillis(),
        true
    );
  }

  @Override
  public void setStateListener(BubbleConfig stateListener) {
    delegate.setStateListener(stateListener);
  }

  @Override
  public void setIconBitmap(Bitmap bitmap) {
    delegate.setIconBitmap(bitmap);

  }

  @Override
  public void setRedDotsVisible(boolean visible) {
    delegate.setRedDotsVisible(visible);
  }

  /**
   * Empty here, like scheduleNotify, onEnter, setTapListener and both alpha methods; these calls
   * are not forwarded to the delegate.
   */
  @Override
  public void fadeOutImmediately() {

  }

  @Override
  public void setEdge(int edge) {
    delegate.setEdge(edge);
  }

  @Override
  public int getEdge() {
    return delegate.getEdge();
  }

  @Override
  public int getIconWidth() {
    return iconSize;
  }

  @Override
  public int getIconHeight() {
    return iconSize;
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  @Override
  public void scheduleNotify() {

  }

  @Override
  public void sendIcon(boolean fullDisplay, FloatIcon icon) {
    delegate.sendIcon(fullDisplay, icon);
  }

  @Override
  public void onEnter() {

  }

  @Override
  public void clearLayoutAnimation() {
    delegate.clearLayoutAnimation();
  }

  @Override
  public void setTapListener(BubbleEvent event) {

  }

  @Override
  public void startAlphaAnimation() {

  }

  @Override
  public void stopAlphaAnimation() {

  }

  @Override
  public View asView() {
    return this;
  }

  @Override
  public View getIconImageView() {
    return delegate.getIconImageView();
  }

  @Override
  public TouchHandler getTouchHandler() {
    return delegate.getTouchHandler();
  }

  @Override
  public int getStatus() {
    return state;
  }

  @Override
  public void restoreState() {
    delegate.restoreState();
  }

  /**
   * While state is 2 the width comes from lastWidth, fed by onEdgeChanged on each width frame, so
   * the pill grows or shrinks inside a window of fixed size; otherwise the window width is used
   * and remembered.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int height = this.getLayoutParams().height;
    int width = 0;

    if (state != 2) {
      width = this.getLayoutParams().width;
      lastWidth = width;
    } else {
      width = lastWidth;
    }

    // Insetting by the stroke width keeps the centred stroke inside the view.
    bounds.left = inset;
    bounds.top = inset;
    bounds.right = width - inset;
    bounds.bottom = height - inset;

    // A radius of half the height, rounded up, gives fully round ends: height 52 gives 26.
    float mRadius = (float) Math.ceil(height / 2.0f);

    canvas.drawRoundRect(bounds, mRadius, mRadius, fillPaint);
    canvas.drawRoundRect(bounds, mRadius, mRadius, strokePaint);
  }

  /**
   * 动画进行中时不处理触摸；触摸未被子 View 处理时，抬起即隐藏气泡并上报关闭。
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    if (listener != null && listener.isActive()) {
      return false;
    }

    boolean result = super.dispatchTouchEvent(ev);

    // Every event, consumed or not, cancels a pending auto-hide; nothing here schedules it again.
    handler.removeMessages(12288);
    if (result) {
      if (state != 0) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
          // A child consumed the touch while the bubble was not fully hidden, so on release the
          // icon and its parent are set straight to collapsed sizes.
          listener.onIconRemoved(this);
        }
      }
      return true;
    } else {
      if (ev.getAction() == MotionEvent.ACTION_UP) {
        requestHide();
        reportCloseClick();
      }
      // Returning true in both branches keeps the rest of the gesture coming to this view.
      return true;
    }
  }

  public void setMessageText(String msg) {
    mText.setText(msg);
  }

  /**
   * Registers this view as the callback's state listener so the animator's stage callbacks reach
   * it.
   */
  public void bindListener(@NonNull final IconCallback listener) {
    this.listener = listener;
    listener.setCallback((IconCallback.IconStateListener) this);
  }

  /**
   * Stores the message for a later close report; state becomes 1 here before the animator's
   * callbacks move it on.
   */
  public void showMessage(MsgItem message) {

    this.message = message;

    if (this.listener != null) {

      state = 1;

      // 触发显示动画
      listener.onIconAction(this, message.getMsgAction().getText());
    }
  }

  public void requestHide() {
    if (this.listener != null) {
      listener.onIconSelected(this);
    }
  }

  /**
   * Called as the show sequence starts; hides the text so it is not laid out while the window
   * moves and grows.
   */
  @Override
  public void onIdle() {
    state = 3;

    ViewGroup.LayoutParams params = mText.getLayoutParams();
    params.width = 0;
    mText.setLayoutParams(params);
  }

  /**
   * Called as either width step starts; state 2 switches onDraw to lastWidth.
   */
  @Override
  public void onFadeOut() {
    state = 2;

    ViewGroup.LayoutParams params = mText.getLayoutParams();
    params.width = 0;
    mText.setLayoutParams(params);
  }

  @Override
  public void onFadeIn() {
    state = 3;
  }

  /**
   * Runs on each width-animation frame: store the width and redraw the pill.
   */
  @Override
  public void onEdgeChanged(int width) {
    this.lastWidth = width;
    invalidate();
  }

  /**
   * The pending-message check stops a second auto-hide from being queued if onShown runs again
   * before the first fires; in that case the text is not widened again.
   */
  @Override
  public void onShown() {
    state = 1;

    if (handler.hasMessages(12288)) {
      return;
    }

    ViewGroup.LayoutParams params = mText.getLayoutParams();
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    mText.setLayoutParams(params);
    handler.sendEmptyMessageDelayed(12288, 2000);
  }

  /**
   * Clears the text when the hide sequence ends, so an old message is not shown at the next
   * expand.
   */
  @Override
  public void onEnterEdge() {
    state = 0;
    mText.setText("");
  }
}
