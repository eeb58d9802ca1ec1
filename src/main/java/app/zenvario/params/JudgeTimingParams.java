package app.zenvario.params;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 防沉迷时长上报（/hope/judgeTiming）参数
 */
public class JudgeTimingParams {
    /**
     * 上一次防沉迷回包的 traceId
     */
    public String context;
    /**
     * 上报类型：1 游戏中定时上报，2 会话结束
     */
    public int factType;
    /**
     * 距上次上报的游戏时长（秒）
     */
    public int duration;
    public int visitorSwitch;
    public ePlatform platform;
    public String openId;
}
