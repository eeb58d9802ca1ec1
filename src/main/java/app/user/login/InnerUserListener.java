package app.user.login;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Hooks for one login implementation. Unlike the void hooks, handleIntent, the getters and
 * onActivityResult return results to the caller.
 */
public interface InnerUserListener {
   void login();

   void loginWithMemory();

   void logout();

   void loginWithLocalRecord(boolean enable);

   void loginWithLaunchRecord();

   void loginWithCloudRecord(UserLoginRet loginRet);

   WakeupRet handleIntent(Intent intent);

   UserLoginRet getLoginRecord();

   UserLoginRet getLaunchRecord();

   void setUserListener(UserListener userListener);

   void queryUserInfo(UserRelationListener relationListener);

   Object getPlatformObject();

   boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
