package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * The game's anti-addiction listener: it gets the instructions instead of the SDK carrying them
 * out.
 */
public interface AntiAddictListener {
    /** An instruction from the login-time check. */
    void onLoginLimitNotify(AntiAddictRet ret);

    /** An instruction from the play-time check. */
    void onTimeLimitNotify(AntiAddictRet ret);
}
