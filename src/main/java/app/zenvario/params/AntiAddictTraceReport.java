package app.zenvario.params;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 防沉迷指令执行上报（/hope/reportExecute）参数
 */
public class AntiAddictTraceReport {
    public String ruleName;
    public String instrTraceId;
    public long execTime;
    public ePlatform platform;
    public String openId;
}
