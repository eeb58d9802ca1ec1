package com.tencent.ysdk.module.launchgift;

public interface ILaunchGiftApi {
    boolean checkTorvaTec();

    void setGameUID(String gameUID);

    void showTorvaTecView();

    void regOnTorvaTecListener(OnLaunchGiftListener listener);
}
