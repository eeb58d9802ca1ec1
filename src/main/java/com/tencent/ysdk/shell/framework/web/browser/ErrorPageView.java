/*
 * Error overlay that inflates its layout by resource name and binds a refresh button. Pressing the
 * button hides the overlay, reloads the stored WebView and makes that WebView visible. The reload
 * listener reads the webView field when it runs, so setWebView must be called before the button
 * can be pressed.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import app.display.resource.ResourceUtils;

/**
 * 加载web页面错误提示界面
 */
public class ErrorPageView extends RelativeLayout {
    private LayoutInflater inflater;
    private Button refreshButton;
    private WebView webView;

    /**
     * The overlay is hidden before the reload so that the refreshed content is not covered by it.
     */
    private OnClickListener reloadListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            //提示错误界面消失并刷新页面
            setVisibility(View.GONE);
            webView.reload();
            //显示刷新后的WebView
            webView.setVisibility(View.VISIBLE);
        }
    };

    public ErrorPageView(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * All three constructors call this, so each of them inflates the layout into this view and
     * binds the refresh button in the same way.
     */
    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // An inflate error is logged and not rethrown, so construction goes on to the view lookups
        // below.
        try {
            inflater.inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_icon_errerpage"), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView imageView = (ImageView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_error_icon"));
        TextView textView1 = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_error_title"));
        TextView textView2 = (TextView) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_error_word"));
        refreshButton = (Button) findViewById(ResourceUtils.getViewId("com_tencent_ysdk_icon_fresh_btn"));
        refreshButton.setOnClickListener(reloadListener);

    }

    public void setWebView(WebView webView, String type) {
        this.webView = webView;
    }


}
