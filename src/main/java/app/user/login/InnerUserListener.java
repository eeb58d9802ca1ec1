package app.user.login;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Hooks for one login implementation. Unlike the void hooks, handleWakeup, the getters and
 * onActivityResult return results to the caller.
 */
public interface InnerUserListener {
   void onLoginStart();

   void onLogout();

   void onAutoLogin();

   void onSwitchUser(boolean enable);

   void onPause();

   void onLoginSuccess(UserLoginRet loginRet);

   WakeupRet handleWakeup(Intent intent);

   UserLoginRet getCachedLoginRet();

   UserLoginRet getUserInfo();

   void setUserListener(UserListener userListener);

   void setRelationListener(UserRelationListener relationListener);

   Object getLoginExtra();

   boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
