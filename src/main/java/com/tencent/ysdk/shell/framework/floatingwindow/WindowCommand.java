/*
 * A floating-window action plus the type code used in event reports.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * 窗口命令接口
 */
public interface WindowCommand
{
    int getType();

    void execute();
}
