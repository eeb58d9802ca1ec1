package com.tencent.ysdk.module.stat;

public interface IDelayReportApi {
    void addDelayReport(DelayReport delayReport);
}
