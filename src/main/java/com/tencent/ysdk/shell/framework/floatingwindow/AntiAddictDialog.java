/*
 * Shows a blocking, full-window dialog with a transparent background. Its title and text come from
 * an AntiAddictRet, and its only button logs the user out and ends the process. The layout and
 * view ids are looked up by name through ResourceUtils, and the layout is inflated with the
 * framework's plugin context rather than the dialog's own. The back key, outside touches and
 * cancelling are all disabled, so the button is the only way out.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.display.resource.ResourceUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

public class AntiAddictDialog extends Dialog {

  private final AntiAddictRet antiAddictRet;

  public AntiAddictDialog(@NonNull Context context, AntiAddictRet antiAddictRet) {
    super(context);
    // When the dialog is built from an Activity, that activity becomes its owner; other contexts
    // leave no owner set.
    if (context instanceof Activity) {
      setOwnerActivity((Activity) context);
    }
    this.antiAddictRet = antiAddictRet;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before setContentView below, because requestFeature in setupWindow is only
    // accepted before any content is added.
    setupWindow();

    final Context pluginContext = YsdkFramework.getInstance().getPluginContext();
    // 实例化对话框布局文件
    View root = LayoutInflater.from(pluginContext).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_zenvario_dialog"), null);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    setContentView(root,layoutParams);
    bindViews();
  }

  private void setupWindow() {
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    // 设置窗口背景透明
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 内容显示的宽度
      layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; // 内容显示的高度
      window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
      window.requestFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      window.setAttributes(layoutParams);
      window.setGravity(Gravity.CENTER);
    }
  }

  @Override
  public void onBackPressed() {
    // 不处理返回键
  }

  private void bindViews(){
    TextView continueBtn = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_button"));
    continueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Logout is issued first, then System.exit(0) ends the whole process, so nothing after
        // this handler runs.
        YSDKApi.logout();
        System.exit(0);
      }
    });
    // With no result, the button still works, but the title and content keep whatever text the
    // layout defines.
    if (antiAddictRet == null){
      return;
    }
    TextView contentTitle = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_title"));
    contentTitle.setText(antiAddictRet.title);
    TextView contentTv = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_zenvario_dialog_content"));
    contentTv.setText(antiAddictRet.content);
  }

}
