package com.tencent.ysdk.module.user.impl.freelogin;

public interface IFreeLoginUserApi {
    /** Whether the game runs inside a cloud-game environment. */
    boolean isCloudEnv();
}
