package app.zenvario2;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import a.a.a.a.module.ModuleBase;
import app.log.Logger2;
import app.thread.ThreadManager;
import app.user.UserManager;
import app.zenvario.ZenvaRioService;
import app.zenvario.callback.AntiAddictCallback;
import app.zenvario.model.LoginJudgeModel;
import app.zenvario.model.VisitorLoginModel;
import app.zenvario.params.AntiAddictTraceReport;
import app.zenvario.params.JudgeTimingParams;
import app.zenvario.request.JudgeTimingRequest;
import app.zenvario.request.QueryCertificationRequest;
import app.zenvario.request.ReportExecuteRequest;
import app.zenvario.response.CertificationResponse;
import app.zenvario.response.JudgeTimingResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.floatingwindow.AntiAddictDialog;
import com.tencent.ysdk.shell.framework.report.jump.BrowserJumper;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.web.browser.BrowserManager;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.util.List;

import org.json.JSONObject;

/**
 * 防沉迷模块（"zenvaRio"）：登录时按服务器规则打开实名/游客页面或下发指令，
 * 游戏在前台时每 5 分钟上报游戏时长并执行服务器下发的指令。
 * 只在 YSDK_ZENVARIO_SWITCH 打开时生效。
 */
public class AntiAddictModule extends ModuleBase implements ZenvaRioService {
    private static final String TAG = "YSDK_ZENVARIO";

    /**
     * 实名/游客页面的浏览器类型
     */
    private static final int REGISTER_WINDOW_TYPE = 16;

    /**
     * 指令来源：1 登录，2 游戏时长
     */
    private static final int MODULE_LOGIN = 1;
    private static final int MODULE_TIMING = 2;

    /**
     * 指令类型：1 提示，2 禁止游戏（退出），3 打开页面
     */
    private static final int INSTRUCTION_TIP = 1;
    private static final int INSTRUCTION_LOGOUT = 2;
    private static final int INSTRUCTION_OPEN_URL = 3;

    /**
     * 时长上报类型：1 游戏中定时上报，2 会话结束
     */
    private static final int FACT_PLAYING = 1;
    private static final int FACT_SESSION_END = 2;

    private static final int TIMING_INTERVAL_SECONDS = 300;

    private AntiAddictListener antiAddictListener;
    private AntiRegisterWindowCloseListener windowCloseListener;

    /**
     * 等待实名/游客页面结果的登录回调
     */
    private AntiAddictCallback loginCallback;
    private int visitorSwitch;
    private boolean windowOpen;

    private boolean visitor;
    private boolean restricted;
    private boolean logEnabled;

    /**
     * 是否在做防沉迷检测：登录校验后开启，登出时关闭
     */
    private boolean testMode;

    /**
     * 服务器返回的今日游戏时长（秒）
     */
    private int playSeconds;
    private String traceId = "";
    private int session;
    private long lastReportTime;
    private AntiAddictDialog dialog;

    public AntiAddictModule() {
        this.moduleName = "zenvaRio";
    }

