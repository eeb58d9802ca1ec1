package ysdk.qq.login;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/** A game's user listener that keeps the last callback of each kind. */
class Recorder implements UserListener {
    volatile UserLoginRet login;
    volatile WakeupRet wakeup;
    volatile UserRelationRet relation;

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        login = ret;
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        wakeup = ret;
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        relation = ret;
    }
}
