package torvatec;

import android.content.Intent;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

import torvatec.impl.TorvaTecData;

public interface TorvaTecApi {
    /**
     * 通过 handle intent 得到的结果来判断是否从应用宝启动.
     *
     * @return 是否从应用宝启动
     */
    boolean checkTorvaTec();

    /**
     * 设置游戏应用宝获取到的用户UID.
     *
     * @param gameUID uid
     */
    void setGameUID(String gameUID);

    /**
     * 获取用户UID.
     *
     * @return uid
     */
    String getGameUid();

    /**
     * 获取额外参数.
     *
     * @return param
     */
    String getExtraData();

    /**
     * 调用悬浮球的+的红点页面.
     */
    void showTorvaTecView();

    /**
     * 注册礼包icon的接口.
     *
     * @param onTorvaTecListener listener
     */
    void regOnTorvaTecListener(OnLaunchGiftListener onTorvaTecListener);

    /**
     * 向游戏侧推送服务器数据.
     *
     * @param torvaTecData 数据
     */
    void sendTorvaTec(TorvaTecData torvaTecData);

    /**
     * Reads the launch-source flag and extra parameter from the intent. checkTorvaTec reports
     * what this call stored.
     */
    void handleIntent(Intent intent);
}