    /**
     * @return true 登录结果稍后通过 callback 返回
     */
    @Override
    public boolean checkLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData,
                                   AntiAddictCallback callback, boolean windowCloseNeeded) {
        if (YsdkFramework.getInstance().getZenvaRioSwitch() != 1) {
            return false;
        }
        VisitorLoginModel visitorModel = new VisitorLoginModel(visitorLoginData);
        LoginJudgeModel judgeModel = visitorModel.judgeLoginData != null
                ? visitorModel.judgeLoginData : new LoginJudgeModel(judgeLoginData);
        if (!testMode) {
            // 首次登录校验后开始检测，本次会话即开始计时
            testMode = true;
            startSession();
        }
        visitor = visitorModel.visitorLoginState == 1;
        if (!TextUtils.isEmpty(judgeModel.traceId)) {
            traceId = judgeModel.traceId;
        }

        if (windowCloseNeeded) {
            // 选择游客后重新校验的结果，关闭实名页面
            closeRegisterWindow();
            if (visitor) {
                callback.onVisitorLogin();
                return true;
            }
        } else if (visitorModel.visitorSwitch == 1 && !TextUtils.isEmpty(visitorModel.visitorLoginUrl)) {
            // 需要实名注册：打开实名/游客页面，结果由页面通过 refreshState / clearState 或关闭窗口返回
            loginCallback = callback;
            visitorSwitch = visitorModel.visitorSwitch;
            openRegisterWindow(visitorModel.visitorLoginUrl);
            callback.onStart();
            return true;
        }

        deliverInstructions(MODULE_LOGIN, judgeModel.instructions, judgeModel.traceId);
        return false;
    }

    /**
     * 页面选择游客登录：带游客开关重新校验登录
     */
    @Override
    public void clearState() {
        AntiAddictCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.onVisitorSwitch(visitorSwitch);
        }
    }

    /**
     * 页面完成实名注册：登录成功
     */
    @Override
    public void refreshState() {
        visitor = false;
        AntiAddictCallback callback = loginCallback;
        loginCallback = null;
        closeRegisterWindow();
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public int getStatus() {
        return playSeconds;
    }

    /**
     * 上报游戏对指令的执行
     */
    @Override
    public void handleResult(AntiAddictRet antiAddictRet, long startTime) {
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        AntiAddictTraceReport report = new AntiAddictTraceReport();
        report.ruleName = antiAddictRet.ruleFamily;
        report.instrTraceId = antiAddictRet.traceId;
        report.execTime = startTime;
        report.platform = ePlatform.getEnum(record.platform);
        report.openId = record.open_id;
        RequestDispatcher.getInstance().postRequest(new ReportExecuteRequest(report));
    }

    @Override
    public boolean isRestricted() {
        return restricted;
    }

    @Override
    public boolean isShowingDialog() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public boolean isTimeLimited() {
        return visitor;
    }

    @Override
    public void notifyResult(int code, AntiAddictRet antiAddictRet) {
        deliver(code, antiAddictRet);
    }

    /**
     * 重新校验失败后关闭实名页面
     */
    @Override
    public void onRegisterWindowClose() {
        closeRegisterWindow();
    }

    @Override
    public void queryCertification(final QueryCertificationCallback queryCertificationCallback) {
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        QueryCertificationRequest request = new QueryCertificationRequest(record.getLoginType(),
                record.platform, record.open_id, record.getAccessToken(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                queryCertificationCallback.onQueryCertification(((CertificationResponse) response).getCertification());
            }
        });
        RequestDispatcher.getInstance().postRequest(request);
    }

    /**
     * 回到前台：开始计时，每 5 分钟上报一次时长
     */
    @Override
    public void startSession() {
        if (!testMode) {
            return;
        }
        final int current = ++session;
        lastReportTime = System.currentTimeMillis();
        scheduleTiming(current);
    }

    /**
     * 进入后台：停止计时并上报本次会话剩余时长
     */
    @Override
    public void resetSession() {
        session++;
        if (lastReportTime > 0) {
            reportTiming(FACT_SESSION_END);
            lastReportTime = 0;
        }
    }

    @Override
    public void setAntiAddictListener(AntiAddictListener antiAddictListener) {
        this.antiAddictListener = antiAddictListener;
    }

    /**
     * 防沉迷日志开关
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    @Override
    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener) {
        this.windowCloseListener = antiRegisterWindowCloseListener;
    }

    /**
     * 登出时关闭防沉迷检测：停止计时（登录态已清除，不再上报），清除该用户的状态
     */
    @Override
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
        if (!testMode) {
            session++;
            lastReportTime = 0;
            visitor = false;
            restricted = false;
            traceId = "";
            visitorSwitch = 0;
            playSeconds = 0;
        }
    }

    /**
     * 防沉迷日志（回包内容），日志开关打开时输出
     */
    @Override
    public void logResponse(String text) {
        if (logEnabled) {
            Logger2.info(TAG, text);
        }
    }

    private void scheduleTiming(final int current) {
        ThreadManager.getInstance().postDelayedSeconds(new Runnable() {
            @Override
            public void run() {
                // 会话已结束或重新开始时不再上报
                if (current != session) {
                    return;
                }
                reportTiming(FACT_PLAYING);
                scheduleTiming(current);
            }
        }, TIMING_INTERVAL_SECONDS);
    }

    private void reportTiming(int factType) {
        long now = System.currentTimeMillis();
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        JudgeTimingParams params = new JudgeTimingParams();
        params.context = traceId;
        params.factType = factType;
        params.duration = (int) ((now - lastReportTime) / 1000);
        params.visitorSwitch = visitorSwitch;
        params.platform = ePlatform.getEnum(record.platform);
        params.openId = record.open_id;
        lastReportTime = now;
        RequestDispatcher.getInstance().postRequest(new JudgeTimingRequest(params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                onTimingResult((JudgeTimingResponse) response);
            }
        }));
    }

    private void onTimingResult(JudgeTimingResponse response) {
        if (response.resultCode != 0) {
            Logger2.error(TAG, "judge timing fail " + response.errorCode + " " + response.errorMessage);
            return;
        }
        playSeconds = response.getDuration();
        if (!TextUtils.isEmpty(response.getTraceId())) {
            traceId = response.getTraceId();
        }
        deliverInstructions(MODULE_TIMING, response.getInstructions(), response.getTraceId());
    }

    private void deliverInstructions(int module, List instructions, String instrTraceId) {
        if (instructions == null) {
            return;
        }
        for (Object instruction : instructions) {
            deliver(module, new AntiAddictRet((SingleInstructionModel) instruction, instrTraceId));
        }
    }

    /**
     * 指令交给游戏的监听；游戏未设置监听时由 SDK 执行：提示、禁止游戏弹窗或打开页面
     */
    private void deliver(final int module, final AntiAddictRet ret) {
        if (ret.type == INSTRUCTION_LOGOUT) {
            restricted = true;
        }
        ThreadManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                if (antiAddictListener != null) {
                    if (module == MODULE_LOGIN) {
                        antiAddictListener.onLoginLimitNotify(ret);
                    } else {
                        antiAddictListener.onTimeLimitNotify(ret);
                    }
                    return;
                }
                execute(ret);
            }
        });
    }

    private void execute(AntiAddictRet ret) {
        Activity activity = YsdkFramework.getInstance().getActivity();
        if (ret.type == INSTRUCTION_LOGOUT && activity != null) {
            dialog = new AntiAddictDialog(activity, ret);
            dialog.show();
        } else if (ret.type == INSTRUCTION_OPEN_URL && !TextUtils.isEmpty(ret.url)) {
            BrowserJumper.openUrl(YsdkFramework.getInstance().getContext(), ret.url, REGISTER_WINDOW_TYPE);
        } else if (ret.type == INSTRUCTION_TIP) {
            Toast.makeText(YsdkFramework.getInstance().getContext(), ret.content, Toast.LENGTH_LONG).show();
        }
    }

    private void openRegisterWindow(final String url) {
        windowOpen = true;
        ThreadManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                BrowserJumper.openUrl(YsdkFramework.getInstance().getContext(), url, null,
                        REGISTER_WINDOW_TYPE, null, new WebBrowser.PageEventListener() {
                            @Override
                            public void onPageStarted() {
                            }

                            @Override
                            public void onPageFinished() {
                            }

                            @Override
                            public void onClose(int closeType) {
                                onRegisterWindowClosed();
                            }
                        });
            }
        });
    }

    private void closeRegisterWindow() {
        if (windowOpen) {
            BrowserManager.closeBrowser(REGISTER_WINDOW_TYPE);
        }
    }

    /**
     * 实名页面关闭；页面没有给出结果时（用户直接关闭）登录以未实名结束
     */
    private void onRegisterWindowClosed() {
        windowOpen = false;
        if (windowCloseListener != null) {
            windowCloseListener.onWindowClose();
        }
        AntiAddictCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.onExit();
        }
    }
}
