/*
 * Full-screen dimmed dialog that asks the user whether to close the floating icon and records the
 * choice per logged-in user. onCreate sets window options, inflates the layout and wires the
 * confirm, cancel and no-tips views. Each button runs its handler, dismisses the dialog, then
 * calls the IconLifecycle listener. Per-user preferences hold a close count and a no-more-tips
 * flag. Confirming increments the count, and either button stores the flag when the no-tips box is
 * checked; shouldShow returns false once that flag is 1.
 */
package app.core.widget.icon.bubble.anim.dock;

import app.display.resource.ResourceUtils;
import app.log.Logger2;
import app.stat.EventReport;
import app.user.UserManager;
import app.icon2.IconWindowManager;
import app.floatmenu.MenuConfig;
import app.bubble.anim.IconLifecycle;
import app.bubble.anim.IconViewPrefs;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class IconCloseDialog extends Dialog {
  private View noTipsView;
  /**
   * Flipped by the no-tips row and read by both button handlers to decide whether to persist the
   * no-more-tips flag.
   */
  private boolean noTipsChecked;
  private ImageView closeIcon;
  private TextView closeIconText;

  @DrawableRes
  private int checkedIconRes;
  @DrawableRes
  private int uncheckedIconRes;
  @ColorInt
  private int dimTextColor;
  @ColorInt
  private int brightTextColor;
  private IconLifecycle listener;

  public IconCloseDialog(@NonNull Context context, IconLifecycle listener) {
    super(context);
    if (context instanceof Activity) {
      // The owner activity is set only when the context is an Activity.
      setOwnerActivity((Activity) context);
    }
    this.listener = listener;
    // Drawable ids are looked up by name once here and used by updateCheckState.
    checkedIconRes = ResourceUtils.getDrawableId("com_tencent_ysdk_icon_close_check_box_selected");
    uncheckedIconRes = ResourceUtils.getDrawableId("com_tencent_ysdk_icon_close_check_box_normal");
    dimTextColor = Color.parseColor("#a6ffffff");
    brightTextColor = Color.parseColor("#ffffffff");
  }

  /**
   * Runs after setContentView. On API 28 and later it lets content extend into short-edge display
   * cutouts and lays out as full screen. Any exception is swallowed, leaving the window as it was.
   */
  private void applyFullScreen() {
    try {
      Window window = getWindow();
      if (window != null) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = -1;
        lp.height = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          lp = window.getAttributes();
          lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
          window.setAttributes(lp);
          window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
      }
    } catch (final Exception e) {
    }
  }

  private void initViews() {
    final View confirmView = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_confirm_close"));
    confirmView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // onConfirmClose runs before dismiss, so the count and report use this dialog's state.
        IconCloseDialog.this.onConfirmClose();
        IconCloseDialog.this.dismiss();
        if (listener != null) {
          listener.show();
        }
      }
    });

    final View cancelView = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_cancel_close"));
    cancelView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Restores the icon position and sends the report before the dialog closes.
        IconCloseDialog.this.onKeepUsing();
        IconCloseDialog.this.dismiss();
        if (listener != null) {
          listener.hide();
        }
      }
    });

    closeIcon = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_close_icon"));
    closeIconText = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_close_icon_text"));
    noTipsView = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_ll_close_floating_ball_not_tips"));
    noTipsView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap flips the state and switches the icon and text color to match.
        noTipsChecked = !noTipsChecked;
        updateCheckState(noTipsChecked);
        try {
          int closeCount = IconViewPrefs.getCloseCount(UserManager.getInstance().getLoginRecord().open_id);
          Map params = IconCloseDialog.this.buildReportParams(closeCount);
          params.put("chooseNoTips", String.valueOf(noTipsChecked));
        } catch (Exception e) {
          EventReport.reportError(null, e);
          Logger2.exception("YSDK.IconCloseDialog", e);
        }
      }
    });

    // The no-tips row is forced visible only after three or more confirmed closes. Below that it
    // keeps the layout's own visibility.
    if (IconViewPrefs.getCloseCount(UserManager.getInstance().getLoginRecord().open_id) >= 3) {
      noTipsView.setVisibility(View.VISIBLE);
    }

    // Exposure is reported each time onCreate builds the views.
    reportExposure();
  }

  private void reportExposure() {
    Map<String, String> params = new HashMap();
    params.put("icon_source", String.valueOf(MenuConfig.getInstance().getGravity()));
    EventReport.reportUserEvent("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show", params, System.currentTimeMillis(), true);
  }

  /**
   * Fills base report fields from the close count. At 3 or more, the no-tips box is reported as
   * shown and unchosen; below 3, as not shown, with chooseNoTips set to the string null. Callers
   * then add closeResult.
   */
  private Map buildReportParams(int closeCount) {
    Map params = new HashMap();
    if (closeCount >= 3) {
      params.put("showNoTipsBox", "true");
      params.put("chooseNoTips", "false");
    } else {
      params.put("showNoTipsBox", "false");
      params.put("chooseNoTips", "null");
    }
    params.put("icon_source", String.valueOf(MenuConfig.getInstance().getGravity()));
    return params;
  }

  private void updateCheckState(boolean checkState) {
    if (checkState) {
      closeIcon.setImageResource(checkedIconRes);
      closeIconText.setTextColor(brightTextColor);
    } else {
      closeIcon.setImageResource(uncheckedIconRes);
      closeIconText.setTextColor(dimTextColor);
    }
  }

  /**
   * Must run before setContentView, because requestFeature fails once content is set. Back press
   * and outside taps dismiss without calling either handler, so no count change or close report
   * happens then.
   */
  private void configureWindow() {
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    Window window = this.getWindow();
    if (window != null) {
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = -1;
      lp.height = -1;
      window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d9000000")));
      window.requestFeature(1);
      window.setLayout(-1, -1);
      window.setAttributes(lp);
      window.setGravity(17);
    }
  }

  private void onKeepUsing() {
    // Errors are logged by message only, so a failure in restoring the position skips the flag and
    // report steps after it.
    try {
      if (listener != null) {
        listener.hide();
      }
      Map params = buildReportParams(IconViewPrefs.getCloseCount(UserManager.getInstance().getLoginRecord().open_id));
      params.put("closeResult", "stillUse");
      IconWindowManager.getInstance().restoreIconPosition();
      if (this.noTipsChecked) {
        IconViewPrefs.setNoMoreTips(UserManager.getInstance().getLoginRecord().open_id, 1);
      }
      EventReport.reportUserEvent("YSDK_Icon_Close_Window_Close", 0, "icon close window close", params, System.currentTimeMillis(), true);
    } catch (final Exception e) {
      Logger2.e("YSDK.IconCloseDialog", e.getLocalizedMessage());
    }
  }

  private void onConfirmClose() {
    // Report params use the count before the increment. A stored 2 reports showNoTipsBox false and
    // stores 3, so the next dialog shows the no-tips row.
    int closeCount = IconViewPrefs.getCloseCount(UserManager.getInstance().getLoginRecord().open_id);
    Map params = this.buildReportParams(closeCount);
    params.put("closeResult", "close");
    IconViewPrefs.setCloseCount(UserManager.getInstance().getLoginRecord().open_id, closeCount + 1);
    if (this.noTipsChecked) {
      IconViewPrefs.setNoMoreTips(UserManager.getInstance().getLoginRecord().open_id, 1);
    }
    EventReport.reportUserEvent("YSDK_Icon_Close_Window_Close", 0, "icon close window close", params, System.currentTimeMillis(), true);
  }

  /**
   * Any stored value other than 1 lets the dialog show.
   */
  public static boolean shouldShow() {
    return IconViewPrefs.getNoMoreTips(UserManager.getInstance().getLoginRecord().open_id) != 1;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    configureWindow();
    // Inflated with the plugin context rather than the dialog's own context.
    View view = LayoutInflater.from(YsdkFramework.getInstance().getPluginContext()).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
    params.gravity = 17;
    setContentView(view, params);
    // applyFullScreen and initViews come after setContentView so the window content and the views
    // they look up exist.
    applyFullScreen();
    initViews();
  }
}
