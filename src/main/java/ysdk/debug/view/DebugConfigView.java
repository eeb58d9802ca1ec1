/*
 * Debug panel that lets a tester switch the backend environment, view or copy the debug summary,
 * remove the floating icon and fire simulated anti-addiction instructions. The constructor
 * inflates its layout by resource name and registers this view as the single click listener for
 * every button and for the panel itself; onClick picks the action by the clicked view's identity.
 * Simulated instructions go through showAntiAddictTip, which packs its arguments into JSON, wraps
 * them in a SingleInstructionModel and AntiAddictRet, and hands them to
 * ZenvaRioManager.notifyResult. refreshView fills the text and attaches or relays out the panel,
 * and removeFromWindow detaches it.
 */
package ysdk.debug.view;

import ysdk.debug.DebugManager;

import app.log.Logger2;
import app.zenvario.ZenvaRioManager;
import app.display.resource.ResourceUtils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugConfigView extends LinearLayout implements View.OnClickListener {

    /**
     * Set on each refreshView from DebugManager; null until the first refresh, so removeFromWindow
     * does nothing before the panel has been shown.
     */
    private WindowManager windowManager;

    private Context context;
    private Button closeButton;
    private Button formalButton;
    private Button testButton;
    private Button copyButton;
    private Button clearButton;
    private TextView removeIconView;
    private TextView infoText;
    private Button loginTipsButton;
    private Button loginLogoutHalfHoursButton;
    private Button loginOpenUrlOneButton;
    private Button loginOpenUrlTwoButton;
    private Button timeTipsButton;
    private Button timeLogoutButton;
    private Button timeOpenUrlOneButton;
    private Button timeOpenUrlTwoButton;

    public DebugConfigView(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as root makes the lookups below search the panel's own children;
        // every layout and view ID is resolved from its name at runtime.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_debug_config_view"), this);
        closeButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_close_button"));
        formalButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_formal_button"));
        testButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_test_button"));
        clearButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_clear_button"));
        infoText = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_info_text"));
        copyButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_copy_button"));
        removeIconView = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_remove_icon"));

        loginTipsButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button"));
        loginLogoutHalfHoursButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button"));
        loginOpenUrlOneButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button"));
        loginOpenUrlTwoButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button"));

        timeTipsButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button"));
        timeLogoutButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_logout_button"));
        timeOpenUrlOneButton = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button"));
        timeOpenUrlTwoButton= findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button"));


        // The panel itself also routes clicks to onClick, but no branch matches it, so tapping the
        // background does nothing.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIconView.setOnClickListener(this);
        // 模拟防沉迷
        loginTipsButton.setOnClickListener(this);
        loginLogoutHalfHoursButton.setOnClickListener(this);
        loginOpenUrlOneButton.setOnClickListener(this);
        loginOpenUrlTwoButton.setOnClickListener(this);

        timeTipsButton.setOnClickListener(this);
        timeLogoutButton.setOnClickListener(this);
        timeOpenUrlOneButton.setOnClickListener(this);
        timeOpenUrlTwoButton.setOnClickListener(this);

        setGravity(Gravity.START);

    }

    /**
     * 获取防沉迷时长，单位s
     */
    private int getPlayTime(){
        // Read afresh on each click, so the simulated messages carry the latest value
        // ZenvaRioManager holds.
        return ZenvaRioManager.getInstance().getStatus();
    }

    /**
     * 模拟下发防沉迷指令
     */
    private void showAntiAddictTip(int module, int taskId, String title, String msg, int openURL, String activeId, String url){
        // Arguments map to JSON keys as taskId to type, openURL to modal and activeId to
        // ruleFamily; module stays out of the JSON and is passed alongside to notifyResult. A
        // JSONException while building is logged under the tag DebugConfigView and no notification
        // is sent.
        try {
            JSONObject modelJson = new JSONObject();
            SingleInstructionModel model;
            modelJson.put("type", taskId);
            modelJson.put("title", title);         // 防沉迷弹窗标题
            modelJson.put("msg", msg);             // 防沉迷提醒内容
            modelJson.put("modal", openURL);
            modelJson.put("ruleFamily", activeId);
            modelJson.put("url", url);
            model = new SingleInstructionModel(modelJson);
            AntiAddictRet ret = new AntiAddictRet(model, "");
            ZenvaRioManager.getInstance().notifyResult(module, ret);
        } catch (JSONException e) {
            Logger2.log("DebugConfigView", "模拟防沉迷指令下发异常");
            Logger2.log("DebugConfigView", e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // One fixed page address, rebuilt on every click, is sent as the url of every simulated
        // instruction, whichever button was pressed.
        String openUrl = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=HP_APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";

        // Views are matched by reference, so each clicked view runs at most one branch.
        if (v == closeButton) {
            // Detaches only the panel; the floating icon stays.
            removeFromWindow();
        } else if (v == testButton) {
            // The environment buttons only write or remove the preference through DebugManager,
            // which is why each toast says a restart is needed.
            DebugManager.getInstance().switchToSandbox();
            Toast.makeText(context, "已切换至沙箱环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == formalButton) {
            DebugManager.getInstance().switchToFormal();
            Toast.makeText(context, "已切换至正式环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == clearButton) {
            DebugManager.getInstance().clearDebugConfig();
            Toast.makeText(context, "已清除环境配置，以ysdkconf中配置生效，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == copyButton) {
            // Flattens the summary for pasting, for example pkgName: a\nappid: b becomes pkgName:
            // a,appid: b.
            DebugManager.getInstance().copyToClipboard(DebugManager.getInstance().getDebugInfo().replace("\n", ","));
            Toast.makeText(context, "已复制进剪切板", Toast.LENGTH_LONG).show();
        } else if (v == removeIconView) {
            // Removes the floating icon while leaving this panel on screen.
            DebugManager.getInstance().hideIcon();
            Toast.makeText(context, "已移除调试页面的悬浮球，重启应用仍会展现", Toast.LENGTH_LONG).show();
        } else if (v == loginTipsButton) {
            // Login buttons send module 1 and time buttons module 2, and within each group type
            // runs 1, 2, 3; this one traces to module 1, type 1, modal 0, ruleFamily xg_work_tip,
            // with the current play time in the message.
            showAntiAddictTip(1, 1, "登录-游戏温馨提示", "您今天的游戏时长为"+getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。", 0, "xg_work_tip", openUrl);
        } else if (v == loginLogoutHalfHoursButton) {
            // Same module and title as the tip, but type 2 with modal 1 and ruleFamily
            // xg_work_noplay.
            showAntiAddictTip(1, 2, "登录-游戏温馨提示", "您今天的游戏时长为"+getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。",1, "xg_work_noplay", openUrl);
        } else if (v == loginOpenUrlOneButton) {
            // Both type 3 buttons of the login group differ only in message, modal (0 here, 1 in
            // the next branch) and ruleFamily.
            showAntiAddictTip(1, 3, "登录-游戏温馨提示", "登录时长OPENURl==1", 0, "xg_holiday_tip", openUrl);
        } else if (v == loginOpenUrlTwoButton) {
            showAntiAddictTip(1, 3, "登录-游戏温馨提示", "登录时长OPENURl != 1", 1, "xg_holiday_noplay", openUrl);
        } else if (v == timeTipsButton) {
            // Time-group buttons repeat the login group's type and modal values but all share
            // ruleFamily xg_alltime_noplaytime.
            showAntiAddictTip(2, 1, "时长-游戏温馨提示", "您今天的游戏时长为"+getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。", 0, "xg_alltime_noplaytime", openUrl);
        } else if (v == timeLogoutButton) {
            showAntiAddictTip(2, 2, "时长-游戏温馨提示", "您今天的游戏时长为"+getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。", 1, "xg_alltime_noplaytime", openUrl);
        } else if (v == timeOpenUrlOneButton) {
            showAntiAddictTip(2, 3, "时长-游戏温馨提示", "登录时长OPENURl==1", 0, "xg_alltime_noplaytime", openUrl);
        } else if (v == timeOpenUrlTwoButton) {
            showAntiAddictTip(2, 3, "时长-游戏温馨提示", "登录时长OPENURl != 1", 1, "xg_alltime_noplaytime", openUrl);
        }
    }

    /**
     * Text is reloaded on every call, so each icon tap shows the current domain and summary; the
     * domain TextView is looked up anew each time rather than kept in a field.
     */
    public void refreshView() {
        TextView currentDominText = findViewById(ResourceUtils.getViewId("com_tencent_ysdk_debug_config_current_domain_text"));
        currentDominText.setText(DebugManager.getInstance().getCurrentDomain());
        infoText.setText(DebugManager.getInstance().getDebugInfo());
        windowManager = DebugManager.getInstance().getWindowManager();
        // Fresh panel-type parameters with wrap-content size and translucent format; unlike the
        // icon's, no gravity, position or flags are set here.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Adding only when the panel has no parent, and otherwise relaying it out, keeps a
        // repeated tap from adding the same view to the window twice.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void removeFromWindow() {
        if (windowManager != null) {
            windowManager.removeView(this);
        }
    }
}
