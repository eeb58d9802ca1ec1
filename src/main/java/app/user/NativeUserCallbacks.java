/*
 * Declares three native methods, overloaded on login, wakeup and relation results, that pass each
 * result to native code.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class NativeUserCallbacks {
   public static native void a(UserLoginRet loginRet);

   public static native void a(WakeupRet wakeupRet);

   public static native void a(UserRelationRet relationRet);
}
