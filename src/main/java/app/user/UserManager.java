/*
 * Gives callers one lazily created entry point for user operations. Each instance method looks up
 * the module registered under "user" in ModuleManager, caches it once found and forwards the call.
 * Without that module, the method logs an initialization warning built by CommonUtils and returns
 * a neutral fallback: false, an empty string, ePlatform.None or a record with ret set to 1. Static
 * members keep a shared queue of inner login listeners and report role information as an analytics
 * event.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import app.log.Logger2;
import app.stat.EventReport;
import app.util.CommonUtils;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

@YSDKSupportVersion("1.0.0")
public class UserManager {
   /**
    * Volatile so the double-checked locking in getInstance never hands out a partly constructed
    * object.
    */
   private static volatile UserManager instance;
   private static volatile ConcurrentLinkedQueue<LoginListener> innerListeners = new ConcurrentLinkedQueue<>();
   /**
    * Cached by getUserModule; stays null until ModuleManager returns an object that implements
    * UserModule.
    */
   private UserModule userModule;
   /**
    * Gates copyLoginRecord: while false, it reports failure instead of reading the module's
    * record.
    */
   private boolean resumed = true;

   /**
    * Checks once without the lock and again inside it, so two racing threads cannot both create an
    * instance.
    */
   public static UserManager getInstance() {
      if (instance == null) {
         synchronized(UserManager.class) {
            if (instance == null) {
               instance = new UserManager();
            }
         }
      }

      return instance;
   }

   private UserManager() {
   }

   /**
    * Returns true only when the listener is newly queued. Null, or a listener already present by
    * equals, gives false and a debug log.
    */
   public static boolean addInnerListener(LoginListener listener) {
      if (listener != null && innerListeners != null) {
         if (innerListeners.contains(listener)) {
            Logger2.debug("YSDK UserAPI", "add innerListener again");
            return false;
         } else {
            Logger2.debug("YSDK UserAPI", "add innerListener");
            innerListeners.add(listener);
            return true;
         }
      } else {
         Logger2.debug("YSDK UserAPI", "mInnerListener or innerListener is null");
         return false;
      }
   }

   public static ConcurrentLinkedQueue<LoginListener> getInnerListeners() {
      return innerListeners;
   }

   /**
    * Collects the role fields, turning the three long values into decimal strings, and sends them
    * as a YSDK_User_Role_Info event. Any exception goes to EventReport.reportError rather than to
    * the caller.
    */
   public static void reportRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleCTime, long roleLevel, long roleLevelMTime, HashMap map) {
      try {
         HashMap params = new HashMap();
         params.put("zoneId", zoneId);
         params.put("zoneName", zoneName);
         params.put("roleId", roleId);
         params.put("roleName", roleName);
         params.put("roleCTime", String.valueOf(roleCTime));
         params.put("roleLevel", String.valueOf(roleLevel));
         params.put("roleLevelMTime", String.valueOf(roleLevelMTime));
         // Extra entries are merged last, so a key such as roleId in map replaces the value set
         // above.
         if (map != null) {
            params.putAll(map);
         }

         EventReport.reportUserEvent("YSDK_User_Role_Info", 0, "user role info", params, System.currentTimeMillis(), true);
      } catch (Exception e) {
         EventReport.reportError((Map)null, e);
      }

   }

   /**
    * If the module is missing or is not a UserModule, nothing is cached and the lookup repeats on
    * the next call, so operations begin working once the module registers.
    */
   private UserModule getUserModule() {
      if (this.userModule != null) {
         return this.userModule;
      } else {
         ModuleManager moduleManager = ModuleManager.getInstance();
         if (moduleManager != null) {
            ModuleBase module = moduleManager.getModule("user");
            if (module instanceof UserModule) {
               this.userModule = (UserModule)module;
            }
         }

         return this.userModule;
      }
   }

   /**
    * Like the forwarding methods below, without a module it only logs a warning, so the login is
    * not performed.
    */
   public void login(ePlatform ePlatform) {
      Logger2.info("YSDK_DOCTOR", "login");
      UserModule module = this.getUserModule();
      if (module != null) {
         module.login(ePlatform);
      } else {
         Logger2.warn("YSDK_LOGIN_CORE", CommonUtils.buildInitMessage("login"));
      }

   }

   public void logout() {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.logout();
      } else {
         Logger2.warn("YSDK_LOGIN_CORE", CommonUtils.buildInitMessage("logout"));
      }

   }

   public void notifyLogin(UserLoginRet ret) {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.notifyLogin(ret);
      } else {
         Logger2.warn("YSDK_LOGIN_CORE", CommonUtils.buildInitMessage("notifyLoginAsync"));
      }

   }

   public void autoLogin() {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.autoLogin();
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("autoLogin"));
      }

   }

   public void localLogin() {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.localLogin();
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("localLogin"));
      }

   }

   public boolean switchUser(boolean enable) {
      UserModule module = this.getUserModule();
      if (module != null) {
         return module.switchUser(enable);
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("switchUser"));
         return false;
      }
   }

   /**
    * Without a module it returns a new record with ret set to 1 and other fields at their
    * defaults.
    */
   public UserLoginRet getLoginRecord() {
      UserModule module = this.getUserModule();
      UserLoginRet ret;
      if (module != null) {
         ret = module.getLoginRecord();
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("getLoginRecord"));
         ret = new UserLoginRet();
         ret.ret = 1;
      }

      return ret;
   }

   /**
    * Fills the caller's record in place and returns its platform value. With a module, the
    * module's record is copied into ret. Without one, or while resumed is false, ret gets ret 1,
    * flag 3100 and the None platform, so the return equals ePlatform.None.val(); only the second
    * case also sets msg.
    */
   public int copyLoginRecord(UserLoginRet ret) {
      if (this.resumed) {
         UserModule module = this.getUserModule();
         if (module != null) {
            ret.copy(module.getLoginRecord());
         } else {
            Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("getLoginRecord"));
            ret.platform = ePlatform.None.val();
            ret.ret = 1;
            ret.flag = 3100;
         }
      } else {
         Logger2.warn("YSDK UserAPI", "YSDKApi.onResume hava not beed called");
         ret.ret = 1;
         ret.flag = 3100;
         ret.platform = ePlatform.None.val();
         ret.msg = "YSDKApi.onResume hava not beed called";
      }

      return ret.platform;
   }

   public void setUserListener(UserListener userListener) {
      Logger2.info("YSDK_DOCTOR", "setUserListener");
      UserModule module = this.getUserModule();
      if (module != null) {
         module.setUserListener(userListener);
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("setUserListener"));
      }

   }

   public void handleIntent(Intent intent) {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.handleIntent(intent);
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("handleIntent"));
      }

   }

   public String getRegisterChannelId() {
      UserModule module = this.getUserModule();
      if (module != null) {
         return module.getRegisterChannelId();
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("getRegisterChannelId"));
         return "";
      }
   }

   /**
    * The resumed flag is set only after the module handles the activity, so without a module the
    * flag keeps its value.
    */
   public void onResume(Activity activity) {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.onResume(activity);
         this.resumed = true;
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("onResume"));
      }

   }

   public void onPause(Activity activity) {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.onPause(activity);
      } else {
         Logger2.warn("YSDK UserAPI", CommonUtils.buildInitMessage("onPause"));
      }

   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.onActivityResult(requestCode, resultCode, data);
      } else {
         Logger2.warn(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("onActivityResult"));
      }

   }

   public void queryUserInfo(ePlatform ePlatform, UserRelationListener userRelationListener) {
      UserModule module = this.getUserModule();
      if (module != null) {
         module.queryUserInfo(ePlatform, userRelationListener);
      } else {
         Logger2.warn(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("queryUserInfo"));
      }

   }

   /**
    * Unlike its neighbours it logs the missing module at info level; callers get ePlatform.None.
    */
   public ePlatform getLoginPlatform() {
      UserModule module = this.getUserModule();
      if (module != null) {
         return module.getLoginPlatform();
      } else {
         Logger2.info(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("getLoginPlatform"));
         return ePlatform.None;
      }
   }

   public ePlatform getStartPlatform() {
      UserModule module = this.getUserModule();
      if (module != null) {
         return module.getStartPlatform();
      } else {
         Logger2.warn(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("getStartPlatform"));
         return ePlatform.None;
      }
   }
}
