/*
 * Prints framed integration hints to the log under the YSDK_TIPS or YSDK_CHECK tags and, for some
 * of them, shows a long toast on the framework's current activity. Every public method is static
 * and keeps no state. Most first ask YsdkFramework.getInstance().isTestEnv() and return at once
 * outside the test environment; the others log whenever they are called, or in one case only while
 * the framework is uninitialized. Every toast goes through showToast, which reads the plugin flag
 * and the current activity at call time. logSelfCheckStart and logSelfCheckEnd each print half of
 * one banner, so callers pair them around the self-check output.
 */
package com.tencent.ysdk.shell.framework.tips;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.log.Logger2;
import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.YsdkFramework;

/**
 * Holds only static helpers, so callers use it without an instance. Each helper brackets its lines
 * between a star border line and an opening header line, so one hint reads as one block in logcat.
 */
public class UserTips {
    /**
     * Prints nothing outside the test environment. The hint names a log line that appears about
     * once per second while the SDK runs and says it can be ignored.
     */
    public static void logAntiDebugTips() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* YSDK 在运行过程中没秒钟都会有一行下面的日志打印，该日志不影响YSDK以及游戏的任何功能，无需关注");
        Logger2.info("YSDK_TIPS", "* E/anti: anti once");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Not gated by isTestEnv, so the warning and its toast appear in every environment. The toast
     * passes false to showToast, so only showToast's own checks can suppress it.
     */
    public static void logTestVersion() {
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* This is a test version for YSDK!");
        Logger2.info("YSDK_TIPS", "* 该版本非YSDK正式版本，游戏可以使用该版本定位问题、调试等，但是不可使用该版本正式上线，上线时请使用官网下载的SDK");
        Logger2.info("YSDK_TIPS", "* YSDK 下载地址：http://wiki.open.qq.com/wiki/YSDK%E4%B8%8B%E8%BD%BD");
        Logger2.info("YSDK_TIPS", "***************************************************************");
        showToast("This is a test version for YSDK", false);
    }

