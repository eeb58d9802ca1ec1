/*
 * Shows one image ad as a full-screen panel window over the current activity, with a skip label
 * that counts down. show builds or reuses the views through initViews, then loads the image
 * asynchronously with ImageLoader. Only a successful load starts the countdown; a failed load
 * closes the window. Tapping the image opens the action URL and closes the window, and tapping the
 * skip label or waiting three seconds also closes it. Every closing path goes through close, which
 * hides the root view and detaches it.
 */
package a.a.a.a.module.ad;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.DisplayUtils;
import app.display.resource.ResourceUtils;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.report.jump.BrowserJumper;

import java.util.HashMap;
import java.util.Map;

public class AdView {
    private RelativeLayout rootLayout;
    private WindowManager windowManager;
    private ImageView imageView;
    String imageUrl;
    String actionUrl;
    private int screenWidth;
    private int screenHeight;
    TextView skipText;


    public AdView(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;

    }

    private void initViews() {
        // The window manager is taken from the activity, so the panel is attached to that
        // activity's window.
        if (windowManager == null) {
            windowManager = (WindowManager) YsdkFramework.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        // The views are inflated once with the plugin context and looked up by name through
        // ResourceUtils. Later calls reuse the same views.
        if (imageView == null || rootLayout == null || skipText == null) {
            LayoutInflater inflater = LayoutInflater.from(YsdkFramework.getInstance().getPluginContext());
            int layoutId = ResourceUtils.getLayoutId("com_tencent_ysdk_ad");

            rootLayout = (RelativeLayout) inflater.inflate(layoutId, null);
            imageView = (ImageView) rootLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_ad_imageView"));


            skipText = (TextView) rootLayout.findViewById(ResourceUtils.getViewId("com_tencent_ysdk_ad_jumpover"));
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        // 获取屏幕的宽度和高度
        screenWidth = DisplayUtils.getScreenWidth(YsdkFramework.getInstance().getContext());
        screenHeight = DisplayUtils.getScreenHeight(YsdkFramework.getInstance().getContext());
        // 设置浮窗LayoutParams相关参数
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // The window takes the full screen size in pixels from DisplayUtils, recomputed on every
        // call.
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        // Adding a view that already has a parent throws, so an attached root is only laid out
        // again.
        if (rootLayout.getParent() == null) {
            windowManager.addView(rootLayout, layoutParams);
        } else {
            windowManager.updateViewLayout(rootLayout, layoutParams);
        }
        rootLayout.setVisibility(View.VISIBLE);

        // The click event carries actionUrl in the error-message slot of the report.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserJumper.openUrl(YsdkFramework.getInstance().getActivity(), actionUrl, 2);
                AdReport.reportEvent("YSDK_AD_CLICK_AD", 0, actionUrl, null);
                close();
            }
        });
    }

    /**
     * 关闭当期浮窗
     */
    final synchronized void close() {
        // The view is hidden first, so the ad disappears even if removal fails. A detached view is
        // not removed again, and any exception is only printed. This lets close run several times,
        // from the skip tap, the timer and a failed load.
        try {
            rootLayout.setVisibility(View.GONE);
            if (rootLayout.getParent() != null) {
                windowManager.removeView(rootLayout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void show() {
        initViews();
        // The countdown starts only after the image is set, so a slow download delays it.
        ImageLoader.loadInto(imageUrl, imageView, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                // The label shows 2, then 1 at one second and 0 at two seconds. At three seconds
                // the timer closes the window and reports a skip event, whether or not the window
                // was already closed.
                skipText.setText("跳过 2");
                // A new Handler binds to the looper of the thread that creates it. onSuccess comes
                // from onPostExecute, which runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        Map params = new HashMap();
                        params.put("ACTION_URL", actionUrl);
                        params.put("IMAGE_URL", imageUrl);
                        AdReport.reportEvent("YSDK_AD_JUMP_OVER_AD", 0, "", params);
                    }
                }, 3 * 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skipText.setText("跳过 0");
                    }
                }, 2 * 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skipText.setText("跳过 1");
                    }
                }, 1 * 1000);

            }

            @Override
            public void onFailure() {
                close();
            }
        });
    }
}
