/*
 * Shows a full-screen debug dialog that lists version and login details and offers a few test
 * actions. onCreate configures the window first, then inflates the layout through the plugin
 * context, then applies full-screen flags, and finally fills the views. Window setup has to come
 * before setContentView, because Window.requestFeature is only accepted before content is added.
 * Each label is filled by appending a value to the text already in the layout. The CGDebugInfo
 * given to the constructor supplies the guid, device id, openid and extra data rows.
 */
package ysdk.cg.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import app.display.resource.ResourceUtils;
import app.log.Logger2;
import app.login.freelogin.FreeLoginUserManager;
import ysdk.debug.DebugManager;

/**
 * 登录调试 Dialog
 *
 */

public class CGDebugDialog extends Dialog {
    /**
     * Supplies the four login rows. It may be null, and then those rows keep only their layout
     * text.
     */
    private CGDebugInfo cgInfo;

    /**
     * When the context is an Activity, it is recorded as the owner so the dialog is tied to it.
     * Other contexts leave no owner set.
     */
    public CGDebugDialog(@NonNull Context context, CGDebugInfo cgInfo) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.cgInfo = cgInfo;
    }

    /**
     * Looks up views by resource name through ResourceUtils, appends live values to each label's
     * existing text, then wires the buttons. The whole body sits in one try block. If a lookup
     * returns null or a call throws, the remaining labels and listeners are skipped and only the
     * exception message is logged as a warning.
     */
    private void populateViews() {
        try {
            TextView tvLabel = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_plugin_version"));
            // Appending rather than replacing keeps the layout caption. For example, a label whose
            // layout text is "Plugin: " ends up as that caption followed by the loaded plugin
            // version.
            tvLabel.setText(tvLabel.getText().toString() + PluginManager.getInstance().getLoadedPluginVersion());

            final TextView guidTxt = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_yyb_guid"));
            final TextView deviceIdTxt = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_device_id"));
            final TextView openIdTxt = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_open_id"));
            final TextView extraDataTxt = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_extra_data"));

            TextView tvVersion = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_version"));
            tvVersion.setText(tvVersion.getText().toString() + YsdkFramework.getInstance().getVersion());

            // checkOkhttp is called before the two flags below are read, so the labels show the
            // state after this check.
            DynamicLoader.checkOkhttp();
            TextView tvOkhttpExists = findViewById(ResourceUtils.getViewId("com_tencent_game_okhttp"));
            tvOkhttpExists.setText(tvOkhttpExists.getText().toString() + DynamicLoader.okhttpExists);
            TextView tvOkioExits = findViewById(ResourceUtils.getViewId("com_tencent_game_okio"));
            tvOkioExits.setText(tvOkioExits.getText().toString() + DynamicLoader.okioExists);
            // Without cgInfo, the four rows looked up above keep only their captions.
            if (cgInfo != null) {
                guidTxt.setText(guidTxt.getText().toString() + cgInfo.getGuid());
                deviceIdTxt.setText(deviceIdTxt.getText().toString() + cgInfo.getDeviceId());

                openIdTxt.setText(openIdTxt.getText().toString() + cgInfo.getOpenId());
                extraDataTxt.setText(extraDataTxt.getText().toString() + cgInfo.getExtraData());
            }

            findViewById(ResourceUtils.getViewId("com_tencent_ysdk_exit_game")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the whole process at once with status 0, not just this dialog.
                    System.exit(0);
                }
            });
            // 关闭按钮
            findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_confirm_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            //debug球
            findViewById(ResourceUtils.getViewId("com_tencent_ysdk_open_debug_ball")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugManager.getInstance().showConfigView();
                }
            });
            findViewById(ResourceUtils.getViewId("com_tencent_send_msg_2_yyb")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a fixed test string as a game event, so the event path can be tried
                    // without a real login result.
                    FreeLoginUserManager.getInstance().sendGameEvent("testGameEvent");
                }
            });
            findViewById(ResourceUtils.getViewId("com_tencent_dynamic_load_okhhtp")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only calls prepareOkhttpIfNeed. The okhttp and okio labels are not refreshed
                    // and keep the values read when the dialog was created.
                    DynamicLoader.prepareOkhttpIfNeed();
                }
            });
        } catch (Exception e) {
            Logger2.warn("YSDK", e.getMessage());
        }


    }

    /**
     * Makes the dialog closable by back or by an outside touch, and sizes the window to fill the
     * screen with an opaque grey background. It must run before setContentView in onCreate, since
     * requestFeature throws once content has been set.
     */
    private void setupWindow() {
        // 设置窗口属性
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            // The colour is in ARGB form, and the leading FF alpha makes the background fully
            // opaque.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFAAAAAA")));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Hides the status bar, and on API 28 and above also lets the window draw into the display
     * cutout on the short edges with a stable full-screen layout. Any exception is swallowed, so
     * onCreate still goes on to populateViews.
     */
    private void setupFullScreen() {
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Clears the decor view's padding so the content can reach the screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The order matters. Window setup comes before content, and populateViews runs last because
     * findViewById only finds views once the content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // 加载布局
        View view = LayoutInflater.from(YsdkFramework.getInstance().getPluginContext())
                .inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_cg_debug_view"), null);
        // The view is inflated with no parent, so these wrap-content params with centre gravity
        // decide its size and position inside the full-screen window.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        setContentView(view, lp);
        setupFullScreen();
        populateViews();
    }
}