    /**
     * The argument is joined into both the log line and the toast text. A null argument becomes
     * the text "null" through string concatenation, so the toast is still non-empty and still
     * shown, unless showToast's plugin or activity check stops it.
     */
    public static void logUsingTestEnvironment(String test) {
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* You are using: " + test);
        Logger2.info("YSDK_TIPS", "* 游戏当前连接的是YSDK的测试环境,测试环境主要用于联调和问题定位,上线前必须切换到正式环境!");
        Logger2.info("YSDK_TIPS", "* YSDK环境切换方式可以通过下面的链接了解");
        Logger2.info("YSDK_TIPS", "* YSDK 配置修改：http://wiki.open.qq.com/wiki/YSDK%E5%BF%AB%E9%80%9F%E6%8E%A5%E5%85%A5#2.1_.E9.85.8D.E7.BD.AE.E6.96.87.E4.BB.B6.E4.BF.AE.E6.94.B9");
        Logger2.info("YSDK_TIPS", "* YSDK测试环境与正式环境权限完全分离、游戏可以通过下面的链接了解对应权限!");
        Logger2.info("YSDK_TIPS", "* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
        Logger2.info("YSDK_TIPS", "***************************************************************");
        showToast("You are using: " + test, false);
    }

    /**
     * Gated on the test environment. The hint tells the game not to initialize or call the bundled
     * payment SDK on its own.
     */
    public static void logMidasIntegration() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* YSDK已经集成midas，游戏在接入过程中请不要再单独初始化或者调用米大师相关接口");
        Logger2.info("YSDK_TIPS", "* YSDK关于米大师接入、游戏币模式、道具直购等说明，请参考YSDK wiki：");
        Logger2.info("YSDK_TIPS", "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E7%B1%B3%E5%A4%A7%E5%B8%88%E7%AE%80%E4%BB%8B");
        Logger2.info("YSDK_TIPS", "* YSDK 从1.2.2版本开始切换为midas集成版，该版本支付不再依赖腾讯充值APP，而且接入有较大调整。游戏接入时可以参考文档更新");
        Logger2.info("YSDK_TIPS", "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Only logs, in the test environment, a pointer to the list of common payment error codes. It
     * shows no toast.
     */
    public static void logPayErrorCodes() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 如果游戏支付失败,常见的错误码以及对应的解决方案，可以参考下面的链接：");
        Logger2.info("YSDK_TIPS", "* 支付错误码：http://wiki.open.qq.com/wiki/Android%E5%B8%B8%E8%A7%81%E9%94%99%E8%AF%AF%E7%A0%81%E6%9F%A5%E8%AF%A2");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Meant for the case where payment is started without a context. The hint lists two causes:
     * the SDK was never initialized, or its onDestory was called too early.
     */
    public static void logPayContextNull() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* YSDK拉起支付时的上下文为空，无法正常拉起支付，请检查：");
        Logger2.info("YSDK_TIPS", "*    1. 是否已经完成了YSDK的初始化");
        Logger2.info("YSDK_TIPS", "*    2. 是否调用了YSDK的onDestory？YSDK的onDestory函数请在应用退出时调用，一般推荐在Main Activity的onDestory调用");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Logs three known payment problems, including the Activity names reported when an old payment
     * apk is still bundled. The block is longer but still gated on the test environment and never
     * toasts.
     */
    public static void logMidasPayIssues() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 目前YSDK的支付使用米大师，支付过程中可能会遇到以下问题，请游戏关注：");

        Logger2.info("YSDK_TIPS",
                "* （1）由于米大师SDK的兼容性问题，在部分机型上，可能会遇到充值成功以后，无法正常弹出或者无法弹出完整支付成功界面或者，没有收到回调的问题，此时充值已经到账，建议应用触发查余额逻辑拉取余额解决。");
        Logger2.info("YSDK_TIPS",
                "* （2）由于第三方支付的实现方式的原因，游戏可能会遇到充值成功以后，没有收到成功回调的问题。通过下面的地址了解：");
        Logger2.info("YSDK_TIPS",
                "*     游戏币托管模式充值注意事项：http://wiki.open.qq.com/wiki/%E6%B8%B8%E6%88%8F%E6%8E%A5%E5%85%A5%E7%B1%B3%E5%A4%A7%E5%B8%88%E6%B5%81%E7%A8%8B#2.2.2_.E6.B3.A8.E6.84.8F.E4.BA.8B.E9.A1.B9");
        Logger2.info("YSDK_TIPS",
                "* （3）游戏在如果使用过老版本YSDK，集成过TencentPay.apk的，在更新到1.2.2版本以上时，切记删除该apk。负责会导致拉起支付时有如下提示：");
        Logger2.info("YSDK_TIPS", "*     需要注册以下Activity的权限但是未按要求注册：");
        Logger2.info("YSDK_TIPS", "*     com.tencent.midas.qq.APMidasQQWalletActivity");
        Logger2.info("YSDK_TIPS", "*     com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
        Logger2.info("YSDK_TIPS", "*     com.tencent.midas.wx.APMidasWXPayActivity");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Tells integrators that the "beacon: no appkey" message seen during init does not affect
     * login.
     */
    public static void logBeaconNoAppkey() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* SDK初始化会存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
        Logger2.info("YSDK_TIPS", "* beacon: no appkey !! ");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Uses the YSDK_CHECK tag, like logPayInitFailed and the self-check banners. A filter on
     * YSDK_TIPS alone will therefore miss it.
     */
    public static void logQQInitFailed() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_CHECK", "* QQ 模块初始化失败，如果没有接入QQ模块，则不用关注，如果接入QQ模块，请确认ysdkconf.ini中手Q的appid信息是否配置正确");
        Logger2.info("YSDK_CHECK", "***************************************************************");
    }

    /**
     * Same shape as logQQInitFailed, but it logs under YSDK_TIPS rather than YSDK_CHECK.
     */
    public static void logWeChatInitFailed() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 微信模块初始化失败，如果没有接入微信模块，则不用关注，如果接入微信模块，请确认ysdkconf.ini中微信的appid信息是否配置正确");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Points at the payment offerid in ysdkconf.ini. It is logged under YSDK_CHECK in the test
     * environment only.
     */
    public static void logPayInitFailed() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_CHECK", "* 支付模块初始化失败，如果没有接入支付模块，则不用关注，如果接入支付模块，请确认ysdkconf.ini中支付的offerid信息是否配置正确");
        Logger2.info("YSDK_CHECK", "***************************************************************");
    }

    /**
     * Lists the login error codes the hint covers and links to the checklist for them. It is gated
     * on the test environment.
     */
    public static void logQQLoginTips() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 游戏接入过程中，如果遇到手Q登录无回调、手Q无法登录、手Q弹100044、100416等错误，请按照下面的检查步骤检查");
        Logger2.info("YSDK_TIPS", "* 手Q登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.1_.E6.89.8BQ.E7.99.BB.E5.BD.95.E5.BC.82.E5.B8.B8.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4.EF.BC.88.E6.89.8BQ.E7.95.8C.E9.9D.A2.E6.8A.A5.E9.94.99.E3.80.81.E6.B2.A1.E6.9C.89.E5.9B.9E.E8.B0.83.E7.AD.89.EF.BC.89");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Marks a ClassNotFoundException printed by the login SDK as harmless to login.
     */
    public static void logOpenSdkException() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 注意：目前的OpenSDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
        Logger2.info("YSDK_TIPS", "* java.lang.ClassNotFoundException: com.tencent.stat.StatConfig");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    public static void logWeChatLoginTips() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 游戏接入过程中，如果遇到微信登录无回调、无法拉起微信等错误，请按照下面的检查步骤检查");
        Logger2.info("YSDK_TIPS", "* 微信登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.2_.E5.BE.AE.E4.BF.A1.E7.99.BB.E5.BD.95.E4.B8.8D.E4.BA.86.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Always logs, whatever the environment. It quotes the ret -2 "app is not existed" response as
     * the sign that the app lacks permission for the current environment.
     */
    public static void logPermissionErrorTips() {
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 当游戏调用接口报下面的错误时，表示游戏尚无对应YSDK环境权限。");
        Logger2.info("YSDK_TIPS", "* \"{\"ret\":-2,\"msg\":\"client request's app is not existed\"}\" ");
        Logger2.info("YSDK_TIPS", "* 游戏可以按照下面的链接在open官网开通对应的权限。");
        Logger2.info("YSDK_TIPS", "* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * The text speaks of "the exception above", so callers log the failure first and call this
     * afterwards. The log line blames the HTTPS login on a wrong device clock, and the toast asks
     * the user to fix the phone time and restart.
     */
    public static void logSystemTimeError() {
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* 当游戏调用YSDK接口报上面的异常导致游戏无法登录时，请先检查手机的时间设置是否正确,YSDK的登录模块使用HTTPS，对设备时间有要求。");
        Logger2.info("YSDK_TIPS", "***************************************************************");
        showToast("系统异常，请调整手机时间到当地时间并重启后重试！", false);
    }

    /**
     * Like logWakeupNotify and logRelationNotify, this only points at the callback constants page
     * and the demo. All three are gated on the test environment.
     */
    public static void logLoginNotify() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* LoginNotify 主要返回登陆相关的信息,回调设置请参考YSDK Demo");
        Logger2.info("YSDK_TIPS", "* LoginNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    public static void logWakeupNotify() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* WakeupNotify 仅仅返回本次应用启动的信息，不会返回登录信息，登录信息请关注onLoginNotify,回调设置请参考YSDK Demo");
        Logger2.info("YSDK_TIPS", "* WakeupNotify中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    public static void logRelationNotify() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* RelationNotify 主要返回获取用户个人信息或者关系链相关的信息,回调设置请参考YSDK Demo");
        Logger2.info("YSDK_TIPS", "* RelationNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
        Logger2.info("YSDK_TIPS", "***************************************************************");
    }

    /**
     * Opens the self-check banner with its header line but no closing border. Unless
     * logSelfCheckEnd follows, the block stays open in the log.
     */
    public static void logSelfCheckStart() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_CHECK", "*   SDK自检模块检测开始,游戏可以结合日志信息确认对应配置是否正确   *");
    }

    /**
     * Closes the banner that logSelfCheckStart opened. Both check isTestEnv, so in one environment
     * either both print or neither does.
     */
    public static void logSelfCheckEnd() {
        if (!YsdkFramework.getInstance().isTestEnv()) {
            return;
        }
        Logger2.info("YSDK_CHECK", "*   SDK自检模块检测结束,游戏可以结合检测过程日志确认配置是否正确   *");
        Logger2.info("YSDK_CHECK", "***************************************************************");
    }

    /**
     * Ungated, so this warning and its toast appear whenever the JS debug mode of the in-game icon
     * is reported on.
     */
    public static void logJsDebugMode() {
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
        Logger2.info("YSDK_TIPS", "* SDK 游戏内icon 的JS调试模式已开启,上线前请关闭");
        Logger2.info("YSDK_TIPS", "***************************************************************");
        showToast("游戏内icon 的JS调试模式已开启,上线前请关闭！", false);
    }

    /**
     * Builds the message from libName. For example, "libfoo.so" gives a log line and a toast
     * asking to copy libfoo.so into the matching jniLibs directory.
     */
    public static void logCopySoLibs(String libName) {
        Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");

        Logger2.info("YSDK_TIPS", "* 需要将" + libName + "拷贝到对应的jniLibs目录下");
        Logger2.info("YSDK_TIPS", "***************************************************************");
        showToast("需要将" + libName + "拷贝到对应的jniLibs目录下！", false);
    }

    /**
     * Prints nothing once the framework reports it is initialized. Otherwise it names the API in
     * tipsWord that needs YSDKApi.init() first.
     */
    public static void logInitRequired(String tipsWord) {
        try {
            if (YsdkFramework.getInstance().isInitialized()) {
                return;
            }
            Logger2.info("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
            Logger2.info("YSDK_TIPS", "* 在调用" + tipsWord + "之前需要先调用YSDKApi.init()进行初始化");
            Logger2.info("YSDK_TIPS", "***************************************************************");
            // Passing true makes showToast return at its first check, so this hint reaches the log
            // only and shows no toast.
            showToast("在调用" + tipsWord + "之前需要先调用YSDKApi.init()进行初始化", true);
        } catch (Exception e) {
            Logger2.debug("YSDK_TIPS", e.getLocalizedMessage());
        }
    }

    /**
     * The second argument suppresses the toast when true. After it, the checks run in order: empty
     * text, plugin environment, no current activity. Each failed check logs at debug level and
     * returns, so a toast appears only when every check passes.
     */
    private static void showToast(String toast, boolean notShowToast) {
        if (notShowToast) {
            return;
        }
        if (TextUtils.isEmpty(toast)) {
            Logger2.debug("YSDK", "toast msg empty");
            return;
        }
        // In a plugin environment, no toast is shown at all, even with a valid activity and text.
        if (YSDKInitProvider.isLoadPlugin()) {
            Logger2.debug("YSDK", "userTips no show toast in plugin env");
            return;
        }
        // The activity is fetched on every call rather than cached, so a toast goes to whichever
        // activity the framework holds at that moment.
        Activity mActivity = YsdkFramework.getInstance().getActivity();
        if (mActivity == null) {
            Logger2.debug("YSDK", "activity is null");
            return;
        }
        // Toast.makeText throws when called from a thread without a Looper. The catch keeps such a
        // failure from reaching callers of the log helpers.
        try {
            Toast.makeText(mActivity, toast, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("YSDK", "userTips show toast but exception " + e.getMessage());
        }
    }

}
