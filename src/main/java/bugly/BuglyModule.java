/*
 * Hooks the crash-reporting library into the framework when the YSDK_BUGLY_SWITCH config allows
 * it, and adds framework data to each crash report. onInit builds the reporting strategy and
 * registers a crash callback before it starts the reporter. It also keeps the reported user id
 * equal to the latest login open_id, and records the framework version in preferences on a
 * background thread. At crash time the callback logs the crash, then asks for extra message and
 * data. These come from the listener set through setBuglyListener, or from the native bridge when
 * no listener is set.
 */
package bugly;

import app.device.info.DeviceInfo;
import app.log.Logger2;
import app.thread.ThreadManager;
import a.a.a.a.module.ModuleBase;
import app.bugly.CrashModuleApi;
import app.bugly.NativeBridge;
import app.user.LoginListener;
import app.user.UserManager;

import android.content.SharedPreferences;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

import java.util.HashMap;
import java.util.Map;

public class BuglyModule extends ModuleBase implements CrashModuleApi {
   /**
    * Read at crash time by both extra-info getters. While it is null they fall back to the native
    * bridge, so setting it at any point after init still takes effect for later crashes.
    */
   private BuglyListener buglyListener = null;

   public BuglyModule() {
      this.moduleName = "bugly";
   }

   /**
    * Only writes the crash details to the debug log. Nothing is sent or stored here; the library's
    * own report carries the data.
    */
   private void reportCrash(int crashType, String errorType, String errorMessage, String crashStackTrace) {
      String crashTypeStr = "unknown";
      // Types outside 0 to 3 keep the "unknown" label. For example, crashType 5 is logged as
      // "TypeName:unknown".
      switch (crashType) {
         case 0:
            crashTypeStr = "JAVA_CRASH";
            break;
         case 1:
            crashTypeStr = "JAVA_CATCH";
            break;
         case 2:
            crashTypeStr = "JAVA_NATIVE";
            break;
         case 3:
            crashTypeStr = "JAVA_U3D";
      }

      Logger2.debug("YSDK_BUGLY", "Crash Happen Type:" + crashType + " TypeName:" + crashTypeStr);
      Logger2.debug("YSDK_BUGLY", "errorType:" + errorType);
      Logger2.debug("YSDK_BUGLY", "errorMessage:" + errorMessage);
      Logger2.debug("YSDK_BUGLY", "errorStack:" + crashStackTrace);
   }

   /**
    * A registered listener takes priority over the native call. If neither answers, the result is
    * the initial empty string, never null.
    */
   private String getCrashExtMessage() {
      Logger2.info("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
      String extMsg = "";
      if (this.buglyListener != null) {
         Logger2.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
         extMsg = this.buglyListener.OnCrashExtMessageNotify();
      } else {
         try {
            Logger2.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
            extMsg = NativeBridge.getCrashExtMessageNative();
         } catch (UnsatisfiedLinkError e) {
            Logger2.debug("YSDK_DOCTOR", "ERROR-BuglyListener not set");
         }
      }
      return extMsg;
   }

   /**
    * Mirrors getCrashExtMessage for binary data. The result can still be null if a registered
    * listener returns null.
    */
   private byte[] getCrashExtData() {
      Logger2.info("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
      byte[] extData = null;
      if (this.buglyListener != null) {
         Logger2.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
         extData = this.buglyListener.OnCrashExtDataNotify();
      } else {
         try {
            Logger2.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
            extData = NativeBridge.getCrashExtDataNative();
         } catch (UnsatisfiedLinkError e) {
            // Unlike the listener path, a native link failure yields an empty array rather than
            // null.
            extData = "".getBytes();
            Logger2.debug("YSDK_DOCTOR", "ERROR-BuglyListener not set");
         }
      }
      return extData;
   }

   @Override
   public void onInit() {
      super.onInit();
      // The default of true means reporting is on unless the config explicitly turns it off.
      boolean buglySwitch = SwitchConfig.getBoolean("YSDK_BUGLY_SWITCH", true);
      if (!buglySwitch) {
         Logger2.debug("YSDK_BUGLY", "bugly module is closed!");
      } else {
         // Both the device model and the strategy must be set before initCrashReport, which
         // receives the finished strategy.
         CrashReport.setDeviceModel(YsdkFramework.getInstance().getContext(), DeviceInfo.getDeviceModel());
         CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(YsdkFramework.getInstance().getContext());
         strategy.setAppPackageName("com.tencent.ysdk");
         strategy.setAppVersion(YsdkFramework.getInstance().getVersion());
         strategy.setAppChannel(YsdkFramework.getInstance().getChannelId());
         // The delay is given in milliseconds, here 5 seconds.
         strategy.setAppReportDelay(5000L);
         strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Synchronized, so crashes reported from several threads build their maps one at a
            // time. The map from the superclass is kept and extended, with an empty map used when
            // it returns null.
            @Override
            public synchronized Map onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
               BuglyModule.this.reportCrash(crashType, errorType, errorMessage, errorStack);
               Map map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
               if (map == null) {
                  map = new HashMap();
               }

               // "ysdkver" and "extmsg" are added after the superclass entries, so they replace
               // any keys of the same name.
               map.put("ysdkver", YsdkFramework.getInstance().getVersion());
               map.put("extmsg", BuglyModule.this.getCrashExtMessage());
               return map;
            }

            // Logs the crash again and supplies the binary extra data. Its result comes from the
            // same listener-or-native lookup as the message.
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
               BuglyModule.this.reportCrash(crashType, errorType, errorMessage, errorStack);
               return BuglyModule.this.getCrashExtData();
            }
         });
         String appId = YsdkFramework.getInstance().getQqAppId();
         // The framework's QQ app id is the app id handed to the reporter.
         CrashReport.initCrashReport(YsdkFramework.getInstance().getContext(), appId, false, strategy);
         // Runs on every login notification without checking the result code, so the user id
         // becomes whatever open_id that notification carries.
         UserManager.addInnerListener(new LoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
               CrashReport.setUserId(userLoginRet.open_id);
            }
         });
         // The preference write runs on the thread manager, so the synchronous commit does not
         // block onInit.
         ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               SharedPreferences.Editor editor = YsdkFramework.getInstance().getContext().getSharedPreferences("BuglySdkInfos", 0).edit();
               // SDK version recorded under the SDK's own Bugly app id
               editor.putString("<BUGLY_SDK_APP_ID>", YsdkFramework.getInstance().getVersion());
               editor.commit();
            }
         });
      }
   }

   /**
    * Only replaces the stored listener; the crash callback reads it lazily when a crash is
    * handled.
    */
   @Override
   public void setBuglyListener(BuglyListener listener) {
      Logger2.info("YSDK_DOCTOR", "OK-setBuglyListener");
      this.buglyListener = listener;
   }
}
