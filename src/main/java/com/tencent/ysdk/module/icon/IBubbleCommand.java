package com.tencent.ysdk.module.icon;

public interface IBubbleCommand {
    void execute();
}
