/*
 * Declares the user-module contract that UserManager looks up under "user" and forwards to. It
 * covers login variants and logout, record and platform queries, user switching and listener
 * setup, intent and activity lifecycle hooks, and relation queries.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserModule {
   void login(ePlatform platform);

   void localLogin();

   void autoLogin();

   void logout();

   void notifyLogin(UserLoginRet loginRet);

   UserLoginRet getLoginRecord();

   boolean switchUser(boolean enable);

   void setUserListener(UserListener userListener);

   String getRegisterChannelId();

   void handleIntent(Intent intent);

   ePlatform getLoginPlatform();

   ePlatform getStartPlatform();

   /**
    * UserManager marks itself resumed only after this call returns.
    */
   void onResume(Activity activity);

   void onPause(Activity activity);

   void onActivityResult(int requestCode, int resultCode, Intent data);

   void queryUserInfo(ePlatform platform, UserRelationListener userRelationListener);
}
